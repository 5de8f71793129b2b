package com.android.jalvirex.framework.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads values from the app's default shared preferences.
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }
}
