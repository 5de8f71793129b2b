/*
 * Forwards SocketManager's log calls to android.util.Log at matching levels, and format returns
 * the request's toString.
 */
package com.caldalor.framework.light;

import android.util.Log;

import com.caldalor.networking.mgr.Logger;

public class LogAdapter implements Logger {
    private final boolean debugEnabled;

    public LogAdapter(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public boolean isDebugEnabled() {
        // Only reports the constructor flag, and debug below logs whether or not it is set.
        return this.debugEnabled;
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    @Override
    public String format(Object request) {
        // Throws NullPointerException when request is null.
        return request.toString();
    }
}
