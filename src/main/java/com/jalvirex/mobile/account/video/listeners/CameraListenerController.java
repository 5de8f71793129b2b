/*
 * Handles clicks for the account-opening camera flow. register attaches this listener only for
 * funcNo 7974913, and onClick branches on the clicked view's id. The back button cancels the
 * activity, the OK button fills the activity's parameter and starts a NetCallBack upload on the
 * task scheduler, and any other view starts CameraActivity using values from its tag.
 */
package com.jalvirex.mobile.account.video.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.mobile.account.activitys.assist.CameraActivity;
import com.jalvirex.mobile.account.video.callback.NetCallBack;

/**
 * @desc 开户照相交互控制类
 */
public class CameraListenerController extends ListenerControllerAdapter implements View.OnClickListener
{

	@Override
	public void register(int funcNo, View listener) {
		switch (funcNo) {
		case 7974913:
			listener.setOnClickListener(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case CameraActivity.BACK_BUTTON_ID:
			// The context is cast to BasicActivity here and to CameraActivity below, so the
			// controller must be bound to such an activity.
			BasicActivity activity = (BasicActivity) getContext();
			//返回结果设置
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			break;
		//上传图片
		case CameraActivity.OK_BUTTON_ID:
			CameraActivity cameraActivity = (CameraActivity) getContext();
			DialogFrame dialogFrame = new DialogFrame(getContext());
			dialogFrame.waitDialog("请稍等...", "影像上传中.", false);
			Parameter param = cameraActivity.getParameter();
			String new_image =param.getString("new_image");
			// Only the exact string "1" selects 501907; null or any other value selects 501731.
			if(new_image != null && new_image.equals("1")){
				param.addParameter("funcNo", "501907");
			}else{
				param.addParameter("funcNo", "501731");
			}
			// Each entry added here becomes a multipart field in uploadTo, and image_data must be
			// a String or a FileBody.
			param.addParameter("id_no", "");
			param.addParameter("client_name", "");
			param.addParameter("qq", "");
			param.addParameter("image_data", cameraActivity.getFileBody());
			// The network call runs inside the scheduler task, not in this click handler.
			getTaskScheduler().start(new NetCallBack().uploadImage(param));
			break;
		default:
			//启动相机
			Parameter parameter = (Parameter)v.getTag();
			int cameraType = (Integer)parameter.getObject("CAMERA_TYPE");
			String photoType = parameter.getString("PHOTO_TYPE");
			intent = new Intent(getContext(), CameraActivity.class);
			intent.putExtra("CAMERA_TYPE", cameraType);
			intent.putExtra("PHOTO_TYPE", photoType);			
			((BasicActivity) getContext()).startActivityForResult(intent,3);
			break;
		}

	}

}
