/*
 * Starts CameraActivity for taking or picking a photo that the web page wants uploaded. execute
 * checks for an SD card, stores the plugin's web view in a static field, reads the photo
 * parameters from the first argument, derives a value from r and key with EncrUtil.encode, and
 * passes everything to the activity as intent extras. Validation errors go back through
 * callbackContext.error; on a successful launch the encoded value is returned to JavaScript.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.widget.Toast;

import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.mobile.account.activitys.assist.CameraActivity;
import com.jalvirex.mobile.account.base.utils.EncrUtil;
import com.jalvirex.mobile.account.base.utils.StringHelper;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照相插件
 * @ClassName: CarmeraPlugin
 * 
 */
public class CarmeraPlugin extends CordovaPlugin {

	/**
	 *静态webView
	 * @fields staWebview
	 */
	public static CordovaWebView staWebview = null;
	
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		
		boolean bReturn = false;
		try {
			//判断sdCard是否可用
			if(!Utilities.hasSDCard()){
				// Without an SD card only a toast is shown; the call returns true and the callback
				// is never invoked.
				Toast.makeText(cordova.getActivity(), "无法读取您的SD卡", Toast.LENGTH_LONG).show();
				bReturn = true;
			}else{
				// The static field is set before any parameter check, so it holds this web view
				// even when validation fails; EncrUtil.encode below likewise runs before
				// validation.
				CarmeraPlugin.staWebview = this.webView;
				
				// 获取JSON参数对象
				JSONObject jsonObject = args.getJSONObject(0);
				// 照片类别 type:证件
				String strCameraPhotoType = jsonObject.optString("phototype");
				// 照片来源参数 pai|phone 拍照或相册选取
				String strAction = jsonObject.optString("action");
				// 视频标识号
				String strUuid = jsonObject.optString("uuid");
				// 客户号
				String strClientId = jsonObject.optString("client_id");
				// 用户号
				String strUserId = jsonObject.optString("user_id");
				// 解密因子
				String strCheck = jsonObject.optString("r");
				// 解密密钥
				String authKey = jsonObject.optString("key");
				// 加密后的字符串
				String strPwd = EncrUtil.encode(strCheck, authKey);
				// 图片标识号
				String strImageNo = jsonObject.optString("image_no");
				// 上传路径
				String strUrl = jsonObject.optString("url");
				// 手机号
				String mobile_tel = jsonObject.optString("mobile_tel");
				// new_image 参数
				String new_image = jsonObject.optString("new_image");
				// 判断照片类别是否为空
				if (StringHelper.isEmpty(strCameraPhotoType)){
					// First of four checks run in order (phototype, action, url, then the action
					// value); only the first failure is reported and execute returns false.
					callbackContext.error("参数[0]:照片类别不能为空"); 
				
				}
				// 判断图片来源是否为空
				else if (StringHelper.isEmpty(strAction)) {
					callbackContext.error("参数[1]:图片来源参数不能为空");
					
				}
				// 判断上传地址是否为空
				else if (StringHelper.isEmpty(strUrl)) {
					callbackContext.error("上传地址[url]不能为空");
					
				}
				// pai:拍照片 phone:从相册选取
				else if (!strAction.equals("pai") && !strAction.equals("phone")) {
					callbackContext.error("参数[1]:图片来源参数不正确 pai:拍照片 phone:从相册选取");
					
				} else {
					int cameraType = 0;
					
					// Any action that passed the check above is pai or phone, so the else branch
					// means phone; each maps to its own code sent as CAMERA_TYPE.
					if (strAction.equals("pai")) {
						cameraType = 8437760;
					} else {
						cameraType = 8437761;
					}
					
					// 构建意图 参数（context，CameraActivity）
					Intent intent = new Intent(cordova.getActivity(),CameraActivity.class);
					// 执行动作类型 CAMERA_TYPE（cameraType)
					intent.putExtra("CAMERA_TYPE", cameraType);
					// 照片类别（strCameraPhotoType）
					intent.putExtra("PHOTO_TYPE", strCameraPhotoType);
					// 视频标识号（strUuid）
					intent.putExtra("uuid", strUuid);
					// 客户号（strClientId）
					intent.putExtra("client_id", strClientId);
					// 用户号（strUserId）
					intent.putExtra("user_id", strUserId);
					// 解密因子（strCheck）
					intent.putExtra("rodam", strCheck);
					// 密码
					intent.putExtra("md5", strPwd);
					// 图片标识号（strImageNo）
					intent.putExtra("image_no", strImageNo);
					// 上传路径（strUrl）
					intent.putExtra("url", strUrl);
					// 手机号
					intent.putExtra("mobile_tel", mobile_tel);
					
					// jsessionid and clientinfo are passed through as given, with no emptiness
					// check.
					intent.putExtra("jsessionid", jsonObject.optString("jsessionid"));
					intent.putExtra("clientinfo", jsonObject.optString("clientinfo"));
					
					intent.putExtra("new_image", new_image);
					
					// 调用意图，激活活动
					cordova.getActivity().startActivity(intent);
					// The value from EncrUtil.encode, also sent as the md5 extra, is what
					// JavaScript receives on success.
					callbackContext.success(strPwd);
					bReturn = true;
				}
			}
			return bReturn;
		} catch (Exception e) {
			// Any exception, including a malformed first argument, is reported with its message
			// and execute returns false.
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
			
			return false;
		}
	}
}
