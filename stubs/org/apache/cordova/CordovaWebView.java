// Stand-in for Apache Cordova 2.x (org.apache.cordova.CordovaWebView), which the app can't have:
// a WebView whose page calls _cordovaNative.exec(service, action, callbackId, argsJson) and that
// takes JavaScript back from the plugins on any thread.
package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.PluginManager;

public class CordovaWebView extends WebView {
    public final PluginManager pluginManager;

    public CordovaWebView(CordovaInterface cordova) {
        super(cordova.getActivity());
        getSettings().setJavaScriptEnabled(true);
        pluginManager = new PluginManager(this, cordova);
        addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
    }

    /** What the page's cordova.exec calls. */
    public class ExposedJsApi {
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            pluginManager.exec(service, action, callbackId, arguments);
        }
    }

    public void sendJavascript(final String statement) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(statement, null);
            }
        });
    }
}
