/*
 * Ends the application on request from JavaScript: it tells the Umeng agent the process is being
 * killed, then calls System.exit(0).
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 关闭应用进程
 * @ClassName: CloseAppPlugin
 * 
 */
public class CloseAppPlugin extends CordovaPlugin{

	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean bReturn = false;
		try{
			// Must run before System.exit, since nothing after a successful exit executes.
			MobclickAgent.onKillProcess(this.cordova.getActivity());
			System.exit(0);
			callbackContext.success();
			bReturn = true;
		}catch(Exception e){
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return bReturn;
	}
}
