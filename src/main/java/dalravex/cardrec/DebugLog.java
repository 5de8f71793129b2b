package dalravex.cardrec;

import android.util.Log;

import com.android.jalvirex.framework.utils.LogUtils;

/**
 * Scanner trace, written only while the app's debug log is on.
 */
final class DebugLog {
    private DebugLog() {
    }

    static void d(String msg) {
        if (LogUtils.enabled) {
            Log.d("dalravex", msg);
        }
    }
}
