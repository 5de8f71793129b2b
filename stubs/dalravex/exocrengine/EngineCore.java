/*
 * Stands in for the recognition engine's core (licence and start-up of the native library), which can't be had.
 * It behaves as an unlicensed trial build, and there is no key for it: the trial runs 30 days from the first init
 * on the device (the start is kept in the app's preferences "dalravex_engine"). getExpiryDate() gives the trial's
 * last day; after it init fails with an expiry message, and while the engine isn't initialised every recognise
 * call of DALRAVEXEngine finds nothing.
 */
package dalravex.exocrengine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class EngineCore {
    private static final long TRIAL_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static boolean initialized;
    private static String errorMessage = "";
    private static String expiryDate = "";

    public boolean init(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("dalravex_engine", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long start = prefs.getLong("trial_start", 0);
        if (start == 0) {
            start = now;
            prefs.edit().putLong("trial_start", start).apply();
        }
        long end = start + TRIAL_MILLIS;
        expiryDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(end));
        initialized = now <= end;
        errorMessage = initialized ? "" : "识别核心试用期已于" + expiryDate + "到期";
        return initialized;
    }

    public static void release() {
        initialized = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getErrorMessage() {
        return errorMessage;
    }

    public static String getExpiryDate() {
        return expiryDate;
    }
}
