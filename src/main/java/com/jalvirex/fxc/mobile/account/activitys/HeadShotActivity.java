/*
 * Runs a front-camera headshot screen and uploads the photo. A tap on the capture button calls
 * takePicture on the preview view, and the JPEG comes back through onMyJpegCallback. That callback
 * decodes the image once into a base64 data string and a saved file, then posts message 0 so the
 * user can review it. Submit goes through uploadImg to UploadFileRequest; on success
 * postSendH5Message passes secret, filepath and base64 to the plugin and closes the screen after a
 * delay. When the action is "phone", onCreate opens the image picker instead, and onActivityResult
 * scales and uploads the chosen image with no review step.
 */
package com.jalvirex.fxc.mobile.account.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.ThreadUtils;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.android.common.Constant;
import com.jalvirex.fxc.android.ui.OpenAcBaseActivity;
import com.jalvirex.fxc.mobile.account.R;
import com.jalvirex.fxc.mobile.account.base.OpenJpegCallback;
import com.jalvirex.fxc.mobile.account.requests.UploadFileRequest;
import com.jalvirex.fxc.mobile.account.tools.DirectoryLoader;
import com.jalvirex.fxc.mobile.account.tools.MyLogger;
import com.jalvirex.fxc.mobile.account.tools.OpenPhotoView;
import com.jalvirex.fxc.tkvideolib.RecordVideoActivity;

