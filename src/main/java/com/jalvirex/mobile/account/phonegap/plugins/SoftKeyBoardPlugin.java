package com.jalvirex.mobile.account.phonegap.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.tools.DigitalKeyBoardUtil;
import com.jalvirex.mobile.account.tools.UMengUtil;
import com.jalvirex.mobile.account_tf.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字键盘插件，以动画方式弹出键盘
 */


public class SoftKeyBoardPlugin extends CordovaPlugin {
	public static CordovaWebView sWebview = null;
	public static boolean isViewAdded = false;//静态变量，键盘是否已经弹出
	private WindowManager mWinManager;//键盘窗口视图
	private WindowManager.LayoutParams mParams;//键盘窗口视图属性
	private DigitalKeyBoardUtil mUtil;//数字键盘工具类
	private LinearLayout mInputLayout;//键盘布局
	private String status;//键盘是否在动画中
	private Timer timers ;
	private final String STATUS_PALYING = "status_palying";
	private final String STATUS_NOPALYING = "status_no_palying";
	private Timer getTimer(){
	     timers= new Timer();
		return timers;
	}

	private int webViewHeight = 0;
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		//初始化键盘视图对象
		if (mInputLayout == null) {
			mInputLayout = (LinearLayout)LayoutInflater
					.from(cordova.getActivity())
					.inflate(R.layout.digital_key_board, null);
		}
		if (mWinManager == null) {
			mWinManager = (WindowManager) cordova.getActivity().getSystemService(Context.WINDOW_SERVICE);
		}
		if (mParams == null) {
			mParams = new WindowManager.LayoutParams(
	                   WindowManager.LayoutParams.MATCH_PARENT,
	                   WindowManager.LayoutParams.WRAP_CONTENT,
	                   1000,
	                   WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
	                   PixelFormat.RGBA_8888
	           );
	           mParams.gravity = Gravity.BOTTOM;
		}
		reSetKeyLayout("init");//直接隐藏键盘
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean ret = false;
		sWebview = this.webView;
		try {
			JSONObject In_Parameter = args.getJSONObject(0);
			String isShow =In_Parameter.optString("isShow"); //是否显示键盘
			String oldPwd = In_Parameter.optString("oldPwd");//原密码
			String maxLength = In_Parameter.optString("maxLength");
			if (StringHelper.isEmpty(isShow)) {
				callbackContext.error("参数[0]：是否显示键盘[isShow]不能为空");
			} else {
				if (isShow.equals("true")) {
					mUtil = new DigitalKeyBoardUtil(mWinManager, mInputLayout, Integer.valueOf(maxLength), oldPwd);
					mUtil.init();//初始化数字键盘
					//实现键盘发射接口
					mUtil.setOnKeyDown(new DigitalKeyBoardUtil.keyboardLinstener() {
						//键盘点击事件
						@Override
						public void onKeyDown(String words) {
						}

						//键盘点击确认按钮事件
						@Override
						public void onFinish() {
							reSetKeyLayout("close");
						}
					});
					//弹出键盘
					if( !isViewAdded){
						reSetKeyLayout("show");
					}
				} else if (isShow.equals("false")) {
					if (isViewAdded && mInputLayout != null)
					//关闭键盘
					reSetKeyLayout("close");
				}
				//获取键盘高度
				int retHeight = mInputLayout.getHeight();
				JSONObject reJson = new JSONObject();
				reJson.put("height", 0);
				callbackContext.success(reJson);
				ret = true;
			}
		} catch (Exception e) {

			UMengUtil.ReportUMengError(
					this.cordova.getActivity(),
					"调用数字键盘插件失败",
					e);

			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 重置键盘布局，显示和关闭键盘都可以
	 * @param type
	 */
	private void reSetKeyLayout( String type){
			if( type.equals("show") && status == STATUS_NOPALYING ){
				status = STATUS_PALYING;
				isViewAdded = true;
				mWinManager.addView(mInputLayout, mParams);

				((Activity)this.webView.getContext()).runOnUiThread(new Runnable() {
	                   @Override
	                   public void run() {
	                	   final android.view.ViewGroup.LayoutParams aParams=((View)(SoftKeyBoardPlugin.this.webView.getParent())).getLayoutParams();
	   				        aParams.height = SoftKeyBoardPlugin.this.webViewHeight > 0 ?
	   				        		SoftKeyBoardPlugin.this.webViewHeight -  SoftKeyBoardPlugin.this.mInputLayout.getHeight():
	   				        		 ((View)(SoftKeyBoardPlugin.this.webView.getParent())).getHeight() -  SoftKeyBoardPlugin.this.mInputLayout.getHeight();

	   				        ((View)(SoftKeyBoardPlugin.this.webView.getParent())).setLayoutParams(aParams);
	                   }
	           });
			}else if( type.equals("close")){
				status = SoftKeyBoardPlugin.this.STATUS_PALYING;
				isViewAdded = false;

				((Activity)this.webView.getContext()).runOnUiThread(new Runnable() {

	                   @SuppressLint("NewApi")
					@Override
	                   public void run() {
	                	   SoftKeyBoardPlugin.this.currentAnimiHeight = SoftKeyBoardPlugin.this.webViewHeight -  SoftKeyBoardPlugin.this.mInputLayout.getHeight();
	                	   SoftKeyBoardPlugin.this.getTimer().schedule(new TimerTask() {

							@SuppressLint("NewApi")
							@Override
							public void run() {
								SoftKeyBoardPlugin.this.currentAnimiHeight += 100;
								SoftKeyBoardPlugin.this.currentAnimiHeight = SoftKeyBoardPlugin.this.currentAnimiHeight > SoftKeyBoardPlugin.this.webViewHeight ? SoftKeyBoardPlugin.this.webViewHeight :  SoftKeyBoardPlugin.this.currentAnimiHeight;
								((Activity)SoftKeyBoardPlugin.this.webView.getContext()).runOnUiThread(new Runnable() {

				                   @SuppressLint("NewApi")
								@Override
				                   public void run() {
				                		final android.view.ViewGroup.LayoutParams aParams=((View)(SoftKeyBoardPlugin.this.webView.getParent())).getLayoutParams();
				                		aParams.height = SoftKeyBoardPlugin.this.currentAnimiHeight;

				                		((View)(SoftKeyBoardPlugin.this.webView.getParent())).setLayoutParams(aParams);
				                   }
				           });
								if( SoftKeyBoardPlugin.this.currentAnimiHeight == SoftKeyBoardPlugin.this.webViewHeight){
									SoftKeyBoardPlugin.this.mWinManager.removeView(SoftKeyBoardPlugin.this.mInputLayout);
									SoftKeyBoardPlugin.this.timers.cancel();
									SoftKeyBoardPlugin.this.status = SoftKeyBoardPlugin.this.STATUS_NOPALYING;
								}

							 }
							}, 50, 100);
	                   }
	           });
			}else if( type.equals( "init")){
				mWinManager.addView(mInputLayout, mParams);
				mWinManager.removeView(mInputLayout);

				//获取屏幕内容高度
				Rect rect = new Rect();
				((Activity)this.webView.getContext()).getWindow().getDecorView()
		                .getWindowVisibleDisplayFrame(rect);
				int statusBarOfY = rect.top;
				int toolBarOfY = rect.bottom;

				this.webViewHeight = toolBarOfY - statusBarOfY;

			}

			if (!type.equals("close")) {
				status = STATUS_NOPALYING;
			}
		}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * @param dpValue
	 */
	@SuppressWarnings("unused")
	private int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 当前动画时的布局view高度
	 */
	int currentAnimiHeight = 0;
	@Override
	public void onDestroy() {
		// 键盘未弹出时不移除视图
		if (isViewAdded)
		reSetKeyLayout("close");
		super.onDestroy();
	}
}
