package com.caldalor.networking.oksocket;

/**
 * Socket layer log; prints to the console until SocketManager.setLogger replaces it.
 */
public abstract class Logger {
    private static volatile Logger instance = new Logger() {
        @Override
        public void info(String msg) {
            System.out.println("OKSocket " + msg);
        }

        @Override
        public void debug(String msg) {
        }

        @Override
        public void error(String msg) {
            System.err.println("OKSocket " + msg);
        }

        @Override
        public void error(String msg, Throwable e) {
            System.err.println("OKSocket " + msg + (e != null ? " " + e : ""));
        }
    };

    public static Logger getInstance() {
        return instance;
    }

    public static Logger get() {
        return instance;
    }

    public static void setInstance(Logger logger) {
        instance = logger;
    }

    public abstract void info(String msg);

    public abstract void debug(String msg);

    public abstract void error(String msg);

    public abstract void error(String msg, Throwable e);

    public void warn(String msg) {
        info(msg);
    }

    public void log(String msg) {
        info(msg);
    }
}
