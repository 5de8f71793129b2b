/*
 * Answers with the current time in milliseconds since the epoch, wrapped as [{value}].
 */
package app.bridge.plugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

/**
 * 返回当前时间戳
 */
public class TimestampPlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {
        JSONObject json = new JSONObject();
        try {
            // The value is sent as decimal text, not as a JSON number, and a failed put still
            // replies with one empty object.
            json.put("value", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
        }
        JSONArray results = new JSONArray();
        results.put(json);
        pluginBridge.respond(pluginRequest, 0, null, results);
    }
}
