// Stand-in for Apache Cordova 2.x (org.apache.cordova.api.CallbackContext), which the app can't have:
// answers one exec call by handing cordova.callbackFromNative(callbackId, success, message) to the page.
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success() {
        send(true, "null");
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        send(true, message.toString());
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    private void send(boolean success, String message) {
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + "," + message + ")");
    }
}
