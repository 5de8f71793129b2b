/*
 * Writes Android log messages prefixed with the calling class and method, all switched by the
 * public enabled flag. Each tagged variant falls back to a fixed default tag when its tag is null.
 */
package com.android.jalvirex.framework.utils;

import android.util.Log;

public class LogUtils {

  /**
   * Checked on every call, so false suppresses all output, including errors; as a plain static
   * field, a change made on one thread may not be seen at once on another.
   */
  public static boolean enabled = true;

  protected static String buildMessage(String text) {
    // Index 2 skips buildMessage and the LogUtils method that called it, landing on that method's
    // caller; calling buildMessage through any other depth names the wrong frame. Example: Foo.bar
    // calling debug gives Foo's fully qualified name followed by ".bar(): text".
    StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
    return caller.getClassName() + "." + caller.getMethodName() + "(): " + text;
  }

  public static void debug(String text) {
    if (enabled) {
      String msg = buildMessage(text);
      Log.d("tfzq", msg);
    }
  }

  public static void debugTagged(String tag,String text) {
    if (enabled) {
      final String TAG = (tag == null) ? "tfzq" : tag;
      String msg = buildMessage(text);
      Log.d(TAG, msg);
    }
  }

  public static void error(String errorText) {
    if (enabled) {
      String msg = buildMessage(errorText);
      Log.e("tfzq", msg);
    }
  }

  public static void errorTagged(String tag, String errorText) {
    if (enabled) {
      final String TAG = (tag == null) ? "tfzq" : tag;
      String msg = buildMessage(errorText);
      Log.e(TAG, msg);
    }
  }

  public static void errorTaggedWithThrowable(String tag, String errorText, Throwable error) {
    if (enabled) {
      final String TAG = (tag == null) ? "tfzq" : tag;
      String msg = buildMessage(errorText);
      Log.e(TAG, msg, error);
    }
  }

  public static void logThrowable(Throwable throwable) {
    if (enabled) {
      final String TAG = "tfzq";
      // A null message leaves only the throwable's stack trace, with no caller prefix.
      Log.e(TAG, null, throwable);
    }
  }

  public static void infoTagged(String tag, String infoText) {
    if (enabled) {
      final String TAG = (tag == null) ? "tfzq" : tag;
      String msg = buildMessage(infoText);
      Log.i(TAG, msg);
    }
  }

  public static void verboseTagged(String tag, String text) {
    if (enabled) {
      final String TAG = (tag == null) ? "tfzq" : tag;
      String msg = buildMessage(text);
      Log.v(TAG, msg);
    }
  }

  public static void warnTagged(String tag, String warnText) {
    if (enabled) {
      final String TAG = (tag == null) ? "tfzq" : tag;
      String msg = buildMessage(warnText);
      Log.w(TAG, msg);
    }
  }
}
