/*
 * Captures one side of an identity card, either from the live camera preview or from the gallery,
 * uploads it for recognition and returns the recognised fields to the calling page. Camera bytes
 * arrive in onMyJpegCallback and are decoded, cropped and saved through postStoragePhoto. The
 * saved path comes back as mHandler message 0 to onPhotoFinish, which swaps the preview for a
 * zoomable still and turns the shutter into a recognise button. The button's tag, "0" or "1",
 * chooses between taking a picture and uploadImg. The upload response goes to onOCRResult, which
 * either adds fields to IDJsonObj and submits them, or calls onReload to return to the preview,
 * possibly moving on to the next side listed in img_type.
 */
package com.jalvirex.fxc.mobile.account.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.ThreadUtils;
import com.google.gson.Gson;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.android.common.Constant;
import com.jalvirex.fxc.android.ui.OpenAcBaseActivity;
import com.jalvirex.fxc.android.widget.photoview.PhotoView;
import com.jalvirex.fxc.android.widget.photoview.PhotoViewAttacher;
import com.jalvirex.fxc.mobile.account.R;
import com.jalvirex.fxc.mobile.account.base.OpenJpegCallback;
import com.jalvirex.fxc.mobile.account.entity.IdentityCard;
import com.jalvirex.fxc.mobile.account.requests.UploadFileRequest;
import com.jalvirex.fxc.mobile.account.tools.DirectoryLoader;
import com.jalvirex.fxc.mobile.account.tools.MyLogger;
import com.jalvirex.fxc.mobile.account.tools.OpenPhotoView;
import com.jalvirex.fxc.tkvideolib.RecordVideoActivity;

import app.core.AppContext;
import app.image.BitmapUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机类
 */
