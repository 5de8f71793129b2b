package com.caldalor.framework.web.webview.intercept;

import android.webkit.WebView;

/**
 *
 * 页面加载在结束时触发
 *
 * 回调函数是在主线程中执行
 * @see WebViewClient#onPageFinished(WebView, String)
 */
public interface PageFinishedListener {

    /**
     * @see WebViewClient#onPageFinished(WebView, String)
     */
    void onPageFinished(WebView view, String url);
}
