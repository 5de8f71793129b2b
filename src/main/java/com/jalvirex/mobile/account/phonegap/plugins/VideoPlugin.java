package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.jalvirex.mobile.account.video.listeners.VideoBroadCast;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 视频见证插件：注册视频结果广播，结果由VideoBroadCast交给页面
 */
public class VideoPlugin extends CordovaPlugin {
	/** 本次见证的结果是否还未提示过 */
	public static boolean ifReceiver = false;
	private VideoBroadCast receiver;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if (receiver == null) {
			receiver = new VideoBroadCast(webView);
			IntentFilter filter = new IntentFilter("com.jalvirex.action.VIDEORESULT");
			if (Build.VERSION.SDK_INT >= 33) {
				cordova.getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				cordova.getActivity().registerReceiver(receiver, filter);
			}
		}
		ifReceiver = true;
		callbackContext.success();
		return true;
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			cordova.getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
