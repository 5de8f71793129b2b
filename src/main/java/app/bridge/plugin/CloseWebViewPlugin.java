/*
 * Finishes the Activity that hosts the calling WebView, found by the request's WebView id.
 */
package app.bridge.plugin;

import android.app.Activity;
import android.webkit.WebView;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.caldalor.framework.web.webview.WebViewManager;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

/**
 * 关闭H5所在的Activity
 */
public class CloseWebViewPlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {

        WebView webView = WebViewManager.getInstance().findWebViewById(pluginRequest.getWebViewId());

        if (null != webView) {

            Activity activity = ContextUtils.getActivity(webView.getContext());

            if (null != activity)
                activity.finish();
        }

        // Answers 0 on every path, including when the WebView or its Activity cannot be found and
        // nothing is closed.
        pluginBridge.respond(pluginRequest, 0, null, null);
    }
}
