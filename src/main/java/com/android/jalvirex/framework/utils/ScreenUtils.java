/*
 * Caches the screen width and height in pixels and the density in static fields that the getters
 * return. The fields stay 0 until refreshScreenInfo is called, and they change only when it is
 * called again. Values come from the default display's DisplayMetrics, obtained through the
 * ContextUtils context.
 */
package com.android.jalvirex.framework.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static float screenDensity;

    public static float getScreenDensity() {
        return screenDensity;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void refreshScreenInfo() {
        DisplayMetrics dm = getDisplayMetrics(ContextUtils.getContext());
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;

        // Fills a local Point with the real display size on API 17 and above, or with getSize on
        // older versions.
        Point screenSize = new Point();
        WindowManager mWm = (WindowManager) ContextUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= 17) {
            mWm.getDefaultDisplay().getRealSize(screenSize);
        } else {
            mWm.getDefaultDisplay().getSize(screenSize);
        }
    }

}
