package com.jalvirex.fxc.mobile.account.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.jalvirex.framework.utils.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DirectoryLoader {

    /**
     * The app's external files folders, one per mounted volume, primary first; the internal files
     * folder when none is mounted.
     */
    public static List<String> getExtSDCardPaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                paths.add(dir.getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            paths.add(context.getFilesDir().getAbsolutePath());
        }
        return paths;
    }

    public static String getExtSDCardPath() throws IOException {
        String path = null;

        File sdCardFile = Environment.getExternalStorageDirectory();

        if (Environment.getExternalStorageState().endsWith(Environment.MEDIA_MOUNTED)) {
            if (null != sdCardFile) {
                path = sdCardFile.getAbsolutePath();
            }
        }

        if (null == path && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (null != Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            }
        }

        if (null == path) {
            path = ContextUtils.getContext().getFilesDir().getAbsolutePath();
        }

        if (null == path) {
            throw new IOException("can not get external storage directory");
        }

        MyLogger.d("DirectoryLoader.java...getPath()....path = " + path);
        return path;
    }
}
