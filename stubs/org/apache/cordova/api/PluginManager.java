// Stand-in for Apache Cordova 2.x (org.apache.cordova.api.PluginManager), which the app can't have:
// reads the <plugin name value/> entries and the <content src/> start page of res/xml/config.xml,
// creates each plugin on its first call and routes exec(service, ...) to the one registered under that name.
package org.apache.cordova.api;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.apache.cordova.CordovaWebView;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, String> classes = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private String startUrl;

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
        int id = cordova.getActivity().getResources().getIdentifier("config", "xml", cordova.getActivity().getPackageName());
        XmlResourceParser xml = cordova.getActivity().getResources().getXml(id);
        try {
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    classes.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                } else if (e == XmlPullParser.START_TAG && "content".equals(xml.getName())) {
                    String src = xml.getAttributeValue(null, "src");
                    startUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/config.xml unreadable", e);
        } finally {
            xml.close();
        }
    }

    public String getStartUrl() {
        return startUrl;
    }

    /** Runs the named plugin's execute on the UI thread; an unknown name or a refused call is answered as an error. */
    public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
        final CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CordovaPlugin plugin = getPlugin(service);
                    if (plugin == null) {
                        callbackContext.error("Class not found: " + service);
                    } else if (!plugin.execute(action, rawArgs, callbackContext)) {
                        Log.w("PluginManager", service + "." + action + " returned false");
                    }
                } catch (Exception e) {
                    callbackContext.error(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public CordovaPlugin getPlugin(String service) throws Exception {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && classes.containsKey(service)) {
            plugin = (CordovaPlugin) Class.forName(classes.get(service)).newInstance();
            plugin.initialize(cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
