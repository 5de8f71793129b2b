package com.caldalor.framework.web.webview.intercept;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * http(s) 与 file 地址留在 WebView 中加载，其他协议交给系统打开。
 * 系统打不开时不处理，交给后面的处理器。
 */
public class DefaultUrlOverrideHandler implements UrlOverrideHandler {

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
