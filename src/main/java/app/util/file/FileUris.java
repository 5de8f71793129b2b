package app.util.file;

import android.net.Uri;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.StringUtils;

import plugin.config.PluginConfig;

/**
 * Encapsulates some common useful functions about Uri and File.
 */

public final class FileUris {
    public static String getPath2(String uri) {
        return Uri.parse(uri).getPath();
    }

    /**
     * True only for file-scheme URIs that contain the configured plugin URL anywhere, ignoring
     * case; null or empty input returns false.
     */
    public static boolean isAllowedFileUri(String uri) {
        return isFileUri(uri) && StringUtils.containsIgnoreCase(uri, PluginConfig.getInstance().getUrl());
    }

    public static boolean isFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && "file".equalsIgnoreCase(Uri.parse(uri).getScheme());
    }
}
