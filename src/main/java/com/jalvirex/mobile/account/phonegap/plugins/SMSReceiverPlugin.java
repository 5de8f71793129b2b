package com.jalvirex.mobile.account.phonegap.plugins;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.jalvirex.mobile.account.sms.SMSObserver;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 监控短信的变化
 */

public class SMSReceiverPlugin extends CordovaPlugin {
	//监听短信的接受变化
	public static CallbackContext sCallbackContext;
	public static SMSObserver observer = null;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (observer == null) {
			observer = new SMSObserver(this.cordova.getActivity(), new Handler());
			this.cordova.getActivity()
				.getContentResolver()
				.registerContentObserver(Uri.parse("content://sms/"),
									true,
									observer);
			Log.w("SMSReceiverPlugin", "已经注册短信观察者");
		}

		SMSReceiverPlugin.sCallbackContext = callbackContext;

		return true;
	}
}
