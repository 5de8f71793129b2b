package app.bridge.plugin;

import android.content.Context;

import app.data.store.KeyValueStore;
import app.data.store.StoreFactory;

/**
 * 读取内存缓存
 */

public class MemoryCacheHandler extends AbstractCacheGetPlugin {
    /**
     * Supplies the memory-backed store to the shared cache-read logic in AbstractCacheGetPlugin.
     */
    @Override
    protected KeyValueStore getCache(Context ctx) {
        return StoreFactory.createMemoryStore();
    }
}
