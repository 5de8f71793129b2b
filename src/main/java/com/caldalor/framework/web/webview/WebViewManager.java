package com.caldalor.framework.web.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.ViewGroup;

import plugin.config.PluginConfig;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 创建并登记 WebView，插件按 WebView 的 ID 找回它。
 */
public final class WebViewManager {
    private final SparseArray<TrackedWebView> webViews = new SparseArray<>();

    private WebViewManager() {
    }

    private static class InstanceHolder {
        private static final WebViewManager INSTANCE = new WebViewManager();
    }

    public static WebViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 创建 WebView：开启 JS，注入 PluginConfig 给出的 JS 接口，并登记其 ID。
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public TrackedWebView createWebView(Context context) {
        TrackedWebView webView = new TrackedWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        List<Pair<String, Object>> interfaces = PluginConfig.getInstance().getExtraInterfaces().transform(webView);
        if (interfaces != null) {
            for (Pair<String, Object> pair : interfaces) {
                webView.addJavascriptInterface(pair.second, pair.first);
            }
        }
        synchronized (webViews) {
            webViews.put(webView.getWebViewId(), webView);
        }
        return webView;
    }

    /**
     * 加载 url 并记下当前地址。加载是同步发起的，没有需要取消的任务，所以返回 null。
     */
    public Disposable loadUrl(TrackedWebView webView, String url) {
        webView.setCurrentUrl(url);
        webView.loadUrl(url);
        return null;
    }

    public void loadData(TrackedWebView webView, String content) {
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    public TrackedWebView findWebViewById(int webViewId) {
        synchronized (webViews) {
            return webViews.get(webViewId);
        }
    }

    /**
     * 注销并销毁 WebView。
     */
    public void recycleWebView(TrackedWebView webView) {
        synchronized (webViews) {
            webViews.remove(webView.getWebViewId());
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
