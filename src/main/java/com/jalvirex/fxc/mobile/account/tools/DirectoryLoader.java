package com.jalvirex.fxc.mobile.account.tools;

import android.content.Context;

import java.io.File;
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
}
