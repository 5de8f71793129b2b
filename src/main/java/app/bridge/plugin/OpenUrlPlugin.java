/*
 * Hands a URL from H5 to the app that handles ACTION_VIEW, launched from the top tracked Activity.
 */
package app.bridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ActivityTracker;

import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

/**
 * 通过系统的 ACTION_VIEW 打开url
 */
public class OpenUrlPlugin implements Plugin {

    private void openUrl(Context activity, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets the viewer start in a separate task from the launching
        // Activity.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {
        JSONObject params = pluginRequest.getParams();

        String url = params.optString("url");

        Activity activity = ActivityTracker.getInstance().getTopActivity();

        // The URL is checked before the Activity, so an empty URL answers -2 even when no Activity
        // is available, and -5 only applies to a non-empty URL.
        if (TextUtils.isEmpty(url)) {
            pluginBridge.respond(pluginRequest, -2, "url不能为空", null);
        } else if (activity != null) {
            openUrl(activity, url);
            pluginBridge.respond(pluginRequest, 0, null, null);
        } else {
            pluginBridge.respond(pluginRequest, -5, "没有可用的界面", null);
        }
    }
}
