package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.tools.AndroidInfoUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机上网的IP地址
 */
public class PhonePVPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		try {
			String IPaddress = AndroidInfoUtil.getIPAddress();
			JSONObject reJson = new JSONObject();
			reJson.put("source_ip", IPaddress);
			callbackContext.success(reJson);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}

		return false;
	}
}
