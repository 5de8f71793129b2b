package com.jalvirex.fxc.mobile.account.tools;

import app.log.Logger;

public class MyLogger {
    private static final String TAG = "OpenAccount";

    public static void e(String msg) {
        Logger.error(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void d(String msg) {
        Logger.debug(TAG, msg);
    }
}
