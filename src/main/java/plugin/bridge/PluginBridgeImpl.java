/*
 * Routes web page plugin requests to plugins and returns results to the page as JavaScript calls.
 * handleRequest picks the plugin for funcNo from the current provider, and answers with an error
 * code when there is none or when it throws. Answers flow through respond, then callbackById,
 * which finds the WebView by id, then nativeCallback, which moves to the main thread, then
 * sendNativeCallback. dispatchMessage sends unsolicited messages through triggerMessage.
 */
package plugin.bridge;

import android.os.Build;
import android.webkit.WebView;

import com.android.jalvirex.framework.utils.StringUtils;
import com.android.jalvirex.framework.utils.ThreadUtils;
import com.caldalor.framework.web.webview.TrackedWebView;
import com.caldalor.framework.web.webview.WebViewManager;

import app.log.Logger;
import app.resource.StringRes;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理器
 */
public class PluginBridgeImpl implements PluginBridge {
    /**
     * This fallback provider finds no plugin, so every request is answered as an unknown plugin
     * until a real provider is set.
     */
    private static PluginProvider DEFAULT_PROVIDER = pluginId -> null;

    private PluginProvider provider = DEFAULT_PROVIDER;

    /**
     * 回调插件消息
     */
    private void sendNativeCallback(WebView webView, String flowNo, int errorNo, String errorInfo, Object results) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("errorNo", errorNo);
            extra.put("errorInfo", errorInfo);
            extra.put("results", results);
            Logger.debug("插件管理", "nativeCallback_ flowNo:" + flowNo + " content:" + extra.toString());
            // evaluateJavascript exists from API 19 on, and older systems run the same script
            // through a javascript: URL.
            if (Build.VERSION.SDK_INT >= 19) {
                // The flowNo is passed as a quoted JS string, so a null flowNo arrives as the text
                // "null". The extra object is inlined as a JSON object literal.
                webView.evaluateJavascript("nativeCallback("
                        + JSONObject.quote(String.valueOf(flowNo)) + "," + extra.toString() + ")", null);
            } else {
                webView.loadUrl("javascript:nativeCallback("
                        + JSONObject.quote(String.valueOf(flowNo)) + "," + extra.toString() + ")");
            }
        } catch (JSONException e) {
            Logger.error("插件管理", "回调插件消息时发生了JSON异常", e);
        }
    }

    /**
     * 触发插件消息
     */
    private void sendTriggerMessage(WebView webView, PluginResponse response) {
        JSONObject data = response.getData();
        JSONArray resultsArray = new JSONArray();
        // The page receives the data as the single element of the results array.
        resultsArray.put(data);

        JSONObject result = new JSONObject();
        try {
            result.put("errorNo", 0);
            result.put("errorInfo", null);
            result.put("results", resultsArray);
            Logger.debug("插件管理", "triggerMessage plugId:" + response.getPlugId() + " content:" + result.toString());
            webView.loadUrl(String.format("javascript:triggerMessage(%1$d, %2$s)",
                    response.getPlugId(), result.toString()));
        } catch (JSONException e) {
            Logger.error("插件管理", "回调插件消息时发生了JSON异常", e);
        }
    }

    @Override
    public synchronized void setPluginProvider(PluginProvider tProvider) {
        // Passing null restores the empty fallback rather than storing null, so handleRequest can
        // call the provider without a check.
        provider = tProvider != null ? tProvider : DEFAULT_PROVIDER;
    }

    @Override
    public void respond(PluginRequest request, int errorNo, String errorInfo, Object results) {
        callbackById(request.getWebViewId(), request.getFlowNo(), errorNo, errorInfo, results);
    }

    @Override
    public synchronized void handleRequest(PluginRequest request) {
        // This runs under the same lock as setPluginProvider, and plugin.handle runs while that
        // lock is held.
        Plugin plugin = provider.getPlugin(request.getFuncNo());
        if (plugin != null) {
            try {
                plugin.handle(this, request);
            } catch (Exception e) {
                Logger.error("插件管理", "插件处理出错", e);
                respond(request, -5,
                        StringUtils.getString(StringRes.plugin_handle_plugin_error), null);
            }
        } else {
            Logger.warn("插件管理", "不存在对应的插件: " + request.getFuncNo());
            // An unknown funcNo is answered with -1, including the -1 that JsBridge uses for a
            // message without one.
            respond(request, -1,
                    StringUtils.getString(StringRes.plugin_invalid_plugin_id), null);
        }
    }

    @Override
    public void dispatchMessage(final WebView webView, final PluginResponse response) {
        // On the main thread the script runs at once, and otherwise it is posted there, because
        // WebView calls must happen on the UI thread.
        if (ThreadUtils.isMainThread()) {
            sendTriggerMessage(webView, response);
        } else {
            //切换到uiThread执行js方法
            Completable.complete().subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> sendTriggerMessage(webView, response));
        }
    }

    @Override
    public void callbackById(int webViewId, String flowNo, int errorNo, String errorInfo,
                             Object results) {
        TrackedWebView webView = WebViewManager.getInstance().findWebViewById(webViewId);
        if (webView != null) {
            nativeCallback(webView, flowNo, errorNo, errorInfo, results);
        } else {
            Logger.error("插件管理", "findWebViewById return null while id is " + webViewId);
        }
    }

    @Override
    public void nativeCallback(final WebView webView, final String flowNo, final int errorNo,
                                final String errorInfo, final Object results) {
        // Unlike dispatchMessage, this always posts to the main thread, even when already on it.
        Logger.debug("插件管理", "nativeCallback flowNo:" + flowNo);
        //切换到uiThread执行js方法
        Completable.complete().subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> sendNativeCallback(webView, flowNo, errorNo, errorInfo, results));
    }
}
