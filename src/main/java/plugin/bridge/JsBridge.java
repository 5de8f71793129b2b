/*
 * Receives messages that page JavaScript sends through a method exposed to the WebView. Each
 * message is parsed as JSON and handed to the plugin bridge as a request tagged with this
 * WebView's id, so the answer can find its way back.
 */
package plugin.bridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.log.Logger;

import com.caldalor.framework.web.webview.TrackedWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private final TrackedWebView webView;
    private final PluginBridge bridge;

    public JsBridge(TrackedWebView webView, PluginBridge bridge) {
        this.webView = webView;
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void callMessage(String content) {
        Logger.debug("李明", "callMessage: " + content);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject value = new JSONObject(content);
                // A missing funcNo becomes -1 and a missing flowNo becomes an empty string. The
                // whole JSON object becomes the request params.
                int funcNo = value.optInt("funcNo", -1);
                String flowNo = value.optString("flowNo");
                PluginRequest request = new PluginRequest(funcNo, flowNo, value, webView.getWebViewId());
                bridge.handleRequest(request);
            } catch (JSONException e) {
                Logger.debug("李明", "onPluginMessage: 发生JSON异常", e);
            }
        } else {
            Logger.debug("李明", "onPluginMessage: 原始消息为空");
        }
    }
}
