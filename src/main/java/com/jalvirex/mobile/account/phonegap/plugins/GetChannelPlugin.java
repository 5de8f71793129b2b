/*
 * Reads the CHANNEL meta-data entry from the app manifest and returns it to JavaScript under the
 * key channelid, left-padded with zeros to five characters.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得渠道信息
 * @ClassName: GetChannelPlugin
 * 
 */
public class GetChannelPlugin extends CordovaPlugin {
	
	/**
	 * Kept across calls, so when CHANNEL is absent or empty the last value found, or the initial
	 * empty string, is returned.
	 */
	private String CHANNELID = "";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean bReturn = false;
		try{
			ApplicationInfo ai = cordova.getActivity().getPackageManager()
					.getApplicationInfo(cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get("CHANNEL");
			if (value != null && value.toString().length()>0) {
				//获得渠道号，转换成字符
				CHANNELID=value.toString();
				//不足5位，前面补0
				String initChannelId="00000";
				// Takes as many zeros as the value lacks: for 37 it keeps three zeros, giving
				// 00037, and a five-character value gets none.
				CHANNELID=initChannelId.substring(0, initChannelId.length()-CHANNELID.length())+CHANNELID;
			}
		}catch(Exception e){
			// Any exception in the lookup ends the call with an error and false.
			bReturn = false;
			callbackContext.error("获取渠道号失败");
			return bReturn;
		}
		callbackContext.success(new JSONObject().put("channelid", CHANNELID));
		bReturn = true;
		return bReturn;
	}
	
}
