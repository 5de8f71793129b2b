/*
 * Resolves directory paths for trade images: uploads go under a trade folder of the internal files
 * path, and temporary images go under the cache path. Access is through one lazily created
 * instance.
 */
package app.trade.storage;

import android.content.Context;

import com.android.jalvirex.framework.utils.PathUtils;

public final class TradeStorage {
    private static TradeStorage instance;

    private TradeStorage(Context context) {
        context.getApplicationContext();
    }

    private String getTradeDir() {
        return PathUtils.joinPaths(true, PathUtils.getInternalFilesPath(), "/www/m_tf/trade");
    }

    /**
     * Created on the first call and kept afterwards; later calls ignore their context argument.
     */
    public static synchronized TradeStorage getInstance(Context context) {
        if (instance == null) {
            instance = new TradeStorage(context);
        }

        return instance;
    }

    public String getUploadImagesDir() {
        return PathUtils.joinPaths(true, this.getTradeDir(), "/UPLOAD_IMAGES");
    }

    public String getTempImagesDir() {
        return PathUtils.joinPaths(true, PathUtils.getCachePath(), "/TEMP_IMAGES");
    }
}
