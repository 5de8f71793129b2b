/*
 * Gathers client identity details into one JSON object and returns it to the bridge with code 0,
 * wrapped in a one-element array. The details are a value from AppContext's success callback, the
 * API client's IP, the MAC address, the app name, the version name and the phone number from
 * PhoneNumProvider.
 */
package app.bridge.plugin;

import com.android.jalvirex.framework.utils.AppUtils;
import com.caldalor.framework.domain.common.bitmap.DeviceIds;

import app.core.AppContext;
import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;
import app.deviceinfo.PhoneNumProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app用户信息
 */

public class DeviceInfoHandler implements Plugin {

    @Override
    public void handle(PluginBridge bridge, PluginRequest request) {
        JSONArray a = new JSONArray();
        try {
            // 约定的json格式：[{}]
            JSONObject jsonObj = new JSONObject();
            // Both this callback and PhoneNumProvider below are transformed with a null input, and
            // whatever they return is stored as is.
            jsonObj.put("value", AppContext.getInstance().getSuccessCallback().transform(null));
            DeviceIds deviceIds = AppContext.getInstance().getDeviceIds();
            jsonObj.put("MIP",AppContext.getInstance().getApiClient().getClientIp());
            jsonObj.put("MAC",deviceIds.getMacAddress());
            // The app name gets the fixed suffix App Android版, with no space between them.
            jsonObj.put("APP", AppUtils.getAppName(com.android.jalvirex.framework.utils.ContextUtils.getContext())+"App Android版");
            jsonObj.put("VER",AppUtils.getVersionName(com.android.jalvirex.framework.utils.ContextUtils.getContext()));
            jsonObj.put("MPN", new PhoneNumProvider().transform(null));

            // The object is added only after all puts succeed, so on a JSONException an empty
            // array is still returned with code 0.
            a.put(jsonObj);
        } catch (JSONException e) {
        }
        // 执行成功，返回结果数组a
        bridge.respond(request, 0, null, a);
    }
}
