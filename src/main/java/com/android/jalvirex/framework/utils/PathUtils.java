/*
 * Resolves the app's cache and files directories, preferring the external app directories whenever
 * external storage reports mounted, and falling back to the internal ones otherwise.
 * createTempFilePath builds a random file name under the cache path, and joinPaths concatenates
 * segments with separators and can create the parent directories. Every directory lookup goes
 * through ContextUtils.getContext().
 */
package com.android.jalvirex.framework.utils;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

public final class PathUtils {

    /**
     * 创建一个临时文件路径，并创建其父目录
     */
    public static String createTempFilePath(String fileExtension) {
        // Example: "png" and ".png" both give "<uuid>.png"; an empty extension gives "<uuid>."
        // because format adds the dot.
        String uuid = UUID.randomUUID().toString();
        String fileName = fileExtension.startsWith(".")
                ? uuid.concat(fileExtension)
                : String.format("%s.%s", uuid, fileExtension);
        // Creates the cache directory as the parent but not the file itself.
        return joinPaths(true, getCachePath(), fileName);
    }

    public static String getInternalCachePath() {
        return ContextUtils.getContext().getCacheDir().getAbsolutePath();
    }

    public static String getCachePath() {
        // The choice rests only on the mount state, checked again on every call.
        return isExternalStorageMounted() ?
                ContextUtils.getContext().getExternalCacheDir().getAbsolutePath() :
                getInternalCachePath();
    }

    public static String getFilesPath() {
        return isExternalStorageMounted() ?
                ContextUtils.getContext().getExternalFilesDir(null).getAbsolutePath() :
                getInternalFilesPath();
    }

    public static String getInternalFilesPath() {
        return ContextUtils.getContext().getFilesDir().getAbsolutePath();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Inserts a separator only when neither neighbour supplies one: ("/a", "b/", "c") gives
     * "/a/b/c". An empty paths array gives "". When createParents is true, the parent directories
     * of the result are created.
     */
    public static String joinPaths(boolean createParents, String... paths) {
        StringBuilder builder = new StringBuilder();
        String pre = null;
        for (String path : paths) {
            // The first segment never gets a leading separator; when both neighbours have one,
            // both are kept: ("a/", "/b") gives "a//b".
            if (pre != null && (!pre.endsWith(File.separator)) && (!path.startsWith(File.separator))) {
                builder.append(File.separatorChar);
            }
            builder.append(path);
            pre = path;
        }
        if (createParents) {
            File lastFile = new File(builder.toString());
            File lastParentFile = lastFile.getParentFile();
            // The parent is null for a result without a separator such as "file.txt", so nothing
            // is created then; the mkdirs result is not checked.
            if (lastParentFile != null) lastParentFile.mkdirs();
        }
        return builder.toString();
    }

}
