/*
 * Handles broadcasts by waking the screen and disabling the keyguard, then, for the VIDEORESULT
 * action, parses the '&'-separated result_code extra. Depending on its content it calls qqApplay,
 * videoReject, videoSuccess or videoFail on the web view given to the constructor. The wake lock
 * and keyguard lock are restored in the finally block whatever the outcome.
 */
package com.jalvirex.mobile.account.video.listeners;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.mobile.account.phonegap.plugins.VideoPlugin;

import org.apache.cordova.CordovaWebView;

/**
 * @desc    视频广播接收
 */
public class VideoBroadCast extends BroadcastReceiver {
	private org.apache.cordova.CordovaWebView webView = null;

public VideoBroadCast(CordovaWebView cordovaWebView){
	webView = cordovaWebView;
}	

@Override
	public void onReceive(Context context, Intent intent) {
	PowerManager.WakeLock wl = null;
	KeyguardManager.KeyguardLock kl = null;
	try {
		//唤醒设备
		PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
	    // This lock turns the screen on and is released in finally only while it is still held.
	    wl=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "Gank"); //点亮屏幕
	    wl.acquire();
	    //解锁键盘
	    KeyguardManager km=(KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
	    // Stays disabled while the broadcast is handled; finally re-enables it, as does the
	    // non-reject path.
	    kl=km.newKeyguardLock("unLock");
	    kl.disableKeyguard();
		// Any other action only wakes the device.
		String action = intent.getAction();//获取action 通过action判断是不是接收的视频
		if(action.equals("com.jalvirex.action.VIDEORESULT")){
			String result = intent.getStringExtra("result_code");//获取抛出的数据 判断是否见证合规
			// The piece at index 1 is compared with qqApplay. A null extra or a string with no '&'
			// throws, and the error is only logged.
			String[] resStrs =result.split("&");
			String result_code = result.split("&")[1];
			if(result_code.equals("qqApplay")){
				webView.sendJavascript("qqApplay()");
				return;
			}
			// Only when there are at least 12 pieces is the one at index 11 checked for the reject
			// marker.
			int end_index = 11;
			boolean isReject = false;
			//调用cordova 的js
			if(resStrs.length>end_index){
			String lastResult = resStrs[end_index];
			if(lastResult.contains("page_reject_data_tf")){//拒绝注册
				webView.sendJavascript("videoReject()");
				isReject = true;
			}
			}
			if(!isReject){
				String[] resultStr = null;//查询参数
				// Takes the text after the first "//"; if there is none, indexOf gives -1 and the
				// substring starts at index 1.
				String args = result.substring(result.indexOf("//")+2);
				String[] argArr=args.split("&");
				String witness_result = "0";//见证结果
				String job_id = "0";
				String branch_id = "0";
				String cust_id = "0";
				String cust_name = "0";
				String srv_id = "0";
				String srv_name = "0";
				String cust_stream = "0";
				String srv_stream = "0";
				String create_time= "0";
				// Only pieces whose '=' is not the first character and that split into exactly two
				// parts count; "a=b=c" and "a=" are ignored, and a repeated key keeps its last
				// value.
				for(int i=0;i<argArr.length;i++){
					String temp = argArr[i];
					if(temp.indexOf("=")>0){
						resultStr = temp.split("=");
						if(resultStr.length==2){
							if(resultStr[0].trim().equals("job_id")){
								job_id = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("branch_id")){
								branch_id = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("cust_id")){
								cust_id = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("cust_name")){
								cust_name = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("srv_id")){
								srv_id = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("srv_name")){
								srv_name = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("cust_stream")){
								cust_stream = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("srv_stream")){
								srv_stream = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("create_time")){
								create_time = resultStr[1].trim();
							}else if(resultStr[0].trim().equals("result")){
								witness_result = resultStr[1].trim();
							}
						}
					}
				}

				// For example "result=1&cust_id=42" succeeds, while a missing result or "result=0"
				// takes the fail path.
				if(!witness_result.equals("0") && (!job_id.equals("0") || !cust_id.equals("0") || !cust_name.equals("0"))){
					// The toast appears only while VideoPlugin.ifReceiver is true, and clearing
					// the flag keeps later broadcasts silent until it is set again.
					if(VideoPlugin.ifReceiver==true){
						Toast.makeText(context, "见证成功", Toast.LENGTH_SHORT).show();
						VideoPlugin.ifReceiver=false;
					}
					webView.sendJavascript("videoSuccess()");
					
				}else{
					if(VideoPlugin.ifReceiver==true){
						Toast.makeText(context, "坐席端断开连接", Toast.LENGTH_SHORT).show();
						VideoPlugin.ifReceiver=false;
					}
					DialogFrame dialogFrame = new DialogFrame(context);
					// When the ISDEBUG system config is true, the failure path still reports
					// videoSuccess.
					if (ConfigStore.getBooleanConfigValue("system", "ISDEBUG")) {
						webView.sendJavascript("videoSuccess()");
					} else{
						webView.sendJavascript("videoFail()");
					}
				}
			
			kl.reenableKeyguard();//恢复键盘锁
			}
		}
	} catch (Exception e) {
		// The exception is logged, not rethrown, and the finally block still restores both locks.
		Logger.info(VideoBroadCast.class, "", e);
	} finally {
		if (kl != null) {
			kl.reenableKeyguard();
		}
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}
	}

}
