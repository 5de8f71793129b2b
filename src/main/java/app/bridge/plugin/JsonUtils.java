/*
 * Small helpers that shape plugin replies: parseJson turns stored text into nested JSON where
 * possible, and toValueArray and sendJsonResult wrap a value or an object in the one-element array
 * the bridge expects.
 */
package app.bridge.plugin;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public final class JsonUtils {

    public static final JSONArray toValueArray(String value) {
        JSONArray result = new JSONArray();

        // Null or empty input gives an empty array with no value entry.
        if (!TextUtils.isEmpty(value)) {
            JSONObject json = new JSONObject();

            Object parsed = parseJson(value);
            try {
                json.put("value", parsed);
                result.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Tries an object first, then an array, and otherwise returns the input unchanged: "{\"a\":1}"
     * gives a JSONObject, "[1]" gives a JSONArray, and "42" or "abc" stay strings.
     */
    public static final Object parseJson(String json) {
        Object result = json;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = new JSONObject(json);
            } catch (JSONException e) {
                try {
                    result = new JSONArray(json);
                } catch (JSONException e2) {
                }
            }
        }
        return result;
    }

    public static void sendJsonResult(JSONObject jsonObject,PluginBridge pluginBridge, PluginRequest pluginRequest) {
        JSONArray results = new JSONArray();
        results.put(jsonObject);
        pluginBridge.respond(pluginRequest, 0, null, results);
    }
}
