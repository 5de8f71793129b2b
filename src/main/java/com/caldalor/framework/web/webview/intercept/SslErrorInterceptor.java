package com.caldalor.framework.web.webview.intercept;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * 该接口用于拦截HTTPS错误信息
 */
public interface SslErrorInterceptor {
    /**
     * 处理HTTPS请求中的SSL错误
     *
     * @param view    WebView实例
     * @param handler SSL错误处理器实例
     * @param error   SSL错误信息
     * @return true, 如果处理该SSL错误
     * @see WebViewClient#onReceivedSslError(WebView, SslErrorHandler, SslError)
     */
    boolean handleSslError(WebView view, SslErrorHandler handler, SslError error);
}
