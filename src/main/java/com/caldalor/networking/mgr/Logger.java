/*
 * Pluggable log sink set through SocketManager.setLogger; isDebugEnabled gates debug-only work
 * such as push logging.
 */
package com.caldalor.networking.mgr;

public interface Logger {

    boolean isDebugEnabled();

    void debug(String tag, String msg);

    void warn(String tag, String msg);

    void info(String tag, String msg);

    void error(String tag, String msg, Throwable e);

    String format(Object obj);
}
