/*
 * Runs a front-camera face liveness check and returns the result to the caller. onCreate reads the
 * video size, action group and record flag from the launching intent, then initCamera binds the
 * preview and registers this activity for preview frames. When the preview reports ready and
 * camera permission is held, liveness is set up and a spoken prompt plays; its completion or error
 * starts detection, plus video recording when requested. Each preview frame goes to the recorder
 * while recording and to LivenessManager while detecting, along with the face box mapped into
 * preview pixels. Listener callbacks update on-screen tips, and every outcome sets a result and
 * ends in cleanupAndFinish.
 */
package com.jalvirex.faceliveness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.values.LayoutResources;
import app.resources2.NoticeResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import androidx.core.content.ContextCompat;

import com.jalvirex.faceliveness.camera.CameraHolder;
import com.jalvirex.faceliveness.camera.SenseCameraPreview;
import com.jalvirex.faceliveness.liveness.FaceRectProvider;
import com.jalvirex.faceliveness.liveness.LivenessListener;
import com.jalvirex.faceliveness.liveness.LivenessManager;
import com.jalvirex.faceliveness.model.PreviewSize;
import com.jalvirex.faceliveness.record.VideoRecorder;
import com.jalvirex.faceliveness.tips.TipHelper;
import com.jalvirex.faceliveness.view.OverlayView;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.tkvideolib.RecordVideoActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FaceLivenessActivity extends AppCompatActivity implements Camera.PreviewCallback {
    private static final String TAG = FaceLivenessActivity.class.getSimpleName();

    /**
     * Built in initCamera and supplies the preview size and orientation used for face-rect
     * mapping, recorder setup and frame feeding.
     */
    private CameraHolder cameraHolder;
    private SenseCameraPreview cameraPreview;
    private ImageView faceBox;
    private View bottomBar;


    /**
     * Default to 480 and 640 from the intent, and are handed to the camera builder height first.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set just after the recorder starts; returned as startTime, and stopRecording subtracts it to
     * get recordLength.
     */
    private long recordStartTime;
    private boolean recording;
    private TextView actionTips;
    private long recordLength;
    /**
     * Holds the outcome of initLiveness, so a failed init never leads to detection when the prompt
     * later completes or errors.
     */
    private boolean livenessReady;
    private VideoRecorder videoRecorder;
    private Map<String, String> livenessParams;
    private MediaPlayer mediaPlayer;
    /**
     * Nothing here sets this back to false, so the prompt plays at most once per activity
     * instance.
     */
    public boolean promptPlaying = false;
    private String videoPath;
    private String actionGroup;

    private TextView noticeText;
    /**
     * True only when the intent extra isNeedRecord equals "1"; it gates recording in startLiveness
     * and stopLiveness and the video extras in finishWithFace.
     */
    boolean needRecord;

    private int previewWidth;
    private int previewHeight;
    /**
     * feedFrame drops every frame unless this is true; only startLiveness and stopLiveness change
     * it.
     */
    private boolean detecting = false;

    /**
     * Maps the on-screen face box into preview-image pixel coordinates; it is given to
     * LivenessManager.init and is evaluated again for every fed frame.
     */
    private FaceRectProvider faceRectProvider = new FaceRectProvider() {
        @Override
        public Rect getFaceRect() {
            int wSurfaceView = cameraPreview.getWidth();
            int hSurfaceView = cameraPreview.getHeight();

            ViewGroup faceBoxParent = (ViewGroup) faceBox.getParent();
            int wFaceBox = faceBox.getWidth();
            int hFaceBox = faceBox.getHeight();
            int lFaceBox = faceBox.getLeft();
            int tFaceBox = faceBox.getTop();
            int lFaceBox2parent = faceBoxParent.getLeft();
            int tFaceBox2parent = faceBoxParent.getTop();

            PreviewSize previewSize = cameraHolder.getPreviewSize();
            int wPreview = previewSize.getWidth();
            int hPreview = previewSize.getHeight();

            // Scale factors from view pixels to preview pixels, e.g. a 640x480 preview on a
            // 1280x960 surface gives 0.5 on both axes.
            float wRate = (float) wPreview / wSurfaceView;
            float hRate = (float) hPreview / hSurfaceView;

            // The box's left and top are relative to its parent, so the parent's own offset is
            // added to place the box in the coordinates the surface size is measured in.
            lFaceBox += lFaceBox2parent;
            tFaceBox += tFaceBox2parent;

            Rect rect = new Rect();
            // Adding 0.5 before the int cast rounds non-negative values to nearest, e.g. left 101
            // at rate 0.5 gives 50.5 + 0.5 = 51.
            rect.left = (int) (wRate * lFaceBox + 0.5f);
            rect.top = (int) (hRate * tFaceBox + 0.5f);
            rect.right = (int) (wRate * (lFaceBox + wFaceBox) + 0.5f);
            rect.bottom = (int) (hRate * (tFaceBox + hFaceBox) + 0.5f);
            return rect;
        }
    };


    /**
     * Creates the player lazily; both the completion and error listeners call
     * startLivenessIfReady, so detection begins after the prompt whether it plays through or
     * fails.
     */
    private void playPrompt() {
        if (promptPlaying) return;
        promptPlaying = true;
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, NoticeResources.fxc_faceliveness_prepare);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    startLivenessIfReady();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    FaceLivenessActivity.this.startLivenessIfReady();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener and detection is not started twice.
                    return true;
                }
            });
        }
        mediaPlayer.start();
    }

    /**
     * The flag is set only after start so onPreviewFrame never adds frames to a recorder that has
     * not started.
     */
    private void startRecording() throws IOException {
        initRecorder();
        videoRecorder.start();
        recording = true;
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * detecting is raised before the manager starts so no frame is dropped once it is running; a
     * recorder IOException goes to livenessListener.onError, which finishes with error_no -2.
     */
    private void startLiveness() {
        detecting = true;
        LivenessManager.getInstance().start();
        if (needRecord) {
            try {
                startRecording();
            } catch (IOException e) {
                e.printStackTrace();
                livenessListener.onError(e.getMessage());
            }
        }
    }

    /**
     * The final stopRecording covers the case where needRecord is false; a repeated call finds the
     * recorder null and leaves recordLength as it was.
     */
    private void release() {
        stopLiveness();
        releaseMedia();
        stopRecording();
    }

    /**
     * recordLength is computed only when a recorder existed, and nulling the recorder makes the
     * next startRecording build and prepare a new one.
     */
    private void stopRecording() {
        recording = false;
        if (null != videoRecorder) {
            videoRecorder.stop();
            recordLength = System.currentTimeMillis() - recordStartTime;
        }
        videoRecorder = null;
    }

    private void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Resets the tip helper together with the media so no tip state carries over to the next
        // screen.
        TipHelper.getInstance().reset();
    }

    private void stopLiveness() {
        detecting = false;
        LivenessManager.getInstance().stop();
        if (needRecord) {
            stopRecording();
        }
    }

    /**
     * Every exit path in this activity goes through here, so detection, prompt audio and recording
     * are stopped before finish.
     */
    private void cleanupAndFinish() {
        release();
        finish();
    }

    private boolean hasCameraPermission() {
        boolean bResult = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            bResult = false;
        }
        return bResult;
    }

    /**
     * Only shows a tip when permission is missing; it never requests it, and the caller then
     * finishes with result 0.
     */
    private boolean checkCameraPermission() {
        boolean bResult = true;
        if (!hasCameraPermission()) {
            bResult = false;
            Common.tips(this, "相机权限已被禁用，无法使用摄像头功能");
        }
        return bResult;
    }


    /**
     * Builds the recorder only when none exists, sized to the current preview; e.g. 640x480 gives
     * a bit rate of 307200 * 3 / 4 = 230400.
     */
    private void initRecorder() {
        if (videoRecorder == null) {
            PreviewSize previewSize = cameraHolder.getPreviewSize();
            previewWidth = previewSize.getWidth();
            previewHeight = previewSize.getHeight();
            videoRecorder = new VideoRecorder();
            videoRecorder.setOutputPath(videoPath);
            videoRecorder.setVideoSize(previewWidth, previewHeight);
            int biteRate = previewWidth * previewHeight * 3 / 4;
            videoRecorder.setBitRate(biteRate);
            videoRecorder.setFrameRate(44);
            videoRecorder.prepare();
        }
    }

    /**
     * Registers the preview callbacks first, then derives the output video path, then builds the
     * front camera and binds it to the preview; a failure in either try block finishes with result
     * 0.
     */
    private void initCamera() {
        cameraPreview.setPreviewListener(new SenseCameraPreview.PreviewListener() {
            @Override
            public void onOpenFailed() {
                Toast.makeText(FaceLivenessActivity.this, "启动摄像头失败", Toast.LENGTH_SHORT).show();
                FaceLivenessActivity.this.setResult(0);
                cleanupAndFinish();
            }

            @Override
            public void onReady() {
                // Permission is checked at the moment the preview is ready; livenessReady captures
                // the init result before the prompt whose end starts detection.
                if (checkCameraPermission()) {
                    livenessReady = initLiveness();
                    playPrompt();
                } else {
                    FaceLivenessActivity.this.setResult(0);
                    cleanupAndFinish();
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                Log.w(TAG, "enter surfaceDestroyed method");
                // finish() makes isFinishing true, so a surface destroyed during this activity's
                // own shutdown does not overwrite the result with a cancel.
                if (!isFinishing()) {
                    Toast.makeText(FaceLivenessActivity.this, "人脸识别已取消", Toast.LENGTH_SHORT).show();
                    FaceLivenessActivity.this.setResult(0);
                    cleanupAndFinish();
                }
            }

            @Override
            public void onLayoutRequired() {
                adjustPreviewLayout();
            }
        });
        try {
            // keeps the IOException handler valid when the path lookup declares none
            if (false) {
                throw new IOException();
            }
            String path = TextUtils.isEmpty("") ? "/mobiletrader" : "";
            // The same path is the recorder's output in initRecorder and the videoPath extra in
            // finishWithFace.
            videoPath = RecordVideoActivity.getExtSDCardPath()
                    + path
                    + "/FaceLivenessVideo.mp4";
        } catch (IOException e) {
            Toast.makeText(this, "启动拍照失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            setResult(0);
            cleanupAndFinish();
            return;
        }
        try {
            CameraHolder.CameraBuilder builder = new CameraHolder.CameraBuilder(this);
            builder.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            builder.setSize(videoHeight, videoWidth);
            cameraHolder = builder.build();
            cameraPreview.bindCamera(cameraHolder);
            // Registers this activity for preview frames, which routes every frame through
            // onPreviewFrame.
            cameraHolder.setPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "摄像头启动失败", Toast.LENGTH_SHORT).show();
            setResult(0);
            cleanupAndFinish();
        }
    }

    /**
     * actionGroup is null when the intent lacks that extra; on any exception this finishes with
     * result 0 and returns false so livenessReady stays false.
     */
    private boolean initLiveness() {
        try {
            livenessParams = new HashMap<>();
            livenessParams.put("actionGroup", actionGroup);
            LivenessManager.getInstance().init(this, livenessParams, faceRectProvider);
            LivenessManager.getInstance().setLivenessListener(livenessListener);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "初始化活体检测组件失败", e);
            Toast.makeText(this, "初始化活人检测组件失败，请重试", Toast.LENGTH_SHORT).show();
            setResult(0);
            cleanupAndFinish();
            return false;
        }
    }

    private void feedFrame(byte[] imageData) {
        if (!detecting) return;
        // Preview dimensions come from the camera holder, so the frame and the mapped face rect
        // share one coordinate space.
        if (LivenessManager.getInstance().isReady()) {
            int imgWidth = cameraHolder.getPreviewSize().getWidth();
            int imgHeight = cameraHolder.getPreviewSize().getHeight();
            if (LivenessManager.getInstance().isReady()) {
                LivenessManager.getInstance().feedFrame(imageData, imgWidth, imgHeight, faceRectProvider.getFaceRect(), cameraHolder.getOrientation());
            }
        }
    }

    /**
     * Outcomes map to results: success returns RESULT_OK with the face image, a startup error
     * returns 2 with error_no -2, and an empty image or a failure returns 2 with error_no -3.
     */
    private LivenessListener livenessListener = new LivenessListener() {
        @Override
        public void onResult(String imageData, String action) {
            // Stopping first also stops recording, which sets recordLength before finishWithFace
            // reads it.
            stopLiveness();
            // An empty image counts as a failed detection, with error_no -3. A non-empty one is
            // the face image file passed back.
            if (TextUtils.isEmpty(imageData)) {
                Log.i("livenessEvent", "人脸检测失败");
                Intent intent = new Intent();
                intent.putExtra("error_no", "-3");
                intent.putExtra("error_info", "人脸检测失败");
                setResult(2, intent);
                cleanupAndFinish();
            } else {
                Log.i("livenessEvent", "活体检测成功");
                finishWithFace(imageData);
            }
        }

        @Override
        public void onActionChanged(int preAction, int action) {
            // Action codes 0 to 3 select the tip text; any other value leaves the text unchanged
            // but is still passed to TipHelper.
            if (0 == action) {
                actionTips.setText(StringResources.fxc_liveness_blink_description);
            } else if (1 == action) {
                actionTips.setText(StringResources.fxc_liveness_mouth_description);
            } else if (2 == action) {
                actionTips.setText(StringResources.fxc_liveness_nod_description);
            } else if (3 == action) {
                actionTips.setText(StringResources.fxc_liveness_yaw_description);
            }
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, action);
        }

        @Override
        public void onFaceNotFound() {
            // Each position or occlusion warning shows the notice and passes -1 to TipHelper,
            // while onFaceValid hides the notice and passes the detector's value.
            noticeText.setText(StringResources.fxc_liveness_face_not_found);
            noticeText.setVisibility(View.VISIBLE);
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onFaceTooFar() {
            noticeText.setText(StringResources.fxc_liveness_face_too_far);
            noticeText.setVisibility(View.VISIBLE);
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, -1);
        }


        @Override
        public void onFaceTooClose() {
            noticeText.setText(StringResources.fxc_liveness_face_too_close);
            noticeText.setVisibility(View.VISIBLE);
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onFaceValid(int livenessResult) {
            noticeText.setVisibility(View.GONE);
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, livenessResult);
        }

        @Override
        public void onMouthCovered() {
            noticeText.setText(StringResources.fxc_liveness_covered_mouth);
            noticeText.setVisibility(View.VISIBLE);
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onEyeCovered() {
            noticeText.setText(StringResources.fxc_liveness_covered_eye);
            noticeText.setVisibility(View.VISIBLE);
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onNoseCovered() {
            noticeText.setText(StringResources.fxc_liveness_covered_nose);
            noticeText.setVisibility(View.VISIBLE);
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onBrowCovered() {
            noticeText.setText(StringResources.fxc_liveness_covered_brow);
            noticeText.setVisibility(View.VISIBLE);
            TipHelper.getInstance().showTip(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onError(String arg0) {
            Log.i("livenessEvent", "活体检测异常");
            Intent intent = new Intent();
            intent.putExtra("error_no", "-2");
            intent.putExtra("error_info", "人脸检测启动异常");
            setResult(2, intent);
            cleanupAndFinish();
        }

        @Override
        public void onFailure(String errMsg) {
            Log.i("livenessEvent", errMsg);
            Intent intent = new Intent();
            intent.putExtra("error_no", "-3");
            intent.putExtra("error_info", errMsg);
            setResult(2, intent);
            cleanupAndFinish();
        }
    };

    /**
     * The video path, start time and length are added only when recording was requested; otherwise
     * only faceImage is returned.
     */
    private void finishWithFace(String faceImg) {
        setResult(Activity.RESULT_OK);
        Intent intent = new Intent();
        intent.putExtra("faceImage", faceImg);
        if (needRecord) {
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("startTime", recordStartTime);
            intent.putExtra("videoLength", recordLength);
        }
        setResult(Activity.RESULT_OK, intent);
        cleanupAndFinish();
    }

    /**
     * Result 0 is the value of RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        setResult(0);
        cleanupAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutResources.tk_kh_activity_faceliveness);
        cameraPreview = (SenseCameraPreview) findViewById(ViewIds.camera_preview);
        OverlayView overlayView = (OverlayView) findViewById(ViewIds.overlay_silent);
        faceBox = (ImageView) findViewById(ViewIds.iv_liveness_box);
        actionTips = (TextView) findViewById(ViewIds.tv_action_tips);
        noticeText = (TextView) findViewById(ViewIds.tv_notice);
        bottomBar = findViewById(ViewIds.video_bottom_bar);

        // Missing extras fall back to 480 by 640.
        videoWidth = getIntent().getIntExtra("videoWidth", 480);
        videoHeight = getIntent().getIntExtra("videoHeight", 640);
        actionGroup = getIntent().getStringExtra("actionGroup");
        String str = getIntent().getStringExtra("isNeedRecord");
        // A missing extra is null and yields false here.
        needRecord = "1".equals(str);
        // The camera is set up before the bottom-bar animation; detection itself waits for the
        // preview's onReady callback and the prompt.
        initCamera();
        startBottomAnimation();
    }

    /**
     * Runs after cleanupAndFinish or when the system destroys the activity; it releases the
     * preview and tears down the shared LivenessManager instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraPreview.onPause();
        cameraPreview.release();
        releaseMedia();
        stopRecording();
        LivenessManager.getInstance().destroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames reach the recorder only between start and stop, while feedFrame applies its own
        // detecting check.
        if (videoRecorder != null && recording) {
            videoRecorder.addFrame(data);
        }
        feedFrame(data);
    }

    /**
     * Fills the screen height and derives the width from the preview's aspect ratio, treating the
     * preview height as the displayed width.
     */
    public void adjustPreviewLayout() {
        PreviewSize previewSize = cameraHolder.getPreviewSize();
        float cameraWidth = previewSize.getWidth();
        float cameraHeight = previewSize.getHeight();

        // fit the camera preview width to the screen height
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float h = dm.heightPixels;
        // E.g. a 640x480 preview on a 1080x2340 screen gives w = 480 * 2340 / 640 = 1755.
        float w = cameraHeight * h / cameraWidth;

        ViewGroup previewParent = (ViewGroup) cameraPreview.getParent();
        FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) previewParent.getLayoutParams();
        previewParams.width = (int) w;
        previewParams.height = (int) h;
        // With w = 1755 on a 1080-wide screen the left margin is -(675 / 2) = -337, which centres
        // the preview and clips both edges equally.
        if (w > dm.widthPixels) {
            // preview is too wide, hide the left side
            previewParams.setMargins((int) (-(w - dm.widthPixels) / 2f), 0, 0, 0);
        }
        previewParent.setLayoutParams(previewParams);

        // The mask layer is sized to the full screen independently of the preview's enlarged
        // width.
        RelativeLayout dragMaskLayout = (RelativeLayout) findViewById(ViewIds.frame_local_area);
        ViewGroup.LayoutParams params = dragMaskLayout.getLayoutParams();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        dragMaskLayout.setLayoutParams(params);
    }

    /**
     * Slides the bottom bar up from one of its own heights below its place to its resting
     * position, once over 800 ms, starting from the offset position.
     */
    private void startBottomAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        animation.setRepeatCount(0);
        animation.setFillBefore(true);
        animation.setRepeatMode(Animation.RESTART);
        bottomBar.startAnimation(animation);
    }

    /**
     * Called by the prompt's completion and error listeners; a failed initLiveness keeps detection
     * from starting.
     */
    private void startLivenessIfReady() {
        if (livenessReady) {
            startLiveness();
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and returns the same cancel result as the
     * system back key.
     */
    public void back(View v) {
        onBackPressed();
    }
}
