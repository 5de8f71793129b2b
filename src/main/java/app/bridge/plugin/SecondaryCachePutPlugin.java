/*
 * Writes one key from H5 into the store made by StoreFactory.createDatabaseStore.
 */
package app.bridge.plugin;

import android.content.Context;

import app.data.store.KeyValueStore;
import app.data.store.StoreFactory;

public class SecondaryCachePutPlugin extends AbstractCachePutPlugin {

    @Override
    protected KeyValueStore getCache(Context context) {
        return StoreFactory.createDatabaseStore();
    }
}
