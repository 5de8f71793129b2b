// Stand-in for the UMeng analytics SDK (com.umeng.analytics.MobclickAgent), which the app can't have:
// times each page from onResume to onPause and writes those times and reported errors to the log.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> resumed = new HashMap<String, Long>();

    public static synchronized void onResume(Context context) {
        resumed.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static synchronized void onPause(Context context) {
        Long start = resumed.remove(context.getClass().getName());
        if (start != null) {
            Log.i(TAG, context.getClass().getName() + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, error);
    }

    public static synchronized void onKillProcess(Context context) {
        for (Map.Entry<String, Long> page : resumed.entrySet()) {
            Log.i(TAG, page.getKey() + " shown " + (SystemClock.elapsedRealtime() - page.getValue()) + " ms (process ends)");
        }
        resumed.clear();
    }
}