public class IdentityPhotoActivity extends OpenAcBaseActivity implements OpenJpegCallback {
	private OpenPhotoView photoView;
	private Button takePhoto;
	private ImageView selectPhoto;
	private TextView back;
	private TextView tv1;
	private TextView tv2;
	private FrameLayout fl_changeID;
	private Bitmap idCardBitmap;
	private PhotoView idCard;
	private String photoFilePath;
	private String filename;
	private String currentImageType;
	private  String  PATH;
	protected static String base64Str;
	private Runnable rotateRunnable;
	private float rotateCount = 0;
	private static final int REQUEST_CODE_PICK = 2;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Message 0 carries the saved file path and moves the screen into review. Message 1 means the
	 * save failed; it shows a tip and re-enables the shutter that was disabled when capture
	 * started.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					photoFilePath = (String) msg.obj;
					onPhotoFinish(photoFilePath);
					break;
				case 1:
					Common.tips(IdentityPhotoActivity.this, "获取图片失败,请重新从相册选择");
					takePhoto.setEnabled(true);
					break;
			}
		}
	};
	/**
	 * imgType is a comma-separated list and only its first entry is shown now. For example "4,5"
	 * gives currentImageType "4", filename "<userId>_4.jpg" and the head-side prompt and frame.
	 * More than two entries, or a code other than 4 or 5, ends the activity. Integer.parseInt
	 * throws NumberFormatException if the first entry is not numeric.
	 */
	private void dispatchImageType(String imgType) {
		String[] imgTypeSplits = imgType.split(",");
		currentImageType = imgTypeSplits[0];
		filename = transformer.getUserId()+"_"+currentImageType+".jpg";
		if (imgTypeSplits.length <= 0 || imgTypeSplits.length > 2) {
			Common.tips(this, "数据异常");
			finish();
		} else {
			switch (Integer.parseInt(currentImageType)) {
				case 4:
					tv1.setText("拍摄身份证头像面照片");
					tv2.setText("请将身份证人像面置于框内，确保边缘对齐画面清晰");
					fl_changeID.setBackgroundResource(R.drawable.fxc_kh_takephoto_main_rentou);
					break;
				case 5:
					tv1.setText("拍摄身份证国徽面照片");
					tv2.setText("请将身份证国徽面置于框内，确保边缘对齐画面清晰");
					fl_changeID.setBackgroundResource(R.drawable.fxc_kh_takephoto_main_guohui);
					break;
				default:
					Common.tips(this, "数据异常");
					finish();
					break;
			}
		}
	}

	/**
	 * 通过摄影头拍照
	 *
	 * @param data 裁切图片
	 */
	private void displayPhoto(Bitmap data) {
		// Keeps a window that starts 12% in from the left and top and is 70% wide and 75% high.
		// For an 800x480 bitmap that is x=96, y=57, 560x360, which ends at 656 and 417 and stays
		// inside the source.
		int w = data.getWidth();
		int h = data.getHeight();
		Bitmap cutBitmap = Bitmap.createBitmap(data, (int) (w * 0.12),
				(int) (h * 0.12), (int) (w * 0.7), (int) (h * 0.75));
		postStoragePhoto(cutBitmap);
	}
	/** 识别结果回调处理 */
	private void onOCRResult(String ocrResult) {
		Gson gson=new Gson();
		// Code "4" expects a JSON object with error_no, error_info and a "results" string that
		// holds an array. The first element is mapped to IdentityCard and its fields are copied
		// into IDJsonObj.
		if (currentImageType.equals("4")) {
			try {
				JSONObject responseObj = new JSONObject(ocrResult);
				String error_no = responseObj.getString("error_no");
				String error_info = responseObj.getString("error_info");
				if ("0".equals(error_no)) {
					String results=responseObj.optString("results");

					JSONArray results1=new JSONArray(results);
					IdentityCard idCard=gson.fromJson(results1.getJSONObject(0).toString(),IdentityCard.class);

					IDJsonObj.put("errorNo", "0");
					IDJsonObj.put("idNo", idCard.getIdno());
					IDJsonObj.put("custName", idCard.getCustname());
					IDJsonObj.put("native", idCard.getNativeAdress());
					IDJsonObj.put("birthday", idCard.getBirthday());
					IDJsonObj.put("ethnicName", idCard.getEthnicname());
					// base64Str is the data URI built in onPhotoFinish for the picture just taken.
					IDJsonObj.put("frontBase64",base64Str );
					IDJsonObj.put("frontFilePath",idCard.getFilepath());
					IDJsonObj.put("frontSecret", idCard.getSecret());
					IDJsonObj.put("userSex", idCard.getSex());
					// A one-character img_type such as "4" means only this side was asked for. It
					// is submitted if an ID number was read and retaken otherwise. For "4,5" the
					// length is 3, so substring(2) leaves "5" and onReload switches to the emblem
					// side.
					if (img_type.length() == 1) {
						if (TextUtils.isEmpty(idCard.getIdno())) {
							Common.tips(this, "请上传身份证头像面照");
							onReload(img_type);
						} else {
							postSendH5Message();
						}
					} else {
						Common.tips(this, "识别成功");
						if (img_type.length() > 2) {
							img_type = img_type.substring(2);
							onReload(img_type);
						}
					}
				} else {
					Common.tips(this, error_info);
					onReload(img_type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Common.tips(this, "识别失败,请重试");
				onReload(img_type);
			}
		} else if (currentImageType.equals("5")) {
			try {
				JSONObject responseObj = new JSONObject(ocrResult);
				String error_no = responseObj.getString("error_no");
				String error_info = responseObj.getString("error_info");
				if ("0".equals(error_no)) {
					String results=responseObj.optString("results");
					JSONArray results1=new JSONArray(results);
					IdentityCard idCard=gson.fromJson(results1.getJSONObject(0).toString(),IdentityCard.class);

					IDJsonObj.put("errorNo", "0");
					IDJsonObj.put("policeOrg", idCard.getPoliceorg());
					IDJsonObj.put("idbeginDate", idCard.getIdbegindate());
					IDJsonObj.put("idendDate", idCard.getIdenddate());
					IDJsonObj.put("backBase64", base64Str);
					IDJsonObj.put("backFilePath",idCard.getFilepath());
					IDJsonObj.put("backSecret", idCard.getSecret());		

					if (TextUtils.isEmpty(idCard.getPoliceorg())) {
						Common.tips(this, "请上传身份证国徽面照");
						onReload(img_type);
					} else {
						postSendH5Message();
					}
				} else {
					Common.tips(this, error_info);
					onReload(img_type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Common.tips(this, "识别失败,请重试");
				onReload(img_type);
			}
		}
	}
	/**
	 * There is one object per activity and both branches of onOCRResult write into it. Front-side
	 * fields therefore survive the reload to the back side and are sent together by
	 * postSendH5Message.
	 */
	private JSONObject IDJsonObj=new JSONObject();

	/**
	 * 拍照成功的回调处理
	 *
	 * @param filePath
	 */
	private void onPhotoFinish(String filePath) {
		photoView.setVisibility(View.GONE);

		// The decode reads the saved file, so the displayed still and base64Str reflect what was
		// stored rather than the raw capture.
		idCardBitmap = BitmapFactory.decodeFile(filePath);
		base64Str = "data:image/jpg;base64,"+  BitmapUtils.toBase64(idCardBitmap);
		idCard.setScaleX(0.75f);
		idCard.setScaleY(0.75f);
		idCard.setImageBitmap(idCardBitmap);
		// A new attacher is built for each capture, and onReload cleans it up when the screen
		// returns to the preview.
		mAttacher = new PhotoViewAttacher(idCard);
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());
		mAttacher.setOnSingleFlingListener(new SingleFlingListener());

		fl_changeID.setVisibility(View.INVISIBLE);
		idCard.setVisibility(View.VISIBLE);
		tv1.setVisibility(View.INVISIBLE);
		tv2.setVisibility(View.INVISIBLE);
		takePhoto.setText("识别");
		// Tag "1" sends the next press of the button to uploadImg instead of the camera.
		takePhoto.setTag("1");
		selectPhoto.setVisibility(View.INVISIBLE);
		back.setVisibility(View.INVISIBLE);
		takePhoto.setEnabled(true);
	}

	private PhotoViewAttacher mAttacher;

	private void onReload(String imgType) {
		// Action "phone" is the gallery-only flow that onCreate starts. A failed recognition there
		// closes the activity instead of returning to the camera.
		if (!TextUtils.isEmpty( transformer.getAction()) && transformer.getAction().equals("phone")) {
			finish();
		} else {
			photoView.startPreView();
			// Runs again so the prompts, frame and filename follow img_type, which onOCRResult may
			// have shortened to the next side.
			dispatchImageType(imgType);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			fl_changeID.setVisibility(View.VISIBLE);
			idCardBitmap = null;
			takePhoto.setText("拍照");
			takePhoto.setTag("0");
			if (( transformer.getIsAlbum()).equals("true")) {
				selectPhoto.setVisibility(View.VISIBLE);
			}
			back.setVisibility(View.VISIBLE);
			// After 500 ms the still view is hidden and the camera surface shown again.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					idCard.setVisibility(View.GONE);
					photoView.setVisibility(View.VISIBLE);
				}
			},500);
			// mAttacher is set here, because onReload is reached only from onOCRResult after an
			// upload, and upload needs tag "1", which only onPhotoFinish sets along with the
			// attacher.
			mAttacher.cleanup();
		}
	}

	private void rotaLoop() {
		// Every 10 ms the still turns by 1.5 degrees until rotateCount reaches a nonzero multiple
		// of 90. Starting from 0 that takes 60 steps, about 600 ms, for a quarter turn, and then
		// the count resets to 0.
		if (rotateCount == 0 || rotateCount % 90 != 0) {//rotateCount是旋转度数，90度是一个旋转周期，这里使用90度周期旋转
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rotateCount += 1.5f;
					idCard.setRotationBy(1.5f);
					rotaLoop();
				}
			}, 10);
		} else {
			rotateCount = 0;
			mHandler.removeCallbacks(rotateRunnable);
		}
	}

	private void postSendH5Message() {
		setLockTips("证件信息识别完成,数据提交中...");
		showProgress();
		// Sends the accumulated IDJsonObj to the calling page. The progress dialog stays up for
		// 1888 ms before the activity finishes.
		callbackPluginMessage(Constant.FUNCTION_60050, IDJsonObj);

		ThreadUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				finish();
			}
		}, 1888);
	}

	private void postStoragePhoto(final Bitmap data) {
		// The save runs as a posted task on mHandler's own thread, not a worker. Its outcome is
		// reported back through message 0 with the path, or message 1 when the returned path is
		// empty.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String targetPath = BitmapUtils.saveWithWatermark(IdentityPhotoActivity.this, data,Constant.isNeedWatermark,R.drawable.fxc_kh_takephoto_watermark, PATH, filename);
				if (!TextUtils.isEmpty(targetPath)) {
					Message message = Message.obtain();
					message.what = 0;
					message.obj = targetPath;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * The matrix and tap listeners do nothing. The fling listener returns true, which reports
	 * every fling as handled.
	 */
	private class MatrixChangeListener implements
			PhotoViewAttacher.OnMatrixChangedListener {
		public MatrixChangeListener() {
		}

		@Override
		public void onMatrixChanged(RectF rect) {
		}
	}

	private class PhotoTapListener implements
			PhotoViewAttacher.OnPhotoTapListener {
		public PhotoTapListener() {
		}

		@Override
		public void onPhotoTap(View view, float x, float y) {
		}

		@Override
		public void onOutsidePhotoTap() {
		}
	}

	private class SingleFlingListener implements
			PhotoViewAttacher.OnSingleFlingListener {

		public SingleFlingListener() {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return true;
		}

	}

	@Override
	protected void findViews() {
		photoView = ((OpenPhotoView) findViewById(R.id.fxc_kh_takephoto_surface));
		takePhoto = ((Button) findViewById(R.id.fxc_kh_takephoto_btn_takephoto));
		selectPhoto = (ImageView) findViewById(R.id.fxc_kh_takephoto_btn_selectphoto);
		back = ((TextView) findViewById(R.id.fxc_kh_takephoto_btn_back));
		tv1 = (TextView) findViewById(R.id.fxc_kh_takephoto_tv_notice1);
		tv2 = (TextView) findViewById(R.id.fxc_kh_takephoto_tv_notice2);
		idCard = (PhotoView) findViewById(R.id.fxc_kh_iv_takePhoto_idCard);

		fl_changeID = (FrameLayout) findViewById(R.id.fxc_kh_fl_takePhoto_changeid);
	}

	@Override
	public void finish() {
		// The camera is closed before finishing. The back button, the back key, the data-error
		// paths and postSendH5Message all go through here.
		photoView.close();
		super.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fxc_kh_identity_photo;
	}
	/**
	 * This field is static, so the list of remaining sides is shared by every instance of this
	 * activity.
	 */
	protected static String img_type;
	@Override
	protected void initData() {
		super.initData();
		if (transformer == null) {
			Common.tips(this, "数据异常");
			finish();
			return;
		}
		// The save directory is the first external storage path followed by the video library's
		// save folder, so at least one path must be returned.
		PATH = DirectoryLoader.getExtSDCardPaths(this).get(0) + RecordVideoActivity.VIDEO_SAVE_PATH;
		img_type=transformer.getImgType();
		dispatchImageType(img_type);

		rotateRunnable = new Runnable() {
			@Override
			public void run() {
				idCard.setRotationBy(1.0f);
				rotaLoop();
			}
		};
	}

	@Override
	protected void initViews() {
		photoView.setCamera_Orientation(OpenPhotoView.BEHIND_CAMERA);
		photoView.setMyJpegCallback(this);

		takePhoto.setTag("0");
		// The gallery button appears only when the isAlbum flag is exactly "true".
		if (( transformer.getIsAlbum()).equals("true")) {
			selectPhoto.setVisibility(View.VISIBLE);
		} else {
			selectPhoto.setVisibility(View.INVISIBLE);
		}
		// The private "open_account" preferences are filled by uploadImg, which maps each download
		// secret key to its file path.
		sp = getSharedPreferences("open_account", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 选择相册结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// A gallery image is scaled to exactly 800x480 whatever its aspect ratio. It then
				// takes the same save path as a camera shot, but without the crop.
				case REQUEST_CODE_PICK: {
					Uri uri = data.getData();
					Bitmap srcBitmap = AppContext.getInstance()
							.getImageSaver().loadBitmap(uri);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(
							srcBitmap, 800, 480, true);
					postStoragePhoto(scaledBitmap);
					break;
				}
			}
		}  else if(resultCode== Activity.RESULT_CANCELED) {
			// Cancel and any other non-OK result show the same prompt and leave the screen
			// unchanged.
			Common.tips(this, "请选择照片或者拍照");
		} else {
			Common.tips(this, "请选择照片或者拍照");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the "phone" flow the gallery picker opens at once by simulating a click on the
		// gallery button.
		if (!TextUtils.isEmpty( transformer.getAction()) && transformer.getAction().equals("phone")) {
			selectPhoto.performClick();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		photoView.close();
		dismissProgress();
		idCardBitmap = null;
		if (null != mAttacher) {
			mAttacher.cleanup();
		}
		base64Str=null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			photoView.close();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMyJpegCallback(byte[] data, Camera camera) {
		// Integer division reports whole kilobytes, so for example 1535 bytes logs as 1.
		MyLogger.e(String.format("拍照原始图片大小为:%sKB", (data.length / 1024)));
		// A null decode leaves the screen as it is and lets the user capture again.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(data, 800, 480);
		if (bitmap != null) {
			displayPhoto(bitmap);
		} else {
			takePhoto.setEnabled(true);
		}
		System.gc();
	}

	@Override
	protected void onPause() {
		MyLogger.e("camera activity onPause");
		// The camera is released only while the preview is showing; once the still is in review it
		// is left as is.
		if (idCard.getVisibility() != View.VISIBLE) {
			photoView.close();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		MyLogger.e("camera activity onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		MyLogger.e("camera activity onResume");
		// The camera is reopened 88 ms after resume, and only when no still is being reviewed.
		if (idCard.getVisibility() != View.VISIBLE) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					photoView.open(OpenPhotoView.BEHIND_CAMERA);
				}
			}, 88);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		MyLogger.e("camera activity onStop");
		super.onStop();
	}

	@Override
	protected void setListeners() {
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (takePhoto.getTag().equals("0")) {
					// Disabling the button blocks a second capture until the save handler or a
					// failed decode enables it again.
					takePhoto.setEnabled(false);
					photoView.takePicture();
				} else {
					uploadImg();
				}
			}
		});
		selectPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getInstance().getImagePicker().pickImage(IdentityPhotoActivity.this, REQUEST_CODE_PICK);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void uploadImg() {
		if (TextUtils.isEmpty(photoFilePath)) {
			Common.tips(this, "图片路径异常,请重试!");
			finish();
			return;
		}
		showProgress();
		HashMap<String, String> params = transformer.createParameterMap();
		// Any code other than "4" is uploaded as the back image.
		if (currentImageType.equals("4")) {
			params.put("image_type", "idfrontimg");
		} else {
			params.put("image_type", "idbackimg");
		}
		params.put("filePath", photoFilePath);
		params.put("fileUploadKey", transformer.getFileUploadKey());
		// A random UUID has 36 characters; removing its four hyphens leaves a 32-character key.
		String downloadSecretKey=UUID.randomUUID().toString().trim().replaceAll("-", "");
		params.put("app_id", "");
		params.put("user_name","admin");
		params.put("user_password","YOUR_USER_PASSWORD");
		params.put("file_len","");
		params.put("download_secret_key",downloadSecretKey);
		// commit writes synchronously on the calling thread and stores the local file path under
		// the new key.
		editor.putString(downloadSecretKey, photoFilePath).commit();
		UploadFileRequest request = new UploadFileRequest(params,
				new UploadFileRequest.ResponseListener() {
					@Override
					public void onError(Exception e) {
						// Only a tip is shown. The tag stays "1", so pressing the button again
						// retries the upload with a new key.
						dismissProgress();
						Common.tips(IdentityPhotoActivity.this, "网络异常了，请重试！");
					}
					@Override
					public void onResponse(JSONObject response) {
						dismissProgress();
						// the response carries ID data and file secrets, so only its arrival is logged
						MyLogger.e("upload response received");
						onOCRResult(response.toString());
					}
				});
		request.handler();
	}
}
