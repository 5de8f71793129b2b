/*
 * Returns the store from StoreFactory.createDatabaseStore as the cache used by
 * AbstractCacheGetPlugin; the passed context is ignored.
 */
package app.bridge.plugin;

import android.content.Context;

import app.data.store.KeyValueStore;
import app.data.store.StoreFactory;

/**
 * 读取数据库缓存
 */
public class DatabaseCacheHandler extends AbstractCacheGetPlugin {
    @Override
    protected KeyValueStore getCache(Context ctx) {
        return StoreFactory.createDatabaseStore();
    }
}
