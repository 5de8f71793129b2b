/*
 * Fans WebView callbacks out to handler lists collected by the nested InterceptorBuilder. Each
 * callback runs its handlers in registration order. Listeners all run after the base
 * implementation, while request interceptors, URL override handlers and SSL interceptors stop at
 * the first one that answers. The request-object overloads convert their argument to a URL string
 * and delegate to the string overloads, so each kind of event passes through one loop. Every
 * callback except onReceivedHttpError is final, so subclasses cannot skip the dispatch.
 */
package com.caldalor.framework.web.webview.intercept;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class InterceptWebViewClient extends WebViewClient {
    /**
     * The lists are the builder's own instances, not copies, so handlers added to the builder
     * after build() still reach this client.
     */
    private final List<UrlOverrideHandler> urlOverrideHandlers;
    private final List<PageStartedListener> pageStartedListeners;
    private final List<PageFinishedListener> pageFinishedListeners;
    private final List<RequestInterceptor> requestInterceptors;
    private final List<ReceivedErrorListener> receivedErrorListeners;
    private final List<HttpErrorListener> httpErrorListeners;
    private final List<SslErrorInterceptor> sslErrorInterceptors;

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // The base implementation runs first, then every listener in registration order;
        // onPageStarted and onReceivedError follow the same pattern.
        super.onPageFinished(webView, url);
        for (PageFinishedListener listener : pageFinishedListeners) {
            listener.onPageFinished(webView, url);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        for (PageStartedListener listener : pageStartedListeners) {
            listener.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        for (ReceivedErrorListener listener : receivedErrorListeners) {
            listener.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        for (HttpErrorListener listener : httpErrorListeners) {
            listener.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // An interceptor returning true takes charge of the handler. If none does, the base method
        // runs, which cancels the load.
        for (SslErrorInterceptor interceptor : sslErrorInterceptors) {
            if (interceptor.handleSslError(webView, handler, error)) {
                return;
            }
        }
        super.onReceivedSslError(webView, handler, error);
    }

    /**
     * WebView calls this on a background thread, so every interceptor runs there; the blocking
     * interceptors hand their callbacks to ThreadUtils.runOnMainThread.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The first non-null response is served; if every interceptor returns null, the WebView
        // fetches the resource itself.
        for (RequestInterceptor interceptor : requestInterceptors) {
            WebResourceResponse resourceResponse = interceptor.interceptRequest(webView, url);
            if (resourceResponse != null) {
                return resourceResponse;
            }
        }
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads share one loop, so handlers see only the URL string, not the request
        // headers or method.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true keeps the WebView from loading the URL; the first handler to claim it
        // ends the search.
        for (UrlOverrideHandler handler : urlOverrideHandlers) {
            if (handler.shouldOverrideUrl(webView, url)) {
                return true;
            }
        }
        return false;
    }

    private InterceptWebViewClient(List<UrlOverrideHandler> urlOverrideHandlers, List<PageStartedListener> pageStartedListeners,
                                   List<PageFinishedListener> pageFinishedListeners, List<RequestInterceptor> requestInterceptors,
                                   List<ReceivedErrorListener> receivedErrorListeners,List<HttpErrorListener> httpErrorListeners,
                                   List<SslErrorInterceptor> sslErrorInterceptors) {
        super();
        this.urlOverrideHandlers = urlOverrideHandlers;
        this.pageStartedListeners = pageStartedListeners;
        this.pageFinishedListeners = pageFinishedListeners;
        this.requestInterceptors = requestInterceptors;
        this.receivedErrorListeners = receivedErrorListeners;
        this.httpErrorListeners = httpErrorListeners;
        this.sslErrorInterceptors = sslErrorInterceptors;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }


    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // 只有上报了主页面加载失败才回调
        if (request.isForMainFrame()) {
            // Sub-resource errors are dropped here. Main-frame ones go through the legacy
            // overload, which also runs the base method and the listeners.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    /**
     * Collects handlers before build(). Each add method ignores a handler already present by
     * equals() and returns the builder for chaining, and insertion order becomes dispatch order.
     */
    public static class InterceptorBuilder {
        private final List<UrlOverrideHandler> urlOverrideHandlers = new ArrayList<>(4);
        private final List<PageStartedListener> pageStartedListeners = new ArrayList<>(2);
        private final List<PageFinishedListener> pageFinishedListeners = new ArrayList<>(2);
        private final List<RequestInterceptor> requestInterceptors = new ArrayList<>(4);
        private final List<ReceivedErrorListener> receivedErrorListeners = new ArrayList<>(2);
        private final List<HttpErrorListener> httpErrorListeners = new ArrayList<>(2);
        private final List<SslErrorInterceptor> sslErrorInterceptors = new ArrayList<>(2);

        public InterceptorBuilder addPageFinishedListener(PageFinishedListener listener) {
            if (!pageFinishedListeners.contains(listener)) {
                pageFinishedListeners.add(listener);
            }
            return this;
        }

        public InterceptorBuilder addPageStartedListener(PageStartedListener listener) {
            if (!pageStartedListeners.contains(listener)) {
                pageStartedListeners.add(listener);
            }
            return this;
        }

        public InterceptorBuilder addReceivedErrorListener(ReceivedErrorListener listener) {
            if (!receivedErrorListeners.contains(listener)) {
                receivedErrorListeners.add(listener);
            }
            return this;
        }

        public InterceptorBuilder addSslErrorInterceptor(SslErrorInterceptor interceptor) {
            if (!sslErrorInterceptors.contains(interceptor)) {
                sslErrorInterceptors.add(interceptor);
            }
            return this;
        }

        public InterceptorBuilder addRequestInterceptor(RequestInterceptor interceptor) {
            if (!requestInterceptors.contains(interceptor)) {
                requestInterceptors.add(interceptor);
            }
            return this;
        }

        public InterceptorBuilder addUrlOverrideHandler(UrlOverrideHandler handler) {
            if (!urlOverrideHandlers.contains(handler)) {
                urlOverrideHandlers.add(handler);
            }
            return this;
        }

        /**
         * Hands over the live lists, so later calls on this builder change the client built from
         * it, and building twice gives two clients that share the same lists.
         */
        public InterceptWebViewClient build() {
            return new InterceptWebViewClient(urlOverrideHandlers, pageStartedListeners, pageFinishedListeners, requestInterceptors,
                    receivedErrorListeners,httpErrorListeners, sslErrorInterceptors);
        }
    }
}
