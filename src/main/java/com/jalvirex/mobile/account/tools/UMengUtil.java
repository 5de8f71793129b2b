package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟错误上报
 */
public class UMengUtil {

	public static void ReportUMengError(Context context, String message, Exception e) {
		MobclickAgent.reportError(context, e == null ? message : message + "\n" + Log.getStackTraceString(e));
	}
}
