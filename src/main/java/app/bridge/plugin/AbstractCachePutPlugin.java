/*
 * Stores one key-value pair from the request params into a store chosen by the subclass and
 * answers 0, or answers -2 without writing when the key is empty.
 */
package app.bridge.plugin;

import android.content.Context;
import android.text.TextUtils;

import app.data.store.KeyValueStore;

import com.android.jalvirex.framework.utils.ContextUtils;

import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

/**
 * 本地存储插件抽象基类
 */
public abstract class AbstractCachePutPlugin implements Plugin {

    protected abstract KeyValueStore getCache(Context context);

    @Override
    public final void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {
        JSONObject params = pluginRequest.getParams();

        String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            pluginBridge.respond(pluginRequest, -2, "key不能为空", null);
        } else {

            // A missing value field reads as an empty string, so the key is still written rather
            // than skipped.
            String value = params.optString("value");

            // Encryption is requested only when isEncrypt equals 1; any other number stores
            // plainly.
            int isEncrypt = params.optInt("isEncrypt",0);

            getCache(ContextUtils.getContext()).save(key, value, 1 == isEncrypt);

            pluginBridge.respond(pluginRequest, 0, null, null);
        }
    }
}
