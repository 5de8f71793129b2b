/*
 * Runs a camera screen around an EditPhotoView and switches it between camera index 0 (behind) and
 * 1 (front) by closing the view and reopening it on the chosen index. Each switch flips which
 * switch button is visible, so only the button for the other camera shows. The public methods
 * taking a View have the signature Android uses for click handlers. camerStatus records the camera
 * in use so that cancel can reopen the same one. byteImage, imageType and EditPhotoView.ifFoucs
 * are static and shared beyond this instance; ifFoucs is set to false before each reopen.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.mobile.account.tools.EditPhotoView;
import com.jalvirex.mobile.account_tf.R;

public class PhotographActivity extends Activity {
	/**
	 * Camera indexes passed to photoView.open; camerStatus holds whichever was opened last.
	 */
	private static final int BEHIND_CAMERA = 0;
	private static final int FRONT_CAMERA = 1;

	private EditPhotoView photoView = null;
	private Bitmap photo = null;

	private Button ok = null;
	private Button cancel = null;
	private Button getPhoto = null;
	private String mediaId;
	/**
	 * Static, so it outlives this screen; this class only clears it, in cancel.
	 */
	public static byte[] byteImage;
	public static String imageType;
	ImageView imageViewZS;
	ImageView imageViewZX;
	ImageView imageViewYS;
	ImageView imageViewYX;
	TextView textView;

	private Button getBehindPhoto;
	private Button getFrontPhoto;
	/**
	 * Starts at 0 (BEHIND_CAMERA) unless the intent's image_no is "80".
	 */
	private int camerStatus;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photograph);
		photoView = (EditPhotoView) findViewById(R.id.pv_view);
		ok = (Button) findViewById(R.id.btn_photo_ok);
		cancel = (Button) findViewById(R.id.btn_photo_cancel);
		getPhoto = (Button) findViewById(R.id.btn_get_photo);
		getFrontPhoto = (Button) findViewById(R.id.btn_getfront_photo);
		getBehindPhoto = (Button) findViewById(R.id.btn_getbehind_photo);
		textView = (TextView) findViewById(R.id.tv);

		imageViewZS = (ImageView) findViewById(R.id.image_zs);
		imageViewZX = (ImageView) findViewById(R.id.image_zx);
		imageViewYS = (ImageView) findViewById(R.id.image_ys);
		imageViewYX = (ImageView) findViewById(R.id.image_yx);

		// Only the value "80" changes the start state; null or any other value keeps the default
		// layout and the behind camera.
		imageType = this.getIntent().getStringExtra("image_no");
		if (imageType != null && imageType.equals("80")) {
			camerStatus = FRONT_CAMERA;
			imageViewZS.setVisibility(View.INVISIBLE);
			imageViewZX.setVisibility(View.INVISIBLE);
			imageViewYS.setVisibility(View.INVISIBLE);
			imageViewYX.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.INVISIBLE);
			getBehindPhoto.setVisibility(View.VISIBLE);
			getFrontPhoto.setVisibility(View.GONE);
		}
	}

	public void getFrontPhoto(View view) {
		EditPhotoView.ifFoucs = false;
		getBehindPhoto.setVisibility(View.VISIBLE);
		getFrontPhoto.setVisibility(View.GONE);
		camerStatus = FRONT_CAMERA;
		// The current camera in the view is closed before the chosen index is opened.
		photoView.close();
		photoView.open(FRONT_CAMERA);
	}

	public void getBehindPhoto(View view) {
		EditPhotoView.ifFoucs = false;
		getBehindPhoto.setVisibility(View.GONE);
		getFrontPhoto.setVisibility(View.VISIBLE);
		camerStatus = BEHIND_CAMERA;
		photoView.close();
		photoView.open(BEHIND_CAMERA);
	}

	public void getPhoto(View view) {
		try {
			// Any exception from the capture is swallowed, so a failed shot leaves the screen as
			// it was.
			photoView.takePicture();
		} catch (Exception e) {
		}
	}

	public void ok(View view) {
		Intent intent = new Intent();
		// The result intent carries no extras.
		setResult(RESULT_OK, intent);
		photoView.close();
		finish();
	}

	/**
	 * Returns to live preview on the camera recorded in camerStatus, shows the capture button and
	 * the switch button for the other camera, and hides ok and cancel again.
	 */
	public void cancel(View view) {
		EditPhotoView.ifFoucs = false;
		byteImage = null;
		photoView.close();
		photoView.open(camerStatus);
		getPhoto.setVisibility(View.VISIBLE);
		if (camerStatus == BEHIND_CAMERA) {
			getFrontPhoto.setVisibility(View.VISIBLE);
		} else {
			getBehindPhoto.setVisibility(View.VISIBLE);
		}
		ok.setVisibility(View.INVISIBLE);
		cancel.setVisibility(View.INVISIBLE);
	}

	/**
	 * 任意按键都关闭相机并结束页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code closes the camera and finishes before the event still goes on to the
		// superclass.
		photoView.close();
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
