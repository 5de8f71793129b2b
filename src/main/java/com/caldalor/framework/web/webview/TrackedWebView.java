/*
 * Gives each WebView a process-wide unique number from a shared atomic counter at construction,
 * and holds a URL that callers set and read themselves.
 */
package com.caldalor.framework.web.webview;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackedWebView extends WebView {
    private static final AtomicInteger idGenerator = new AtomicInteger(1);
    private int webViewId;
    private String currentUrl;

    public TrackedWebView(Context context) {
        super(context);
        assignId();
    }

    private void assignId() {
        // The counter starts at 1 and increments before returning, so the first view gets 2.
        webViewId = idGenerator.incrementAndGet();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public int getWebViewId(){
        return webViewId;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }
}
