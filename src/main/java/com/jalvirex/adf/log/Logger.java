package com.jalvirex.adf.log;

import android.util.Log;

/**
 * 日志，以类名为标签
 */
public class Logger {

	public static void info(Class<?> cls, String msg) {
		Log.i(cls.getSimpleName(), msg);
	}

	public static void info(Class<?> cls, String msg, Throwable t) {
		Log.i(cls.getSimpleName(), msg, t);
	}
}
