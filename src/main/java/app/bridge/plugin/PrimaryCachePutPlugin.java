/*
 * Writes one H5 key-value pair into the store made by StoreFactory.createMemoryStore, through
 * AbstractCachePutPlugin.
 */
package app.bridge.plugin;

import android.content.Context;

import app.data.store.KeyValueStore;
import app.data.store.StoreFactory;

/**
 * 拿到主要存储,将数据保存到其中
 */
public class PrimaryCachePutPlugin extends AbstractCachePutPlugin {

    @Override
    protected KeyValueStore getCache(Context context) {
        return StoreFactory.createMemoryStore();
    }
}
