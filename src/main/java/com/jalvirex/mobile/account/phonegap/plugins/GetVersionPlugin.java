package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		try {
			JSONObject reJson = new JSONObject();
			reJson.put("version", getVersionCode(cordova.getActivity()));
			reJson.put("versionName", getVersionName(cordova.getActivity()));
			callbackContext.success(reJson);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}

		return false;
	}

	/**
	 * 获取应用版本号code
	 */
	private static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应code值
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取应用版本号name
	 * @param context
	 * @return 返回应用版本号name
	 */
	private String getVersionName(Context context) {
		String versionName = "0";
		try {
			// ---get the package info---
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
