package dalravex.cardrec;

import android.util.Log;

/**
 * Scanner notices; called from the decode thread, so they go to the log, not to the screen.
 */
final class Notifier {
    private Notifier() {
    }

    static void show(String msg) {
        Log.i("dalravex", msg);
    }
}
