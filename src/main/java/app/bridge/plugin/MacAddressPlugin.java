/*
 * Returns the device MAC address to H5 as [{value}], replacing a null or empty address with
 * 00:00:00:00:00:00.
 */
package app.bridge.plugin;

import android.text.TextUtils;

import app.core.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class MacAddressPlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {

        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            String macAddress = AppContext.getInstance().getDeviceIds().getMacAddress();
            object.put("value", TextUtils.isEmpty(macAddress) ? "00:00:00:00:00:00" : macAddress);
            array.put(object);
        } catch (JSONException e) {
            // 失败时不填值
        }
        // A JSON failure leaves the array empty, but the reply is still code 0.
        pluginBridge.respond(pluginRequest, 0, null, array);
    }
}
