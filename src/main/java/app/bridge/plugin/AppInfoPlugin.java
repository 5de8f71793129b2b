/*
 * Collects the app version code and name, the Android SDK level and release, the manufacturer, the
 * model and the stored device UUID into one JSON object, and returns it to H5 as a one-element
 * array.
 */
package app.bridge.plugin;

import android.os.Build;

import app.core.AppContext;

import com.android.jalvirex.framework.utils.AppUtils;
import com.android.jalvirex.framework.utils.ContextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class AppInfoPlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {
        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("app_version_id", AppUtils.getVersionCode(ContextUtils.getContext()));
            object.put("app_version_name", AppUtils.getVersionName(ContextUtils.getContext()));
            object.put("os_version_id", Build.VERSION.SDK_INT);
            object.put("os_version_name", Build.VERSION.RELEASE);
            object.put("device_agent", Build.MANUFACTURER);
            object.put("device_type", Build.MODEL);
            object.put("uuid", AppContext.getInstance().getDeviceIds().getUuid());
            array.put(object);
        } catch (Exception e) {
            // 失败没有结果
        }
        // Reached on every path: after any exception the array is empty, never partial, and the
        // code is still 0.
        pluginBridge.respond(pluginRequest, 0, null, array);
    }
}
