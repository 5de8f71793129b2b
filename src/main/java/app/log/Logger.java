package app.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and, once {@link LogConfig#logDirectory} is set, to app.log there.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    private static synchronized void write(int level, String tag, String msg, Throwable t) {
        String text = t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t);
        Log.println(level, tag, text);
        String dir = LogConfig.logDirectory;
        if (dir == null) {
            return;
        }
        try (FileWriter out = new FileWriter(dir + "/app.log", true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + ' ' + "VDIWE".charAt(level - Log.VERBOSE) + '/' + tag + ": " + text + '\n');
        } catch (IOException ignored) {
            // the file log is best effort; logcat has the line
        }
    }
}
