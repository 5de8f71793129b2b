/*
 * Loads font files from the app's assets by path and applies them to TextViews. Each loaded
 * Typeface is kept in a static map, so a given path is read from assets only once per process.
 */
package com.caldalor.framework.base.widget.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.LogUtils;

import java.util.HashMap;

public class TypefaceHelper {
    // 默认通用字体
    public static String DEFAULT_FONT_PATH = "fonts/common_icon.ttf";
    /**
     * Keyed by the exact path string passed in, so two different strings naming the same file are
     * cached separately.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(Context context, String typefaceName) {
        if (!typefaceCache.containsKey(typefaceName)) {
            typefaceCache.put(typefaceName,
                    Typeface.createFromAsset(context.getAssets(), typefaceName));
        }
        return typefaceCache.get(typefaceName);
    }

    public static void applyDefaultTypeface(TextView textView) {
        applyTypeface(textView, DEFAULT_FONT_PATH);
    }

    public static void applyTypeface(TextView textView, String typefaceName) {
        if (textView != null && typefaceName != null) {
            // Loads through ContextUtils.getContext() rather than the view's own context.
            Typeface typeface = loadTypeface(ContextUtils.getContext(),
                    typefaceName);
            textView.setTypeface(typeface);
        } else if (textView == null) {
            LogUtils.error("TextView is null");
        } else {
            LogUtils.error("typefaceName is null");
        }
    }
}
