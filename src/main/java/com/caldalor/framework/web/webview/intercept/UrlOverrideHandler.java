package com.caldalor.framework.web.webview.intercept;

import android.webkit.WebView;

/**
 * @see WebViewClient#shouldOverrideUrlLoading(WebView, String)
 */
public interface UrlOverrideHandler {

    /**
     * @see WebViewClient#shouldOverrideUrlLoading(WebView, String)
     */
    boolean shouldOverrideUrl(WebView view, String url);
}
