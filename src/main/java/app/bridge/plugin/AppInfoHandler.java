/*
 * Answers a bridge request with one JSON object describing the app build and the device: version
 * code and name, Android SDK level and release, manufacturer, model, and the uuid from
 * AppContext's device ids. The object is wrapped in a one-element array and answered with code 0
 * and no message.
 */
package app.bridge.plugin;

import android.os.Build;

import com.android.jalvirex.framework.utils.AppUtils;

import app.core.AppContext;
import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app信息
 */

public class AppInfoHandler implements Plugin {

    @Override
    public void handle(PluginBridge bridge, PluginRequest request) {
        JSONArray a = new JSONArray();
        try {
            // 约定的json格式：[{}]
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("app_version_id",AppUtils.getVersionCode(com.android.jalvirex.framework.utils.ContextUtils.getContext()));
            // Every capital V is stripped, so a version name of V2.3.1 is sent as 2.3.1.
            jsonObj.put("app_version_name",AppUtils.getVersionName(com.android.jalvirex.framework.utils.ContextUtils.getContext()).replaceAll("V",""));
            jsonObj.put("os_version_id",Build.VERSION.SDK_INT);
            jsonObj.put("os_version_name",Build.VERSION.RELEASE);
            jsonObj.put("device_agent",Build.MANUFACTURER);
            jsonObj.put("device_type",Build.MODEL);
            jsonObj.put("uuid",AppContext.getInstance().getDeviceIds().getUuid());
            // The object joins the array only after every put has succeeded. A JSONException
            // therefore leaves the array empty, and that empty array is still answered with code
            // 0.
            a.put(jsonObj);
        } catch (JSONException e) {
        }
        bridge.respond(request, 0, null, a);
    }
}
