package com.caldalor.framework.web.webview.intercept;

import android.webkit.WebView;

/**
 * 获取远程资源时触发该回调程序收到的错误;
 *
* @see {@link WebViewClient#onReceivedError(WebView, int, String, String)}
 */
public interface ReceivedErrorListener {
    /**
     * @see WebViewClient#onReceivedError(WebView, int, String, String)
     */
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
