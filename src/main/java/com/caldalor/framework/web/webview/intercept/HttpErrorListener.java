package com.caldalor.framework.web.webview.intercept;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 为WebView加载内容时，所述服务器返回的错误触发所述主机应用
* @see WebViewClient#onReceivedHttpError(WebView, WebResourceRequest , WebResourceResponse)
 */
public interface HttpErrorListener {

    /**
     * @see WebViewClient#onReceivedHttpError(WebView, WebResourceRequest , WebResourceResponse)
     */
    void onReceivedHttpError(WebView webView,  WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse);
}
