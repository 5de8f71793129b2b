/*
 * Builds a download configuration from a logging flag and a chunk size, touching OkHttp's client
 * builder, DownloadStore.getInstance and LogUtils.enabled, but keeping none of them in fields.
 */
package app.download;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import app.core.lib.store.schema.DownloadStore;
import okhttp3.OkHttpClient;

public class DownloadConfig {

    public DownloadConfig(boolean enableLog) {
        // Without an explicit size the chunk size passed on is 100 * 1024 = 102400 bytes.
        this(enableLog, 100 * 1024L);
    }

    public DownloadConfig(boolean enableLog, long chunkSize) {
        Map<String, String> fields = new HashMap<>();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.build();

        DownloadStore.getInstance(ContextUtils.getContext());

        boolean enable = LogUtils.enabled;
    }
}
