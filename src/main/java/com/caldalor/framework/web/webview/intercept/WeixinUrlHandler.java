package com.caldalor.framework.web.webview.intercept;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.jalvirex.framework.utils.ContextUtils;

import app.toast.Toaster;
import app.resource.StringRes;

public class WeixinUrlHandler implements UrlOverrideHandler {

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        boolean isHandled = false;
        if (url.startsWith("weixin://")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required when starting an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ContextUtils.getContext().startActivity(intent);
            } catch (Exception e) {
                Toaster.showResource(ContextUtils.getContext(), StringRes.third_party_wechat_not_installed);
            }
            // The URL counts as handled even when launching fails, so the WebView never tries to
            // load the weixin scheme itself.
            isHandled = true;
        }
        return isHandled;
    }
}
