/*
 * Returns a replacement response for a URL, or null to pass it to the next interceptor.
 */
package com.caldalor.framework.web.webview.intercept;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface RequestInterceptor {


    /**
     * @see WebViewClient#shouldInterceptRequest(WebView, String)
     */
    WebResourceResponse interceptRequest(WebView view, String url);
}
