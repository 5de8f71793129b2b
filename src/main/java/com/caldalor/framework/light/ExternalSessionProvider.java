/*
 * Gives each tracked web view one extra named object, "external": a JsBridge that pairs that view
 * with a single PluginBridge shared across all calls.
 */
package com.caldalor.framework.light;

import android.util.Pair;

import com.caldalor.framework.web.webview.TrackedWebView;

import app.core.AppContext;
import plugin.bridge.JsBridge;
import plugin.bridge.PluginBridge;
import app.rx.activity.Transformer;

import java.util.ArrayList;
import java.util.List;

public class ExternalSessionProvider implements Transformer<TrackedWebView, List<Pair<String, Object>>> {

    /**
     * Fetched once at construction from AppContext's bridge factory, so an instance can only be
     * built after that factory is set.
     */
    private PluginBridge channel = AppContext.getInstance().getBridgeFactory().createBridge("");

    ExternalSessionProvider() {
    }

    @Override
    public List<Pair<String, Object>> transform(TrackedWebView webView) {
        List<Pair<String, Object>> extraList = new ArrayList<>(1);
        JsBridge jsBridge = new JsBridge(webView, channel);
        extraList.add(new Pair<>("external", jsBridge));
        return extraList;
    }
}
