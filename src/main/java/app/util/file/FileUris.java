package app.util.file;

import android.net.Uri;
import android.text.TextUtils;

import plugin.config.PluginConfig;

/**
 * Encapsulates some common useful functions about Uri and File.
 */

public final class FileUris {
    public static String getPath(String uri) {
        return Uri.parse(uri).getPath();
    }

    /**
     * True only for file-scheme URIs that begin with the configured web root (as the whole URI or
     * as its path), ignoring case; null or empty input returns false.
     */
    public static boolean isAllowedFileUri(String uri) {
        String webRoot = PluginConfig.getInstance().getWebRoot();
        if (!isFileUri(uri)) {
            return false;
        }
        String path = Uri.parse(uri).getPath();
        return uri.regionMatches(true, 0, webRoot, 0, webRoot.length())
                || (path != null && path.regionMatches(true, 0, webRoot, 0, webRoot.length()));
    }

    public static boolean isFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && "file".equalsIgnoreCase(Uri.parse(uri).getScheme());
    }
}
