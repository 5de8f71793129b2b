/*
 * Reads several keys from one key-value store in a single bridge call and answers with one JSON
 * object that maps each key to its stored value. Subclasses choose the store through getCache.
 */
package app.bridge.plugin;

import android.content.Context;
import android.text.TextUtils;

import app.data.store.KeyValueStore;

import com.android.jalvirex.framework.utils.ContextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

/**
 * 批量获取插件
 */
public abstract class AbstractBatchCacheGetPlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {

        JSONArray keys = pluginRequest.getParams().optJSONArray("keys");
        JSONArray results = new JSONArray();
        KeyValueStore cache = getCache(ContextUtils.getContext());

        // When keys is missing or empty, the loop is skipped and the reply is an empty array, not
        // an array holding an empty object.
        if (keys != null && keys.length() > 0){

            JSONObject dataJson = new JSONObject();

            for (int i = 0; i < keys.length(); i++) {

                String key = keys.optString(i);
                // Empty keys skip the store lookup. Stored text goes through JsonUtils.parseJson,
                // so object or array text comes back as nested JSON.
                String value = TextUtils.isEmpty(key) ? "" : cache.get(key,false);

                try {
                    dataJson.put(key, JsonUtils.parseJson(value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            results.put(dataJson);
        }

        pluginBridge.respond(pluginRequest, 0, null, results);
    }

    protected abstract KeyValueStore getCache(Context context);
}
