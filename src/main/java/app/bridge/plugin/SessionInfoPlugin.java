/*
 * Returns the Chinese short name of the current network type to H5 as [{value}].
 */
package app.bridge.plugin;

import app.core.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class SessionInfoPlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {
        JSONObject json = new JSONObject();
        try {
            json.put("value", AppContext.getInstance().getNetworkManager().getNetworkType().getChineseSimpleName());
        } catch (JSONException e) {
        }
        // The array always holds one object, which is empty if the put failed, and the code is 0.
        JSONArray array = new JSONArray();
        array.put(json);
        pluginBridge.respond(pluginRequest, 0, null, array);
    }
}
