package com.android.jalvirex.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Holds the application context for code that has none at hand; set once at start-up.
 */
public final class ContextUtils {

    private static Context context;

    private ContextUtils() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** The activity behind a (possibly wrapped) context, or null. */
    public static Activity getActivity(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }
}
