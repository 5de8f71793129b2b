package app.toast;

import android.os.Handler;
import android.os.Looper;

/**
 * This handler belongs to main thread (UI thread)
 */
public class MainHandler {

  public static Handler getMainHandler() {
    return HandlerHolder.HANDLER;
  }

  /**
   * Holder class: the main-looper handler is created on first use, thread-safely.
   */
  private static class HandlerHolder {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
  }
}
