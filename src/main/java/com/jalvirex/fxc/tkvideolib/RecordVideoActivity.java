/*
 * Records a video from the front camera with microphone audio while the user reads a prompt on
 * screen, then passes the file to PreviewVideoActivity and waits for its result. onCreate reads
 * the intent extras, wires the views and the surface callback, fixes the output file path, loads a
 * beep, checks permissions and plays a spoken prompt. When the surface is created, the camera is
 * opened, configured and starts previewing. The start button runs startRecording, which hands the
 * unlocked camera to a MediaRecorder and starts a one-second timer; the stop button or the timer
 * reaching the maximum opens the preview. mCamera, mMediaRecorder and mTimeCount are shared by the
 * button handlers, the timer and the surface callbacks, and stop() tears them down in a fixed
 * order.
 */
package com.jalvirex.fxc.tkvideolib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.FileUtils;
import com.jalvirex.fxc.mobile.account.R;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.mobile.account.base.AudioRecordUtils;
import com.jalvirex.fxc.mobile.account.tools.MyLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RecordVideoActivity extends Activity {


    /**
     * Request code for the preview screen; onActivityResult only handles results that carry this
     * code.
     */
    private static final int PREVIEW_CODE = 100;
    private static final int DEFAULT_VIDEO_WIDTH = 480;
    private static final int DEFAULT_VIDEO_HEIGHT = 640;
    /**
     * Subdirectory appended to the external cache dir in onCreate; it is public, static and
     * non-final, so it can be changed before the activity starts.
     */
    public static String VIDEO_SAVE_PATH = "/mobiletrader";
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    /**
     * Size requested through the intent extras, defaulting to 480 by 640; openCamera matches it
     * against the sizes the camera supports, and the chosen size is stored in mVideoWidth and
     * mVideoHeight.
     */
    private int exVideoWidth;
    private int exVideoHeight;

    private TextView recordTimeTv;
    private Button startRecord, stopRecord;
    private TextView longText;
    private ProgressBar progressBar;
    private ScrollView longScroll;
    private TextView noticeTv;
    private String longReadString;
    private String readString;
    private String path = null;
    private String videoFileName;

    private String resultType;
    private String moduleName;
    private String start_time;
    private int webViewId;
    private String flowNo;

    private Timer mTimer;
    private RecordTimerTask mRecordTimerTask;
    private int recordMaxTime;
    private int recordMinTime;
    /**
     * Seconds recorded so far; startRecording resets it to 0, each timer tick adds 1, and it is
     * sent to the preview as the video length.
     */
    private int mTimeCount;
    private Drawable redPoint;

    private MediaRecorder recorder;

    private MediaRecorder mMediaRecorder;
    /**
     * True while the spoken prompt is playing; it stops startMediaPlayer from playing the prompt a
     * second time and tells the start button whether to stop playback.
     */
    private boolean mediaPlayer;

    private View tvBack;
    private Camera mCamera;
    /**
     * Preview size picked in openCamera; it is reused as the recording size, for the bit rate and
     * for the preview layout.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private SoundPool soundPool;
    private TextView tvReadyTip;
    /**
     * Stays at -1 when the camera reports no preview frame rates, and initConfig then leaves the
     * recorder's frame rate unset.
     */
    private int defaultVideoFrameRate = -1;

    /**
     * Reads the grant state of the microphone and camera permissions without requesting them. If
     * either is missing, or the microphone probe returns 1 or 2, it shows a toast, finishes the
     * activity and returns false.
     */
    private boolean checkPermission() {
        PackageManager pkm = getPackageManager();
        boolean hasAudioPermission =
                (pkm.checkPermission(Manifest.permission.RECORD_AUDIO, getApplicationContext().getPackageName())
                        == PackageManager.PERMISSION_GRANTED);
        boolean hasCameraPermission =
                (pkm.checkPermission(Manifest.permission.CAMERA, getApplicationContext().getPackageName())
                        == PackageManager.PERMISSION_GRANTED);
        if (!(hasAudioPermission && hasCameraPermission)) {
            Toast.makeText(this, "请授予相机和录音权限,否则不能进行录制！", Toast.LENGTH_SHORT).show();
            RecordVideoActivity.this.finish();
            return false;
        } else {
            // Any value other than 1 or 2 counts as success. The toast for 1 points to the
            // microphone permission and the toast for 2 to the microphone being in use.
            int state = AudioRecordUtils.getRecordState();
            if (state == 1) {
                Toast.makeText(this, "打开麦克风失败，请检查麦克风权限是否开启", Toast.LENGTH_SHORT).show();
                RecordVideoActivity.this.finish();
                return false;
            } else if (state == 2) {
                Toast.makeText(this, "打开麦克风失败，请检查麦克风是否被占用", Toast.LENGTH_SHORT).show();
                RecordVideoActivity.this.finish();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 删除视频
     */
    private void deleteVideo() {
        // The recorded file is kept only when resultType is exactly "2"; a null or any other value
        // deletes it.
        if (!"2".equals(resultType)) {
            FileUtils.deleteRecursively(new File(videoFileName));
        }
    }

    /**
     * Converts dp to pixels using the display density, so 180 dp at density 2.0 gives 360 px; it
     * returns -1 for a null context.
     */
    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the supported size with the smallest average of width and height differences, or the
     * exact match at once. For a target of width 640 and height 480 with sizes 800x600 and
     * 640x360, the first scores (160+120)/2=140 and the second (0+120)/2=60, so 640x360 wins. The
     * first candidate is always taken because the starting record is Integer.MAX_VALUE. An empty
     * list throws IndexOutOfBoundsException at the final get.
     */
    private int[] getExpectedSize(List<Camera.Size> sizes, int height, int width) {
        int choseCameraSizeIndex = 0;
        int dHeight = 0;
        int dWidth = Integer.MAX_VALUE;
        for (int index = 0; index < sizes.size(); index++) {
            if (sizes.get(index).width == width && sizes.get(index).height == height) {
                return new int[]{width, height};
            }
            int calDWidth = Math.abs(sizes.get(index).width - width);
            int calDHeight = Math.abs(sizes.get(index).height - height);
            int calTotalLen = (calDWidth + calDHeight) / 2;
            // The score to beat is rebuilt from the stored differences and uses integer division,
            // so two candidates that round to the same score keep the earlier one.
            int record = dWidth == Integer.MAX_VALUE ? Integer.MAX_VALUE : (dHeight + dWidth) / 2;
            if (calTotalLen < record) {
                dHeight = calDHeight;
                dWidth = calDWidth;
                choseCameraSizeIndex = index;
            }
        }
        return new int[]{sizes.get(choseCameraSizeIndex).width, sizes.get(choseCameraSizeIndex).height};
    }

    /**
     * Builds and starts the MediaRecorder on the already previewing camera. The calls follow
     * MediaRecorder's required order: camera, then sources, then output format, then encoders and
     * their settings, then output file, prepare and start. A failure throws to startRecording,
     * which tears everything down.
     */
    @SuppressLint("NewApi")
    private void initConfig() throws IOException {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }

        // MediaRecorder can only use a Camera that has been unlocked; releaseCameraResource locks
        // it again before releasing it.
        if (mCamera != null) {
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
        }

        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // A short list of device models uses the AAC-ELD audio encoder; all other devices use
        // plain AAC.
        if (Build.MODEL.equals("PE-TL00M") || Build.MODEL.equals("PE-UL00") || Build.MODEL.equals("PE-CL00") || Build.MODEL.equals("HM NOTE 1LTETD")) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
        } else {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mMediaRecorder.setAudioEncodingBitRate(48000);
        mMediaRecorder.setAudioSamplingRate(16000);
        // 设置视频图像的录入方向
        if (Build.MODEL.equals("N9180") || Build.MODEL.equals("U9180")) {
            mMediaRecorder.setOrientationHint(90);
        } else {
            mMediaRecorder.setOrientationHint(270);
        }

        mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);  // 设置要捕获的视频图像的宽度和高度
        int bitRate;
        // The bit rate is 1.5 bits per pixel of one frame, so 640x480 gives 460800 bits per
        // second.
        bitRate = mVideoWidth * mVideoHeight * 3 / 2;
        mMediaRecorder.setVideoEncodingBitRate(bitRate);
        if (defaultVideoFrameRate != -1) {
            mMediaRecorder.setVideoFrameRate(defaultVideoFrameRate);
        }
        mMediaRecorder.setOutputFile(videoFileName);
        // prepare must succeed before start. Both throw when the recorder state or the settings
        // are invalid, and that exception reaches the catch in startRecording.
        mMediaRecorder.prepare();
        mMediaRecorder.start();
    }

    /**
     * Puts the controls back in the idle state: the start button is shown, the timer is cleared
     * and the red dot and progress are removed.
     */
    private void onReloadUIState() {
        startRecord.setVisibility(View.VISIBLE);
        stopRecord.setVisibility(View.GONE);
        recordTimeTv.setText("00:00");
        recordTimeTv.setCompoundDrawables(null, null, null, null);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    /**
     * Opens the device's only camera, or the first front-facing one when there are several. It
     * returns false when no front camera is found among several or when zero cameras are reported.
     */
    private boolean openFrontCamera() {
        try {
            int cameraNum = Camera.getNumberOfCameras();
            // Camera.open() with no index opens the first back-facing camera and can return null.
            // The method still returns true in that case, and openCamera guards on mCamera being
            // non-null.
            if (cameraNum == 1) {
                mCamera = Camera.open();
                return true;
            } else {
                MyLogger.e("camera numbers = " + cameraNum);
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);
                        return true;
                    }
                }
            }
            // Reached when there are zero cameras or when none of several cameras faces the front;
            // openCamera then finishes the activity.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Common.tips(RecordVideoActivity.this,"相机打开失败,请检查手机拍照权限");
            return false;
        }
    }

    /**
     * @param total: 剩余录制时间/s
     */
    private void refreshCountDown(int total) {
        if (total < 60) {
            if (total < 10) {
                recordTimeTv.setText("00:0" + total);
            } else {
                recordTimeTv.setText("00:" + total);
            }
        } else {
            int seconds = total % 60;
            int minutes = total / 60;
            if (seconds < 10) {
                recordTimeTv.setText("0" + minutes + ":" + "0" + seconds);
            } else {
                recordTimeTv.setText("0" + minutes + ":" + seconds);
            }
        }
    }

    /**
     * Plays the spoken prompt once. The player is created lazily and reused, and its completion
     * and error listeners clear the mediaPlayer flag so the prompt can be played again.
     */
    private void startMediaPlayer() {
        if (mediaPlayer) {//正在放语音
            return;
        }
        mediaPlayer = true;
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.fxc_common_notice_record_prepare);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer = false;
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer = false;
                    return false;
                }
            });
        }
        mMediaPlayer.start();
    }

    // 开始录制
    private void startRecording() {
        // The output name is fixed, so an older recording at the same path is deleted before a new
        // one starts.
        if (!TextUtils.isEmpty(videoFileName)) {
            File file = new File(videoFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        // The start time is captured in local time and passed to the preview as start_time.
        start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                new Date(System.currentTimeMillis()));
        mTimeCount = 0;
        recordTimeTv.setCompoundDrawables(redPoint, null, null, null);
        recordTimeTv.setText("00:00");
        progressBar.setMax(recordMaxTime);
        progressBar.setProgress(0);
        startRecord.setVisibility(View.GONE);
        stopRecord.setVisibility(View.VISIBLE);
        stopRecord.setEnabled(true);
        // The UI switches to recording before the recorder starts. If initConfig throws, the catch
        // resets the UI through stop() and closes the activity.
        try {
            // Plays sample ID 1 once at full volume on both channels and normal speed, as the
            // start beep.
            if (soundPool != null) {
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
            initConfig();
            // The timer runs on a daemon thread. Its first tick comes one second after start and
            // then every second, and each tick posts its work to the UI thread.
            mTimer = new Timer(true);
            mRecordTimerTask = new RecordTimerTask();
            refreshCountDown(recordMaxTime);
            mTimer.schedule(mRecordTimerTask, 1000, 1000);

        } catch (Exception e) {
            e.printStackTrace();
            Common.tips(RecordVideoActivity.this, "录制异常，请重试！");
            stop();
            RecordVideoActivity.this.finish();
        }
    }

    /**
     * Tears down in dependency order: prompt audio, recording and timer, the recorder itself, then
     * the camera (relocked before release), and finally the controls back to idle. It runs when
     * the surface is destroyed and when recording fails.
     */
    private void stop() {
        stopPlayer();
        stopRecording();
        releaseRecord();
        releaseCameraResource();
        onReloadUIState();
    }

    private void stopPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mediaPlayer = false;
    }

    /**
     * Cancels the timer and task and stops the recorder but does not release it. reset returns it
     * to the idle state so initConfig can configure the same instance again.
     */
    private void stopRecording() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mRecordTimerTask != null) {
            mRecordTimerTask.cancel();
        }
        if (mMediaRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was captured. It
                // is caught here so teardown and the preview flow continue.
                mMediaRecorder.stop();
                mMediaRecorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes the surface's parent to the screen height at the preview's aspect ratio. Preview sizes
     * are landscape and the display is rotated 90°, so width and height are swapped. For a 640x480
     * preview on a 1080x1920 screen, the width is 480*1920/640=1440, and the left margin is -180
     * to centre the crop.
     */
    public void adjustPreviewSize() {
        float h = mVideoWidth;
        float w = mVideoHeight;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float p = (w * metrics.heightPixels) / h;
        ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
        // The parent's layout params are cast to FrameLayout.LayoutParams, so this relies on the
        // surface's parent sitting inside a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
        lp.width = (int) p;
        lp.height = metrics.heightPixels;
        if (p > metrics.widthPixels) {
            int left = (int) -((p - metrics.widthPixels) / 2);
            lp.setMargins(left, 0, 0, 0);
        }
        parent.setLayoutParams(lp);

        RelativeLayout mLocalArea = (RelativeLayout) findViewById(R.id.frame_local_area);
        ViewGroup.LayoutParams layoutParams = mLocalArea.getLayoutParams();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        mLocalArea.setLayoutParams(layoutParams);
    }

    public void findViews() {
        tvBack = findViewById(R.id.tv_back);
        noticeTv = (TextView) findViewById(R.id.fxc_kh_single_video_notice_text);
        startRecord = (Button) findViewById(R.id.fxc_kh_single_video_record);
        stopRecord = (Button) findViewById(R.id.fxc_kh_single_video_stop);
        mSurfaceView = (SurfaceView) findViewById(R.id.fxc_kh_single_video_surfaceview);
        recordTimeTv = (TextView) findViewById(R.id.fxc_kh_single_video__record_time);
        progressBar = (ProgressBar) findViewById(R.id.fxc_kh_single_video_progressBar);
        longScroll = (ScrollView) findViewById(R.id.fxc_kh_single_video_long_text_scroll);
        longText = (TextView) findViewById(R.id.fxc_kh_single_video_long_text);
        tvReadyTip = (TextView) findViewById(R.id.tv_ready_tip);
    }

    /**
     * Returns the first available of: the external storage root when mounted, the public Documents
     * directory on KitKat and later, or the app's internal files directory. It throws IOException
     * when none can be found.
     */
    public static String getExtSDCardPath() throws IOException {
        String path = null;

        File sdCardFile = Environment.getExternalStorageDirectory();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (null != sdCardFile) {
                path = sdCardFile.getAbsolutePath();
            }
        }

        if (null == path && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (null != Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            }
        }

        if (null == path) {
            path = ContextUtils.getContext().getFilesDir().getAbsolutePath();
        }

        if (null == path) {
            throw new IOException("can not get external storage directory");
        }

        MyLogger.d("DirectoryLoader.java...getPath()....path = " + path);
        return path;
    }

    /**
     * Reads the recording settings from the intent. The defaults are 20 seconds maximum, 10
     * seconds minimum, 480 by 640 size and a fixed prompt sentence. webViewId defaults to 0 and
     * the other string extras to null.
     */
    protected void initData() {
        moduleName = getIntent().getStringExtra("moduleName");

        recordMaxTime = getIntent().getIntExtra("longestTime", 20);
        recordMinTime = getIntent().getIntExtra("shortestTime", 10);
        readString = getIntent().getStringExtra("readString");
        longReadString = getIntent().getStringExtra("longReadString");

        exVideoWidth = getIntent().getIntExtra("videoWidth", DEFAULT_VIDEO_WIDTH);
        exVideoHeight = getIntent().getIntExtra("videoHeight", DEFAULT_VIDEO_HEIGHT);
        resultType = getIntent().getStringExtra("resultType");
        webViewId = getIntent().getIntExtra("webViewId", 0);
        flowNo = getIntent().getStringExtra("flowNo");

        if (TextUtils.isEmpty(readString)) {
            readString = "我自愿开立证券账户。";
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set here
        // to its minimum size or the dot would not appear.
        redPoint = getResources().getDrawable(R.drawable.fxc_kh_record_video_recording_point);
        redPoint.setBounds(0, 0, redPoint.getMinimumWidth(), redPoint.getMinimumHeight());
    }

    /**
     * Shows the short prompt, or the HTML long prompt in its place, and registers the surface
     * callback that drives the camera lifecycle.
     */
    protected void initViews() {
        startRecord.setVisibility(View.VISIBLE);
        stopRecord.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(readString)) {
            noticeTv.setText(readString);
        }

        if (!TextUtils.isEmpty(longReadString)) {
            noticeTv.setVisibility(View.GONE);
            longScroll.setVisibility(View.VISIBLE);
            longText.setVisibility(View.VISIBLE);
            longText.setText(Html.fromHtml(longReadString));
            // After the first layout, the scroll view is capped at 180 dp tall. The listener
            // removes itself first so the check runs only once.
            longScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    longScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (longScroll.getMeasuredHeight() > dpToPx(RecordVideoActivity.this, 180)) {
                        ViewGroup.LayoutParams lp = longScroll.getLayoutParams();
                        lp.height = (int) dpToPx(RecordVideoActivity.this, 180);
                        longScroll.setLayoutParams(lp);
                    }
                }
            });
        }

        // The camera opens in surfaceCreated because preview needs a ready surface.
        // surfaceDestroyed tears everything down through stop(), and a recreated surface opens the
        // camera again.
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            /**
             * Surface 创建成功后调用
             */
            public void surfaceCreated(SurfaceHolder holder) {
                MyLogger.e("surfaceCreated");
                try {
                    // mCamera is null on first creation and after stop() released it, for example
                    // after returning from the preview screen.
                    if (mCamera == null) {
                        openCamera();
                    }
                    if (mCamera != null) {
                        mCamera.setPreviewDisplay(mSurfaceHolder);//set the surface to be used for live preview
                        mCamera.startPreview();//start preview of live images from the camera
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Common.tips(RecordVideoActivity.this, "打开相机失败");
                }
            }

            /**
             * 当surface大小改变时 调用
             */
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                MyLogger.e("surfaceChanged");
                // Runs after surfaceCreated, so mVideoWidth and mVideoHeight already hold the
                // preview size chosen in openCamera.
                adjustPreviewSize();
            }

            /**
             * 销毁surface
             */
            public void surfaceDestroyed(SurfaceHolder holder) {
                MyLogger.e("surfaceDestroyed");
                stop();
            }
        });

        // Progress is measured in whole seconds, up to recordMaxTime.
        mSurfaceHolder.setKeepScreenOn(true);
        progressBar.setMax(recordMaxTime);
        progressBar.setProgress(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file is deleted before any result branch unless resultType is "2". RESULT_OK and
        // RESULT_CANCELED close this screen, while result 1 re-enables recording and replays the
        // prompt.
        if (requestCode == PREVIEW_CODE) {
            deleteVideo();
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (resultCode == 1) {
                startRecord.setEnabled(true);
                startMediaPlayer();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fxc_kh_activity_new_video_record);
        // A translucent pixel format and keeping the screen on are set before the views are
        // inflated into the window.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViews();
        initData();
        initViews();
        setListeners();
        try {
                // The directory is created with mkdir, which makes only the last path level. Every
                // recording is written to the same openAccount.mp4 in it.
                path = getExternalCacheDir() + VIDEO_SAVE_PATH;
                File pathFile = new File(path);
                if (!pathFile.exists()) {
                    pathFile.mkdir();
                }

                videoFileName = path + "/openAccount.mp4";
        } catch (Exception e2) {
            Toast.makeText(this, "启动视频失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The beep loaded here is played by sample ID 1 when recording starts and stops, and the
        // pool is released in onDestroy.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundPool.load(this, R.raw.tk_kh_record_video_beep, 1);// 参数2：资源ID，参数3：流的优先级
        }
        // The prompt audio plays only when the permission checks pass; otherwise checkPermission
        // has already finished the activity.
        if (checkPermission()) {
            startMediaPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Releases any previous camera, opens the front camera and configures it. It sets the display
     * orientation, picks a frame rate for the recorder and picks picture and preview sizes close
     * to the requested size. If the camera cannot be opened, or any call throws, the activity
     * finishes.
     */
    @SuppressLint("NewApi")
    public void openCamera() {
        try {
            releaseCameraResource();
            boolean opensuc = openFrontCamera();

            if (!opensuc) {
                RecordVideoActivity.this.finish();
                return;
            }

            if (mCamera != null) {

                // Display rotation and the recorder's orientation hint are paired: display 90 with
                // hint 270 on most devices, and the reverse on the listed models.
                if (Build.MODEL.equals("N9180") || Build.MODEL.equals("U9180")) {
                    mCamera.setDisplayOrientation(270);
                } else {
                    mCamera.setDisplayOrientation(90);
                }
                // 获取摄像头可以显示的帧率,取出帧率数组
                List<Integer> arrFPS = mCamera.getParameters().getSupportedPreviewFrameRates();
                if (arrFPS != null && arrFPS.size() > 0) {
                    boolean findGoodSolution = false;
                    for (int i = 0; i < arrFPS.size(); i++) {
                        int fps = arrFPS.get(i);
                        if (fps == 15) {
                            findGoodSolution = true;
                            break;
                        }
                    }
                    // 15 fps is used when the camera offers it; otherwise the first rate in the
                    // camera's list is used.
                    if (findGoodSolution) {//有15帧设置15帧
                        defaultVideoFrameRate = 15;
                    } else {//仅能设置其它帧率：则取一个帧率值作为视频帧率
                        defaultVideoFrameRate = arrFPS.get(0);
                    }
                }
                Camera.Parameters parameters = mCamera.getParameters();
                // exVideoWidth is passed as the height argument. With the defaults of 480 and 640,
                // an exact match therefore needs a size 640 wide and 480 high.
                int pictureSizeRlt[] = getExpectedSize(parameters.getSupportedPictureSizes(), exVideoWidth, exVideoHeight);
                parameters.setPictureSize(pictureSizeRlt[0], pictureSizeRlt[1]);
                // The preview size chosen here is also the recording size, because initConfig
                // passes mVideoWidth and mVideoHeight to setVideoSize.
                int previewSizeRlt[] = getExpectedSize(parameters.getSupportedPreviewSizes(), exVideoWidth, exVideoHeight);
                mVideoWidth = previewSizeRlt[0];
                mVideoHeight = previewSizeRlt[1];
                parameters.setPreviewSize(previewSizeRlt[0], previewSizeRlt[1]);
                parameters.setRotation(0);
                mCamera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecord();
            Common.tips(RecordVideoActivity.this, "无法启动相机服务，请您检测下相机状态和相机权限！");
            RecordVideoActivity.this.finish();
        }
    }

    /**
     * Relocks the camera that initConfig unlocked for the recorder, then stops the preview and
     * releases it. Clearing the field lets surfaceCreated reopen it.
     */
    public void releaseCameraResource() {
        if (mCamera != null) {
            mCamera.lock();
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Detaches the preview surface and frees the recorder; setting the field to null makes
     * initConfig build a new one.
     */
    public void releaseRecord() {
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListeners() {
        // The back button releases the recorder and finishes; the camera is released when the
        // surface is destroyed.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseRecord();
                finish();
            }
        });
        // The start tip is hidden after 1.5 seconds, and any prompt audio still playing is stopped
        // before recording begins.
        startRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvReadyTip.setVisibility(View.VISIBLE);
                tvReadyTip.setText("开始");
                tvReadyTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvReadyTip.setVisibility(View.GONE);
                    }
                }, 1500);
                if (mMediaPlayer != null && mediaPlayer)
                    stopPlayer();
                startRecording();
            }
        });
        stopRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //录制时长小于规定时间，提示
                if (mTimeCount < recordMinTime) {
                    // The stop is refused until mTimeCount reaches recordMinTime; with the
                    // defaults, the first 9 seconds are rejected.
                    Common.tips(RecordVideoActivity.this, "录制时间不得少于" + recordMinTime + "秒");
                    return;
                }
                if (soundPool != null) {
                    soundPool.play(1, 1, 1, 0, 0, 1);
                }
                // Disabling the button keeps a second tap from stopping the recorder again and
                // opening two previews.
                stopRecord.setEnabled(false);
                stopRecording();
                tvReadyTip.setVisibility(View.VISIBLE);
                tvReadyTip.setText("结束");
                // The preview opens 500 ms later, after the stop tip has shown and the file has
                // been finalised by stopRecording.
                tvReadyTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RecordVideoActivity.this, PreviewVideoActivity.class);
                        intent.putExtra("moduleName", moduleName);
                        intent.putExtra("start_time", start_time);
                        intent.putExtra("video_length", mTimeCount);
                        intent.putExtra("fileName", videoFileName);
                        intent.putExtra("resultType", resultType);
                        intent.putExtra("webViewId", webViewId);
                        intent.putExtra("flowNo", flowNo);
                        startActivityForResult(intent, PREVIEW_CODE);
                        tvReadyTip.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
    }

    /**
     * Counts elapsed seconds on the UI thread, updates the countdown and progress, and stops the
     * recording by itself at recordMaxTime.
     */
    class RecordTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Ticks that arrive after releaseRecord has cleared the recorder are ignored.
                    if (mMediaRecorder == null) {
                        return;
                    }
                    mTimeCount++;
                    int time = recordMaxTime - mTimeCount;
                    refreshCountDown(time);
                    if (mTimeCount <= recordMaxTime) {
                        progressBar.setProgress(mTimeCount);
                    }
                    // At the maximum time this triggers the stop button's handler. With the
                    // defaults of 20 and 10, the 20th tick shows 00:00, fills the progress bar and
                    // opens the preview.
                    if (mTimeCount == recordMaxTime) {
                        stopRecord.performClick();
                    }
                }

            });

        }

    }
}
