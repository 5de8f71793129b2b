/*
 * Reads application facts from the package manager and manifest metadata, combines the package
 * version code with a stored H5 version code, and shuts down the app's UI. Metadata lookups catch
 * a missing package or missing metadata and return 0 or null. The version getters assume
 * getPackageInfo found the package. finishAllActivities closes the SessionManager sessions before
 * finishing the activities tracked by ActivityTracker.
 */
package com.android.jalvirex.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.session.Session;
import app.session.SessionManager;

import java.util.List;

/**
 * App工具类
 */
public class AppUtils {

  /**
   * 取得当前应用的名称
   */
  public static String getAppName(Context context) {
    String appName = "";
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    PackageManager packageManager = null;
    packageManager = context.getPackageManager();
    appName = (String) packageManager.getApplicationLabel(applicationInfo);
    return appName;
  }

	/**
	 * 获取Meta整型数据
	 */
	public static int getMetaDataInt(Context context, String name) {
		int data = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data; the resulting
			// NullPointerException is caught and 0 is returned. A missing key also yields 0 from
			// Bundle.getInt.
			data = appInfo.metaData.getInt(name);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
		}
		return data;
	}

	/**
	 * 获取Meta String数据
	 */
	public static String getMetaDataString(Context context, String name) {
		String data = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key, a null metaData bundle, or a value stored under another type all
			// leave the result null.
			data = appInfo.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
		}
		return data;
	}

	/**
	 * Falls back to the int lookup when the string is null or empty. A manifest value of 123 is
	 * stored as an Integer, so getString gives null, getInt gives 123, and the result is "123". An
	 * absent key gives "0".
	 */
	public static String getMetaDataOrDefault(Context context, String name) {
		String metaDataString = getMetaDataString(context, name);
		if (!TextUtils.isEmpty(metaDataString)) {
			return metaDataString;
		}
		return String.valueOf(getMetaDataInt(context, name));
	}

	/** 获取h5Version */
	public static int getH5VersionCode(Context context) {
		// -1 when the preference was never written, so getMaxVersionCode then picks the package
		// version code.
		return PrefUtils.getInt(context, "h5_version_code", -1);
	}

	/**
	 * 获取版本号VersionCode
	 *
	 * @return VersionCode
	 */
	public static int getVersionCode(Context context) {
		int versionCode = getPackageInfo(context).versionCode;
		return versionCode;
	}

  public static PackageInfo getPackageInfo(Context context) {
    PackageInfo pi = null;
    String packageName = context.getPackageName();
    try {
      // Flags 0 request only basic package info; NameNotFoundException leaves the result null.
      pi = context.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    return pi;
  }

	/**
	 * 获取versionCode和h5Version的最大值
	 */
	public static int getMaxVersionCode(Context context) {
		// Example: an H5 code of 120 and a package code of 105 give 120.
		return Math.max(getH5VersionCode(context), getVersionCode(context));
	}

	/**
	 * 获取应用程序版本名称信息
	 *
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		String versionName = getPackageInfo(context).versionName;
		return versionName;
	}

	/**
	 * 判断程序是否编译为可调试模式
	 *
	 * @return 是否是debug包
	 */
	public static boolean isDebuggable() {
		final Context context = ContextUtils.getContext();
		// Reads the debuggable flag from the installed package's application info, so the result
		// follows how the package was built.
		return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
	}

  /*关闭所有activity*/
  public static void finishAllActivities() {
    // Sessions are closed before activities are finished; a null list and null entries are
    // skipped.
    List<Session> sessions = SessionManager.getInstance().getSessions();
    if (sessions != null) {
      for (Session session : sessions) {
        if (session != null) {
          session.close();
        }
      }
    }
    // ActivityTracker must return a non-null list here, because it is iterated without a check.
    List<Activity> activities = ActivityTracker.getInstance().getActivities();
    for (Activity activity : activities) {
      activity.finish();
      // Passing 0 and 0 suppresses the closing transition animation of each finishing activity.
      activity.overridePendingTransition(0, 0);
    }
  }
}
