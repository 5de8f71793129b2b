package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.tools.UMengUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟上报的消息插件
 */
public class UMengPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean retValue = true;
		JSONObject json = args.getJSONObject(0);
		String type = json.getString("action");
		if ("reportError".equals(type)) {
			umengReportError(json);
		} else {
			retValue = false;
		}

		return retValue;
	}
	private void umengReportError(JSONObject args) {
		try {
			String errorText = "";
			if( args.getString("errorText").isEmpty() == false){
				errorText = args.getString("errorText");
			}
			String error = "";
			if( args.getString("error").isEmpty() == false){
				error = args.getString("error");
			}
			String errorLogs = error + " : " + errorText;

			UMengUtil.ReportUMengError(
					cordova.getActivity(),
					errorLogs,
					null);
		} catch (Exception e) {
			UMengUtil.ReportUMengError(
					cordova.getActivity(),
					"调用友盟报告错误函数失败",
					e);
			e.printStackTrace();
		}

	}
}
