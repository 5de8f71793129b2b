/*
 * Reads one key from a store chosen by the subclass and returns it to H5 through
 * JsonUtils.toValueArray; an empty key is rejected with -2.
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
 * 获得本地缓存的插件抽象基类
 */
public abstract class AbstractCacheGetPlugin implements Plugin {

    @Override
    public final void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {

        JSONObject params = pluginRequest.getParams();
        String key = params.optString("key");

        if (TextUtils.isEmpty(key)) {
            pluginBridge.respond(pluginRequest, -2, "key不能为空", null);
        } else {

            int isEncrypt = params.optInt("isEncrypt",0);

            // The decrypt flag is true only when isEncrypt is exactly 1, so 0, 2 or a missing
            // field all read plainly; an empty stored value yields an empty array.
            pluginBridge.respond(pluginRequest, 0, null, JsonUtils.toValueArray(getCache(ContextUtils.getContext()).get(key,1 == isEncrypt)));
        }
    }

    protected abstract KeyValueStore getCache(Context context);
}
