/*
 * Returns the device id from AndroidInfoUtil to JavaScript as a JSON object under the key
 * deviceUuid.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.tools.AndroidInfoUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得设备号id
 * @ClassName: DeviceUuidPlugin
 * 
 */
public class DeviceUuidPlugin extends CordovaPlugin{
	
	private String deviceUuid = "";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		
		try{
			// Any exception from the lookup fails the call with a fixed message and returns false;
			// the field keeps its previous value.
			deviceUuid = AndroidInfoUtil.getDeviceUUId(cordova.getActivity());
		}catch(Exception e){
			callbackContext.error("获取设备的Uuid失败");
			return false;
		}
		
		callbackContext.success(new JSONObject().put("deviceUuid", deviceUuid));
		return true;
	}
}
