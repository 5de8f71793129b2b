package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;

import dalravex.cardrec.CaptureActivity;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONException;

/**
 * 身份证识别插件。
 */
public class IDCheckPlugin extends CordovaPlugin
{
	public static CordovaWebView staWebview = null;
	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean ret = false;
		try {
			staWebview = this.webView;
			Intent im = new Intent(this.cordova.getActivity(),CaptureActivity.class);
			this.cordova.getActivity().startActivity(im);
			ret = true;
		} catch (Exception e) {

		}
		return ret;
	}

}