import app.core.AppContext;
import app.base.config.ImageConfig;
import app.image.BitmapUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadShotActivity extends OpenAcBaseActivity implements OpenJpegCallback
{
    private static final String TAG = "拍摄大头照Activity";
    /**
     * Folder for saved photos, set in initData from the first external path plus the video save
     * suffix; saveToFile writes here.
     */
    private String PATH;
    /**
     * Matched in onActivityResult so that only the picker result started by albumSelect is
     * handled.
     */
    private static final int REQUEST_CODE_PICK = 0x02;
    private Button takePhoto;
    private TextView reload, submitPhoto, notice;
    private RelativeLayout bottomLay;
    private ImageView mQrLineView;
    private OpenPhotoView photoView;
    // 是否已经拍照
    private boolean hasPhoto;
    /**
     * Set by saveToFile after each capture or pick; uploadImg refuses to run while it is empty.
     */
    private String photoFilePath;
    /**
     * Built as userId_imgType.jpg, so user "1001" with type "3" gives "1001_3.jpg". Every new
     * photo reuses this name in PATH.
     */
    private String filename;
    /**
     * Data URI of the last image, prefixed with "data:image/jpg;base64,". It is sent to the plugin
     * next to the upload result, and being static it is shared by all instances.
     */
    private static String base64Str;
    /**
     * Message 0 switches the screen to review state after a capture succeeds; message 1 shows a
     * tip and resets to capture state.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: //大头照获取成功
                    hasPhoto = true;
                    // Tag "reload" makes the left button restart the preview instead of closing
                    // the screen.
                    reload.setTag("reload");
                    reload.setText("重拍");
                    submitPhoto.setVisibility(View.VISIBLE);
                    // 隐藏拍照按钮
                    takePhoto.setVisibility(View.GONE);
                    break;
                case 1: //大头照获取失败
                    Common.tips(HeadShotActivity.this, "获取大头照失败,请重试!");
                    onReload();
                    hasPhoto = false;
                    break;
            }
        }
    };
    
    @Override
    public void finish()
    {
        // Closes the camera before leaving. Cancel, the back key and the delayed close after
        // submit all come through here.
        photoView.close();
        hasPhoto = false;
        super.finish();
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.fxc_kh_face_verify;
    }
    
    @Override
    protected void initData()
    {
        super.initData();
        // Without transformer there is no user id for the file name and no upload parameters, so
        // the screen closes at once.
        if (transformer == null)
        {
            Common.tips(this, "数据异常");
            finish();
            return;
        }
        List<String> externalFilesDirs = DirectoryLoader.getExtSDCardPaths(this);
        // get(0) needs DirectoryLoader to return at least one path.
        PATH = externalFilesDirs.get(0) + RecordVideoActivity.VIDEO_SAVE_PATH; 
        filename = transformer.getUserId() + "_" + transformer.getImgType() + ".jpg";
    }
    
    @Override
    protected void initViews()
    {
        photoView.setCamera_Orientation(OpenPhotoView.FRONT_CAMERA);
        // Registers this activity, so takePicture results arrive in onMyJpegCallback.
        photoView.setMyJpegCallback(this);
        // While no photo exists, the left button acts as cancel and closes the screen.
        reload.setTag("cancel");
    }

    @Override
    protected void findViews()
    {
        mQrLineView = (ImageView) findViewById(R.id.fxc_kh_picture_scan_line);
        photoView = (OpenPhotoView) findViewById(R.id.fxc_kh_face_verify_sv);
        takePhoto = (Button) findViewById(R.id.fxc_kh_face_verify_take_photo);
        reload = (TextView) findViewById(R.id.fxc_kh_face_verify_reload);
        submitPhoto = (TextView) findViewById(R.id.fxc_kh_face_verify_submit_photo);
        notice = (TextView) findViewById(R.id.fxc_kh_face_verify_notice);
        bottomLay = (RelativeLayout) findViewById(R.id.fxc_kh_face_verify_take_lay);
    }
    
    @Override
    protected void setListeners()
    {
        takePhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onTakePhoto();
            }
        });
        reload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The tag, not the text, decides the button's role; onRefreshViewState and message
                // 0 keep the two in step.
                if (reload.getTag().equals("cancel"))
                {
                    finish();
                } else
                {
                    onReload();
                }
            }
        });
        submitPhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // All controls are hidden during upload, so no second capture or submit can start;
                // the notice is shown with blank text.
                takePhoto.setVisibility(View.GONE);
                reload.setVisibility(View.GONE);
                notice.setText(" ");
                notice.setVisibility(View.VISIBLE);
                submitPhoto.setVisibility(View.GONE);
                uploadImg();
            }
        });
    }
    
    private void onTakePhoto()
    {
        // Stays disabled until onRefreshViewState enables it again, which blocks repeated
        // takePicture calls.
        takePhoto.setEnabled(false);
        photoView.takePicture();
    }
    
    
    private void uploadImg()
    {
        if(TextUtils.isEmpty(photoFilePath)) {
            Common.tips(this, "图片路径异常!");
            onReload();
            return;
        } 
        setLockTips("影像上传中，请稍后...");
        showProgress();
        HashMap<String, String> params = transformer.createParameterMap();
        params.put("image_type", "otherimg");
        params.put("filePath", photoFilePath);
        params.put("fileUploadKey", transformer.getFileUploadKey());
        new UploadFileRequest(params, new UploadFileRequest.ResponseListener()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                MyLogger.e("error_no: " + response.optString("error_no"));
                try
                {
                    // A missing error_no defaults to -1 and counts as failure, and the default
                    // error_info then gives the tip text.
                    int errorNo = response.optInt("error_no", -1);
                    String errorInfo = response.optString("error_info", "上传大头照失败!");
                    if (errorNo == 0)
                    {
                        // getJSONArray and getJSONObject throw if results is missing or empty; the
                        // outer catch then dismisses the progress.
                        JSONObject jobResults = response.getJSONArray("results").getJSONObject(0);
                        String secret = jobResults.optString("secret");
                        String filepath = jobResults.optString("filepath");
                        JSONObject sendData = new JSONObject();
                        try
                        {
                            sendData.put("secret", secret);
                            sendData.put("filepath", filepath);
                            sendData.put("base64", base64Str);
                            // Progress is not dismissed here. postSendH5Message keeps it showing
                            // and dismisses it just before closing.
                            postSendH5Message(sendData);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // A server-side failure shows the server's message and resets the screen,
                        // so the user can take the photo again.
                        dismissProgress();
                        Common.tips(getBaseContext(), errorInfo);
                        onReload();
                    }
                }
                catch (JSONException e)
                {
                    dismissProgress();
                    e.printStackTrace();
                }
            }
        
            @Override
            public void onError(Exception e)
            {
                dismissProgress();
                Common.tips(getBaseContext(), "网络异常了，请重试！");
                onReload();
            }
        }).handler();
    }
    
    /**
     * Sends the result under FUNCTION_60050 and then waits 1888 before closing, with the lock tip
     * still showing.
     */
    private void postSendH5Message(final JSONObject response)
    {
        setLockTips("影响资料上传完成,数据提交中...");
        showProgress();
        callbackPluginMessage(Constant.FUNCTION_60050, response);
        // 延时关闭页面
        ThreadUtils.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                dismissProgress();
                finish();
            }
        }, 1888);
    }

    @Override
    public void onMyJpegCallback(final byte[] data, Camera paramCamera)
    {
        if (data == null)
        {
            // A null JPEG is treated as a failed capture and resets the screen through message 1.
            mHandler.sendEmptyMessage(1);
        }
        else
        {
            // Posted to mHandler, so decoding and saving run on that handler's thread. Message 0
            // is queued after this work, so photoFilePath is set before review starts.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int quality = ImageConfig.COMPRESS_QUALITY;
                    // Decoded within 800 by 480 bounds. The same bitmap feeds both the base64
                    // string and the saved file, so the two always match.
                    Bitmap originalBitmap = BitmapUtils.decodeSampledBitmap(data, 800, 480);
                    base64Str = "data:image/jpg;base64," + BitmapUtils.toBase64(originalBitmap);
                    photoFilePath = BitmapUtils.saveToFile(originalBitmap, quality, PATH, filename);
                    mHandler.sendEmptyMessage(0);
                }
            });
        }
    }
    
    private void onReload()
    {
        // Restarts the camera preview, resets every control to capture state and clears hasPhoto.
        photoView.startPreView();
        onRefreshViewState();
        hasPhoto = false;
    }

    private void onRefreshViewState()
    {
        // Capture state has the capture button enabled, the left button as "cancel", and submit
        // and notice hidden.
        bottomLay.setVisibility(View.VISIBLE);
        mQrLineView.setVisibility(View.GONE);
        takePhoto.setVisibility(View.VISIBLE);
        reload.setVisibility(View.VISIBLE);
        reload.setText("取消");
        reload.setTag("cancel");
        notice.setVisibility(View.GONE);
        submitPhoto.setVisibility(View.GONE);
        takePhoto.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CODE_PICK)
            {
                final Uri uri = data.getData();
                // The UI is reset first. The posted block then scales the image to exactly 800 by
                // 480, saves it and uploads it without showing submit.
                onReload();
                mHandler.post(()-> {
                    Bitmap originalBitmap = AppContext.getInstance().getImageSaver().loadBitmap(uri);
                    // createScaledBitmap uses fixed output sizes, so the picked image's aspect
                    // ratio is not kept.
                    Bitmap thumbnail = Bitmap.createScaledBitmap(originalBitmap, 800, 480, true);
                    int quality = ImageConfig.COMPRESS_QUALITY;
                    base64Str = "data:image/jpg;base64," + BitmapUtils.toBase64(thumbnail);
                    photoFilePath = BitmapUtils.saveToFile(thumbnail, quality, PATH, filename);
                    uploadImg();
                });
            }
        }
        else if (resultCode == RESULT_CANCELED)
        {
            Common.tips(this, "请选择照片或者拍照");
            finish();
        } else {
            Common.tips(this, "请选择照片或者拍照");
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调起系统相册
     */
    private void albumSelect()
    {
        // The result comes back in onActivityResult under REQUEST_CODE_PICK.
        AppContext.getInstance().getImagePicker().pickImage(this, REQUEST_CODE_PICK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Action "phone" opens the album as soon as the screen is created; any other action leaves
        // the camera flow.
        if (!TextUtils.isEmpty(transformer.getAction()) && transformer.getAction().equals("phone"))
        {
            albumSelect();
        }
    }

    @Override
    protected void onStop()
    {
        // Releases the camera while hidden. onRestart reopens the front camera and resets the
        // controls, which drops any photo under review.
        photoView.close();
        super.onStop();
    }

    @Override
    protected void onRestart()
    {
        photoView.open(OpenPhotoView.FRONT_CAMERA);
        onRefreshViewState();
        super.onRestart();
    }
}
