package com.jalvirex.mobile.account.tools;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalvirex.mobile.account.activitys.PhotographActivity;
import com.jalvirex.mobile.account_tf.R;

/**
 * 拍照预览：打开前置(1)或后置(0)摄像头预览，拍照后照片放进PhotographActivity.byteImage，
 * 并在页面上显示确定/取消按钮
 */
public class EditPhotoView extends SurfaceView implements SurfaceHolder.Callback {
	/** 本次预览是否已对过焦 */
	public static boolean ifFoucs = false;
	private Camera camera;

	public EditPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void open(int cameraId) {
		try {
			camera = Camera.open(cameraId);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (Exception e) {
			close();
		}
	}

	public void close() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void takePicture() {
		if (camera == null) {
			return;
		}
		if (ifFoucs) {
			camera.takePicture(null, null, jpegCallback);
		} else {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera cam) {
					ifFoucs = success;
					cam.takePicture(null, null, jpegCallback);
				}
			});
		}
	}

	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			PhotographActivity.byteImage = data;
			Activity activity = (Activity) getContext();
			activity.findViewById(R.id.btn_photo_ok).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.btn_photo_cancel).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.btn_get_photo).setVisibility(View.GONE);
			activity.findViewById(R.id.btn_getfront_photo).setVisibility(View.GONE);
			activity.findViewById(R.id.btn_getbehind_photo).setVisibility(View.GONE);
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		open("80".equals(PhotographActivity.imageType) ? 1 : 0);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		close();
	}
}
