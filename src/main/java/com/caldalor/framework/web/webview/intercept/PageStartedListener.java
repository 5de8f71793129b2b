package com.caldalor.framework.web.webview.intercept;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 页面加载在开始时触发
 *
 * 回调函数是在主线程中执行
 * @see WebViewClient#onPageStarted(WebView, String, Bitmap)
 */
public interface PageStartedListener {

    /**
     * @see WebViewClient#onPageStarted(WebView, String, Bitmap)
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);
}
