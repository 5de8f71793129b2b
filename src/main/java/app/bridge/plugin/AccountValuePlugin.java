/*
 * Returns the API client's client IP to H5 as [{value}], substituting an empty string for null.
 * Any failure while reading it leaves the array empty, but the reply still carries code 0.
 */
package app.bridge.plugin;

import app.core.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class AccountValuePlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {

        JSONArray array = new JSONArray();

        JSONObject object = new JSONObject();
        try {
            String clientIp = AppContext.getInstance().getApiClient().getClientIp();
            if (clientIp == null) {
                clientIp = "";
            }
            object.put("value", clientIp);
            array.put(object);
        } catch (Exception e) {
            // 失败时不填值
        }
        pluginBridge.respond(pluginRequest, 0, null, array);
    }
}
