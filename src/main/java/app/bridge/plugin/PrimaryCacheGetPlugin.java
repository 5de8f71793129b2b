/*
 * Reads one key for H5 from the store made by StoreFactory.createMemoryStore, through
 * AbstractCacheGetPlugin.
 */
package app.bridge.plugin;

import android.content.Context;

import app.data.store.KeyValueStore;
import app.data.store.StoreFactory;

/**
 * 通过JS调用获得本地缓存并返回给JS
 */
public class PrimaryCacheGetPlugin extends AbstractCacheGetPlugin {

    @Override
    protected KeyValueStore getCache(Context context) {
        return StoreFactory.createMemoryStore();
    }
}
