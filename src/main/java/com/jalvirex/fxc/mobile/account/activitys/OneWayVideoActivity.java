/*
 * Runs a one-way video check. It opens the front camera preview on a SurfaceView and records an
 * MP4 while a one-second timer drives a mm:ss label and a progress bar. The user can then replay,
 * redo or upload the clip, and the upload result feeds a verification request whose outcome is
 * reported to the H5 page. Window focus decides who holds the camera: gaining focus opens it, and
 * losing it releases camera and recorder and resets the UI. mCamera, mMediaRecorder, mTimer,
 * mTimeCount and playVideoFlag are shared by recording and playback, so openCamera must run before
 * startRecording, and playback reuses the same timer task.
 */
package com.jalvirex.fxc.mobile.account.activitys;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jalvirex.framework.utils.FileUtils;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.android.common.Constant;
import com.jalvirex.fxc.android.ui.OpenAcBaseActivity;
import com.jalvirex.fxc.android.widget.CommonAlertDialog;
import com.jalvirex.fxc.mobile.account.R;
import com.jalvirex.fxc.mobile.account.base.AudioRecordUtils;
import com.jalvirex.fxc.mobile.account.requests.SingleFinalRequest;
import com.jalvirex.fxc.mobile.account.requests.UploadFileRequest;
import com.jalvirex.fxc.mobile.account.tools.DirectoryLoader;
import com.jalvirex.fxc.mobile.account.tools.MyLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：单向视频认证
 */
public class OneWayVideoActivity extends OpenAcBaseActivity implements SurfaceHolder.Callback {

    private TextView noticeTv;
    private TextView uploadVideo;                                           //上传视频
    private SurfaceView mSurfaceView;
    private TextView recordTimeTv;                                          //录制时间-计时
    private ProgressBar progressBar;                                        //进度条
    private TextView reloadVideo;                                           //重新录制
    private View playLayout;                                                //播放视频
    private ImageView playVideo;                                            //播放按钮
    private Button startRecord;

    /**
     * Seconds elapsed, advanced once per timer tick on the main thread; recording and replay share
     * it, and startRecording and playVideo each reset it to 0.
     */
    private int mTimeCount;                                                 //计时
    /**
     * Parsed in initData from a transformer string; it is both the progress bar maximum and the
     * tick count at which recording stops itself.
     */
    private int recordMaxTime;                                              //最长录制时长
    /**
     * A stop request made before mTimeCount reaches this value shows a tip instead of stopping.
     */
    private int recordMinTime;                                              //最小录制时长
    private Timer mTimer;// 计时器
    /**
     * Formatted as yyyy-MM-dd HH:mm:ss when recording starts and sent as start_time in
     * singleVerify.
     */
    private String start_time;
    private String videoLengthStr;                                          //视频时长（以字符串形式来传递）

    private MediaPlayer player;                                             //播放单向视频
    /**
     * The timer task also reads this, so a replay that runs to recordMaxTime ticks does not call
     * stopRecording; click and focus handlers use it to release the player first.
     */
    public int playVideoFlag = 0;                                           //是否播放视频：1播放，0不播放

    /**
     * Used only by debarRecorder for the short microphone probe; video goes through
     * mMediaRecorder.
     */
    private MediaRecorder recorder;
    /**
     * First external storage path from DirectoryLoader; the probe file and the video file are both
     * written directly under it.
     */
    private String path = null;
    /**
     * Null until the first initConfig, after which it always names path/openAccount.mp4, so each
     * new recording overwrites the same file.
     */
    private String videoFileName;

    private Camera mCamera;
    /**
     * Created per recording in initConfig and released, together with the camera, in
     * releaseResource.
     */
    private MediaRecorder mMediaRecorder;
    private SurfaceHolder mSurfaceHolder;
    private RecordTimerTask mRecordTimerTask;   //自定义的进度
    /**
     * -1 means the camera listed no preview rates, and then initConfig leaves the recorder's frame
     * rate unset.
     */
    private int defaultVideoFrameRate = -1;

    /**
     * Set in openCamera from the chosen preview size and reused as the recording size in
     * initConfig, so the video matches the preview.
     */
    private int mWidth; // 视频分辨率宽度
    private int mHeight;// 视频分辨率高度

    /**
     * Built on the main thread, so the delayed upload, delete and button-unlock runnables all run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts at 0, so the first too-short tip is always shown.
     */
    private long recordTime = 0L;                                          //上次提示录制时长不足的时间
    private Drawable redPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.fxc_kh_activity_oneway_video_record;
    }

    @Override
    public void findViews() {
        noticeTv = findViewById(R.id.fxc_kh_single_video_notice_text);
        startRecord = findViewById(R.id.fxc_kh_single_video_record);
        uploadVideo = findViewById(R.id.fxc_kh_single_video_upload);
        mSurfaceView = findViewById(R.id.fxc_kh_single_video_surfaceview);
        recordTimeTv = findViewById(R.id.fxc_kh_single_video__record_time);
        progressBar = findViewById(R.id.fxc_kh_single_video_progressBar);
        reloadVideo = findViewById(R.id.fxc_kh_single_video_reload);
        playLayout = findViewById(R.id.fxc_kh_single_video_play_lay);
        playVideo = findViewById(R.id.fxc_kh_single_video_play_btn);
    }

    @Override
    protected void initData() {
        super.initData();

        // Integer.valueOf throws NumberFormatException unless both transformer values are plain
        // integer strings.
        recordMaxTime = Integer.valueOf(transformer.getLongestTime());
        recordMinTime = Integer.valueOf(transformer.getShortestTime());

        redPoint = getResources().getDrawable(R.drawable.fxc_kh_single_video_recording_point);
        // Bounds are needed because setCompoundDrawables, used when recording starts, draws the
        // drawable at its own bounds.
        redPoint.setBounds(0, 0, redPoint.getMinimumWidth(), redPoint.getMinimumHeight());
    }

    @Override
    protected void initViews() {
        startRecord.setText("录制");
        // The click handler compares the tag, not the displayed text, to choose between starting
        // and stopping.
        startRecord.setTag("录制");
        // H5传递的单向视频提示信息
        String videoTips = transformer.getVideoTips();
        if (!TextUtils.isEmpty(videoTips)) {
            noticeTv.setText(videoTips);
        }
        // 获取surfaceView的视频holder
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);

        // Progress is counted in whole seconds, so a maximum of 60 gives a bar of 60 steps.
        progressBar.setMax(recordMaxTime);
        progressBar.setProgress(0);
    }

    @Override
    public void setListeners() {
        startRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag becomes 完成 in startRecording and returns to 录制 in onReloadUIState, so
                // one button both starts and stops.
                if (startRecord.getTag().equals("录制")) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        uploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a replay is running, the player and its timer are released at once and the
                // upload is posted after 430 ms instead of 88 ms.
                if (playVideoFlag == 0) {
                    postUploadVideo(88);
                } else {
                    refreshMediaPlayer();
                    postUploadVideo(430);
                }
            }
        });
        reloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled for 666 ms, longer than either delete delay, so
                // deleteVideo has reopened the camera before recording can start again.
                lockEnable();
                if (playVideoFlag == 0) {
                    postDeleteFile(88);
                } else {
                    // The delete is posted before the player is released, but it runs later
                    // because it is delayed; the UI reset below runs at once.
                    postDeleteFile(200);
                    refreshMediaPlayer();
                }
                onReloadUIState();
            }
        });
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置视频文件存储路径
        try {
            // get(0) throws when no path is returned; the catch turns that into a toast and closes
            // the activity before any camera or microphone work.
            path = DirectoryLoader.getExtSDCardPaths(this).get(0);
        } catch (Exception e) {
            Toast.makeText(this, "启动视频失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 试录一段音频，占用并释放麦克风
        debarRecorder();

        // The microphone probe runs before this check, so it is attempted even without
        // permissions; its errors are only logged.
        checkPermission();
    }

    /**
     * 打开前置摄像头，只有一个摄像头时打开默认摄像头
     */
    private boolean checkCameraFacingFront() {
        // Returns true once mCamera holds an open camera: the only camera when there is one,
        // otherwise the first camera reporting CAMERA_FACING_FRONT. It returns false when no front
        // camera exists or opening throws, and only the exception path shows its own tip.
        try {
            if (Camera.getNumberOfCameras() == 1) {
                mCamera = Camera.open();//设置默认打开的摄像头
                return true;
            }
            int frontIndex = -1;
            MyLogger.e("camera numbers = " + Camera.getNumberOfCameras());
            for (int cameraIndex = 0; cameraIndex < Camera.getNumberOfCameras(); cameraIndex++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraIndex, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontIndex = cameraIndex;
                    break;
                }
            }
            if (frontIndex != -1) {
                mCamera = Camera.open(frontIndex);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Common.tips(this, "相机打开失败,请检查手机拍照权限");
            return false;
        }
    }

    /**
     * 对权限进行检测，对MediaRecorder进一步进行确定
     */
    private void checkPermission() {
        // PackageManager.checkPermission reports the current grant state without prompting; a
        // missing audio or camera grant closes the activity.
        PackageManager pm = getPackageManager();
        boolean permission_audio = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.RECORD_AUDIO", getApplicationContext().getPackageName()));
        boolean permission_camera = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.CAMERA", getApplicationContext().getPackageName()));
        if (!permission_audio || !permission_camera) {
            Toast.makeText(this, "请授予相机和录音权限,否则不能进行录制！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 对麦克风做进一步判断
        int micStatus = AudioRecordUtils.getRecordState();
        // Values 1 and 2 each close the activity with a different message; any other value lets
        // setup continue.
        if (micStatus == 1) {
            Toast.makeText(this, "打开麦克风失败，请检查麦克风权限是否开启", Toast.LENGTH_SHORT).show();
            finish();
        } else if (micStatus == 2) {
            Toast.makeText(this, "打开麦克风失败，请检查麦克风是否被占用", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 短暂录制一段音频后删除临时文件
     */
    private void debarRecorder() {
        // path is set in onCreate before this runs, so the probe file sits beside the video file.
        String recordFilePath = path + "/test.amr";
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setOutputFile(recordFilePath);

            // Failures in prepare or start are only logged; stop is still attempted and its
            // exception caught, so release is reached even when start failed.
            try {
                recorder.prepare();
                recorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;

            // The probe file is deleted whether or not the probe produced any data.
            File file = new File(recordFilePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes are ignored while the play button layout is shown, that is after a
        // recording ends and before a replay or reset.
        if (playLayout.getVisibility() == View.GONE) {// 未处于录制完成后的播放界面
            // A running replay is stopped and the play button shown again; the recorded file is
            // kept.
            if (playVideoFlag == 1) { // 单向视频正在播放，切换页面，直接停止播放
                refreshMediaPlayer();
                playLayout.setVisibility(View.VISIBLE);
            } else {  // 直接切换页面，收拾现场
                // Gaining focus, including when the window first appears, opens the camera; the
                // surface callbacks do no camera work.
                if (hasFocus) {
                    openCamera();
                } else {
                    // 失去焦点，释放资源并重置界面
                    onBackRelease();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void openCamera() {
        try {
            // Any camera or recorder left from an earlier open is freed first, so repeated focus
            // gains never hold two cameras.
            releaseResource();

            boolean isOpenCamera = checkCameraFacingFront();
            if (!isOpenCamera) {
                Toast.makeText(this, "你的手机没有前置摄像头，无法启动相机服务！", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // Camera.open() without an index can return null when there is no back-facing camera,
            // so mCamera is checked even after a true result.
            if (mCamera == null) {
                return;
            }

            // mCamera竖屏必须转90度
            if (Build.MODEL.equals("N9180") || Build.MODEL.equals("U9180")) {
                mCamera.setDisplayOrientation(270);
            } else {
                mCamera.setDisplayOrientation(90);
            }

            // Chooses 15 fps if the camera lists it, otherwise the first listed rate; for example
            // [30, 24] gives 30.
            List<Integer> fps = mCamera.getParameters().getSupportedPreviewFrameRates();//获取相机支持的帧率
            if (fps != null && fps.size() > 0) {
                boolean support15fps = false;
                for (int i = 0; i < fps.size(); i++) {
                    if (fps.get(i) == 15) {
                        support15fps = true;
                    }
                }

                if (support15fps) {// 支持则设置为15帧
                    defaultVideoFrameRate = 15;
                } else {// 否则设置为第一个
                    defaultVideoFrameRate = fps.get(0);
                }
            }

            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> list = parameters.getSupportedPreviewSizes();        //获取手机支持的尺寸

            // Only the width is compared with 320; on a match the preview is set to 320x240
            // whatever that entry's height is.
            Boolean camera320240 = false;
            List<Integer> widthDiffs = new ArrayList();
            //检测摄像头含不含320 * 240
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).width - 320 == 0) {//当前检测的分辨率为320 * 240
                    parameters.setPreviewSize(320, 240);
                    camera320240 = true;
                    mWidth = 320;
                    mHeight = 240;
                    break;
                } else {
                    // add(i, ...) acts as an append because every earlier index was added too; on
                    // a match the loop breaks before adding.
                    widthDiffs.add(i, Math.abs(list.get(i).width - 320));
                }
            }

            if (!camera320240) {//没有320 * 240的分辨率，取宽度最接近320的尺寸
                // No size is exactly 320 wide, so the code keeps the index of the smallest width
                // difference. For example, widths 640, 352 and 176 give differences 320, 32 and
                // 144, and the 352-wide size is chosen. widthDiffs lines up index for index with
                // list because nothing was skipped on this path.
                int smallestDiff = widthDiffs.get(0);
                int bestIndex = 0;
                // Strict less-than keeps the earliest index on ties; for example widths 300 and
                // 340 both differ by 20, and the first listed wins.
                for (int i = 1; i < widthDiffs.size(); i++) {
                    if (widthDiffs.get(i) < smallestDiff) {
                        int current = widthDiffs.get(i);
                        widthDiffs.set(i, smallestDiff);
                        smallestDiff = current;
                        bestIndex = i;
                    }
                }
                parameters.setPreviewSize(list.get(bestIndex).width, list.get(bestIndex).height);
                mWidth = list.get(bestIndex).width;
                mHeight = list.get(bestIndex).height;
            }

            // mWidth and mHeight now hold the preview size that was just applied, and initConfig
            // reuses them as the recording size.
            mCamera.setParameters(parameters);

            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            // Unlocking lets MediaRecorder.setCamera in initConfig use the camera; releaseResource
            // locks it again before stopping the preview and releasing it.
            mCamera.unlock();
        } catch (Exception e) {
            // Any failure during setup frees the camera and closes the activity.
            releaseResource();
            Common.tips(this, "无法启动相机服务，请您检测下相机状态和相机权限！");
            finish();
        }
    }

    /**
     * 停止预览并释放摄像头
     */
    public void releaseResource() {
        // Stops and frees the video recorder first, since it uses the unlocked camera. The finally
        // block then relocks, stops and releases the camera whenever mCamera is set, even if
        // recorder cleanup threw.
        try {
            if (mMediaRecorder != null) {
                try {
                    // stop throws if the recorder never started or wrote no data; that is only
                    // logged, so release still runs.
                    mMediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCamera != null) {
                mCamera.lock();
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
    }

    //********************************** 开始录制视频的时候定义的一些设置 ********************************************
    @SuppressLint("NewApi")
    private void initConfig() {
        // 创建MediaRecorder对象
        mMediaRecorder = new MediaRecorder();

        // The camera must already be unlocked, which openCamera does as its last step.
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

        // 设置音频源为麦克风，视频源为Camera(相机)
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs its sources before setOutputFormat and the format before the
        // encoders, so these calls keep this order.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // 设置录制完成后视频的封装格式为mp4
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 设置录制的视频编码h264
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // Four device models get AAC_ELD audio; all others get AAC.
        if (!(Build.MODEL.equals("PE-TL00M") || Build.MODEL.equals("PE-UL00") || Build.MODEL.equals("PE-CL00") || "HM NOTE 1LTETD".equals(Build.MODEL))) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
        }

        // 设置音频编码的比特率
        mMediaRecorder.setAudioEncodingBitRate(48000);
        // Together with the line above, audio is 48,000 bit/s at 44,100 Hz.
        mMediaRecorder.setAudioSamplingRate(44100);

        //设置方向，与预览的旋转角度对应
        if (Build.MODEL.equals("N9180") || Build.MODEL.equals("U9180")) {
            // Each hint is paired with openCamera's display rotation for the same models: preview
            // 270 gets hint 90, and preview 90 gets hint 270.
            mMediaRecorder.setOrientationHint(90);//反向设置
        } else {
            mMediaRecorder.setOrientationHint(270);
        }

        // 设置视频录制的分辨率
        mMediaRecorder.setVideoSize(mWidth, mHeight);

        // 设置录制的视频编码比特率
        mMediaRecorder.setVideoEncodingBitRate(384 * 1024);

        // 设置录制的视频帧率
        if (defaultVideoFrameRate != -1) {
            mMediaRecorder.setVideoFrameRate(defaultVideoFrameRate);
        }

        //delete video before start record video
        if (!TextUtils.isEmpty(videoFileName)) {
            // Deletes the previous clip, which has the same fixed name set below; videoFileName is
            // empty only before the first recording.
            File delFile = new File(videoFileName);
            if (delFile.exists()) {
                delFile.delete();
            }
        }

        videoFileName = path + "/openAccount.mp4";
        mMediaRecorder.setOutputFile(videoFileName);
    }

    // 录制
    private void startRecording() {
        // Captured before the recorder starts; singleVerify later sends it as start_time.
        start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));//获取当前时间

        mTimeCount = 0;// 时间计数器重新赋值

        recordTimeTv.setCompoundDrawables(redPoint, null, null, null);
        recordTimeTv.setText("00:00");
        progressBar.setMax(recordMaxTime);
        progressBar.setProgress(0);

        // The tag switches before setup, and if setup fails the catch closes the activity.
        startRecord.setText("完成");
        startRecord.setTag("完成");

        try {
            // initConfig relies on openCamera having opened and unlocked mCamera and set mWidth
            // and mHeight; prepare must follow all of its setters.
            initConfig();
            // 准备、开始
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // 开始计时
            mTimer = new Timer(true);
            // A TimerTask can be scheduled only once, so a new one is built on the main thread
            // here; its Handler therefore binds to the main looper.
            mRecordTimerTask = new RecordTimerTask();  //自定义的进度
            if (mTimer != null) {
                // First tick after one second, then every second, so mTimeCount equals whole
                // seconds recorded.
                mTimer.schedule(mRecordTimerTask, 1000, 1000);//(run任务设置，延迟DELAY，周期)
            }
        } catch (Exception ex) {
            Common.tips(this, "录制异常，请重试！");
            ex.printStackTrace();
            releaseResource();
            finish();
        }
    }

    /**
     * 录制完成后的处理
     */
    private void stopRecording() {
        // Example: with recordMinTime 5, a tap at 3 s shows the tip and stamps recordTime. Another
        // tap 1.5 s later returns silently, and a tap 2 s or more later shows the tip again.
        if (mTimeCount < recordMinTime) {                 //时长不足时提示，两次提示间隔不少于2s
            long timeLong = System.currentTimeMillis() - recordTime;
            if (timeLong < 2000) {//小于2s不执行任何操作
                return;
            } else {
                recordTime = System.currentTimeMillis();
            }
            Common.tips(this, "录制时间不得少于" + recordMinTime + "秒");
            return;
        }

        // Releasing stops the recorder, which finishes the MP4, and frees the camera; the camera
        // is reopened only by deleteVideo or a later focus gain.
        releaseResource();
        // 关闭计时器
        if (mTimer != null) {
            // A cancelled Timer cannot be reused, so playVideo creates a new one.
            mTimer.cancel();
        }

        // The duration sent for verification is the label text, for example 00:12, not a number of
        // seconds.
        videoLengthStr = recordTimeTv.getText().toString();
        noticeTv.setVisibility(View.INVISIBLE);                 //设置播放界面
        playLayout.setVisibility(View.VISIBLE);
        startRecord.setVisibility(View.INVISIBLE);             //UI

        reloadVideo.setVisibility(View.VISIBLE);               //UI
        uploadVideo.setVisibility(View.VISIBLE);

        recordTimeTv.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Advances and shows the seconds counter once per tick. Recording and replay each create their
     * own instance.
     */
    class RecordTimerTask extends TimerTask {

        /**
         * new Handler() binds to the looper of the thread that builds the task, which is the main
         * thread in both places it is created, so handleMessage can update views.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mTimeCount++;// 时间计数增加

                // 设置显示
                int minuteAny = 60;
                int secondSee = 10;
                // Example: 7 ticks show 00:07; 75 ticks give seconds 15 and restMinute 1, shown as
                // 01:15.
                if (mTimeCount < minuteAny) {// 不足一分钟只显示秒
                    if (mTimeCount < secondSee) {
                        recordTimeTv.setText("00:" + "0" + mTimeCount);
                    } else {
                        recordTimeTv.setText("00:" + mTimeCount);
                    }
                } else {// 超过60转换为分和秒
                    int minutes = minuteAny;
                    int seconds = mTimeCount % minutes;
                    int restMinute = mTimeCount / minutes;
                    if (seconds < secondSee) {
                        recordTimeTv.setText("0" + restMinute + ":" + "0" + seconds);
                    } else {
                        recordTimeTv.setText("0" + restMinute + ":" + seconds);
                    }
                }
                // 设置时间进度条
                if (mTimeCount <= recordMaxTime) {
                    progressBar.setProgress(mTimeCount);
                }
                // 判断是否完成
                if (mTimeCount == recordMaxTime && playVideoFlag == 0) {
                    Common.tips(OneWayVideoActivity.this, "已达到最大录制时长");
                    stopRecording();
                }
            }
        };

        @Override
        public void run() {
            // Runs on the Timer's daemon thread and only posts an empty message, so all counting
            // and view updates happen on the main thread.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 短时间禁用录制按钮，防止连续点击
     */
    private void lockEnable() {
        startRecord.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecord.setEnabled(true);
            }
        }, 666L);
    }

    /**
     * 重新录制的时候，新增延迟操作
     */
    private void postDeleteFile(long delayTime) {
        // Because the runnable is delayed, the reload handler's player release and UI reset finish
        // before the file is deleted and the camera reopened.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteVideo();
            }
        }, delayTime);
    }

    /**
     * 删除视频文件
     */
    private void deleteVideo() {
        // The camera was released in stopRecording, so it is reopened here for a new recording.
        FileUtils.deleteRecursively(new File(videoFileName));
        openCamera();
    }

    /**
     * 上传视频
     */
    private void postUploadVideo(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadVideo();
            }
        }, delayTime);
    }

    /**
     * 上传视频文件
     */
    private void uploadVideo() {
        setLockTips("正在上传视频文件, 请稍后...");
        showProgress();

        // Starts from the transformer's video parameter map and adds the upload target and file;
        // filePath and fileName both carry the full path.
        HashMap<String, String> maps = transformer.createParameterVideo();
        maps.put("file_type", "video");
        maps.put("url", transformer.getUrl());
        maps.put("filePath", videoFileName);
        maps.put("fileUploadKey", transformer.getFileUploadKey());
        maps.put("fileName", videoFileName);

        new UploadFileRequest(maps, new UploadFileRequest.ResponseListener() {
            @Override
            public void onError(Exception ex) {
                dismissProgress();
                Common.tips(OneWayVideoActivity.this, "网络异常了，请重试！");
            }

            @Override
            public void onResponse(JSONObject response) {
                MyLogger.e(response.toString());
                try {
                    // A missing error_no counts as -1 and is treated as a failed upload.
                    int error_no = response.optInt("error_no", -1);//在没有值的时候默认赋值为-1
                    String error_info = response.optString("error_info", "上传视频失败!");
                    if (0 == error_no) {
                        // Only the first results entry is read; a missing results array throws
                        // JSONException, and the catch below hides the progress without a tip.
                        JSONObject results = response.getJSONArray("results").getJSONObject(0);
                        String secretKey = results.optString("secret");
                        String videoFilePath = results.optString("filepath");
                        // The progress indicator stays up here and is dismissed by singleVerify's
                        // callbacks.
                        singleVerify(secretKey, videoFilePath);
                    } else {
                        dismissProgress();
                        Common.tips(OneWayVideoActivity.this, error_info);
                        // A failed upload simulates a reload tap, which deletes the clip, reopens
                        // the camera and resets the UI for a new recording.
                        reloadVideo.performClick();
                    }
                } catch (JSONException e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            }
        }).handler();
    }

    /**
     * 验证单向视频，返回结果给H5
     */
    private void singleVerify(String... videoFileParams) {
        // Expects the secret key and then the file path, in that order.
        if (null == videoFileParams || videoFileParams.length < 2) {
            showFaceFairNotice("服务器视频文件参数异常!");
            return;
        }
        HashMap<String, String> paramsS = transformer.createParameterSingle();
        paramsS.put("url", transformer.getUrl());
        paramsS.put("start_time", start_time);
        // start_time and videoLengthStr come from the latest startRecording and stopRecording
        // calls.
        paramsS.put("video_length", videoLengthStr);
        paramsS.put("video_file_secret_key", videoFileParams[0]);
        paramsS.put("video_file_path", videoFileParams[1]);

        new SingleFinalRequest(paramsS, new SingleFinalRequest.ResponseListener() {
            @Override
            public void onError(Exception e) {
                dismissProgress();
                Common.tips(OneWayVideoActivity.this, "网络异常了，请重试！");
            }

            @Override
            public void onResponse(JSONObject obj) {
                dismissProgress();
                MyLogger.e(obj.toString());
                int error_no = obj.optInt("error_no", -1);
                String error_info = obj.optString("error_info", "人脸识别验证失败!");
                // Success reports videoFlag 0 to the H5 page and closes the activity. -999 goes to
                // the logout notice, and any other code shows a dialog that can report videoFlag
                // 1.
                if (0 == error_no) {//单向视频认证通过
                    try {
                        postWitnessResultToH5("0");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (-999 == error_no) {
                    showLogoutNoticeDialog(-999, error_info);
                } else {
                    showFaceFairNotice(error_info);
                }
            }
        }).handler();
    }

    /**
     * 将单向视频结果回传给H5
     */
    private void postWitnessResultToH5(String videoFlag) {
        try {
            // Builds a videoFlag and rejectReason pair and sends it under Constant.FUNCTION_60054;
            // rejectReason is the literal text rejectReason.
            JSONObject result = new JSONObject();
            result.put("videoFlag", videoFlag);
            result.put("rejectReason", "rejectReason");
            callbackPluginMessage(Constant.FUNCTION_60054, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showFaceFairNotice(String message) {
        // When called from a non-main thread, the call re-posts itself to the UI thread before
        // building the dialog.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.runOnUiThread(() -> showFaceFairNotice(message));
        } else {
            CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
                @Override
                public boolean onClick(DialogInterface dialog, int which) {
                    // Only a click whose which value is 24 posts the failure result; the listener
                    // returns true for every click.
                    if (which == 24) {//验证失败，通知H5
                        postWitnessResultToH5("1");
                    }
                    return true;
                }
            });
            CommonAlertDialog.showDialog(this, message, "确定", null);
        }
    }

    /**
     * 播放录制的单向视频
     */
    private void playVideo() {
        File file = new File(videoFileName);
        MyLogger.e("视频文件大小 == " + file.length() / 1024 + "kb");
        // Returns with a tip when no clip file exists.
        if (!file.exists()) {
            Common.tips(this, "你没有录制好视频");
            return;
        }
        player = new MediaPlayer();
        player.reset();
        // The player draws on the same holder the camera preview used; the camera was released in
        // stopRecording.
        player.setDisplay(mSurfaceHolder);
        try {
            player.setDataSource(videoFileName);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            Common.tips(this, "视频播放失败，请重试！");
            return;
        }
        // The bar is rescaled to the clip length in seconds, so a 12,500 ms clip gives a maximum
        // of 12, and the same tick task advances it.
        progressBar.setMax(player.getDuration() / 1000);
        progressBar.setProgress(0);
        playLayout.setVisibility(View.GONE);

        // Restarting the counter and a new timer lets the label and bar follow playback;
        // playVideoFlag 1, set below, keeps the task from calling stopRecording.
        mTimeCount = 0;
        mTimer = new Timer(true);
        mRecordTimerTask = new RecordTimerTask();
        if (mTimer != null) {
            mTimer.schedule(mRecordTimerTask, 1000, 1000);//(run任务设置，延迟DELAY，周期)
        }
        player.start();
        playVideoFlag = 1;

        // 播放完成监听
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completedPlayer) {
                // When playback ends on its own, the player and timer are released and the play
                // button is shown again.
                refreshMediaPlayer();
                playLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 播放界面完成或者切换其他页面，刷新播放功能
     */
    private void refreshMediaPlayer() {
        // Every caller either checks playVideoFlag or runs from the completion listener, so player
        // has been created by playVideo; clearing the flag first makes later handlers treat the
        // screen as not playing.
        playVideoFlag = 0;
        // 关闭计时器
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The player is not reused after release; the next replay creates a new one.
        player.reset();
        player.release();
    }

    /**
     * The holder callbacks do nothing; onWindowFocusChanged opens and releases the camera instead.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 重置视频录制相关参数
     */
    private void onBackRelease() {
        // 关闭计时器
        if (mTimer != null) {
            // Cancelling first stops ticks from updating views after the reset; only the camera
            // and recorder are released, and the clip file is left in place.
            mTimer.cancel();
        }
        // 释放摄像头
        releaseResource();

        // 重置设置为未开始录制UI
        onReloadUIState();

        progressBar.setProgress(0);
        recordTimeTv.setText("00:00");
    }

    /**
     * 重置录制中的UI
     */
    private void onReloadUIState() {
        // Returns every control to the pre-recording state; the camera and the clip file are
        // handled elsewhere, through postDeleteFile on the reload path.
        progressBar.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);

        reloadVideo.setVisibility(View.INVISIBLE);
        uploadVideo.setVisibility(View.INVISIBLE);
        startRecord.setText("录制");
        startRecord.setTag("录制");
        startRecord.setVisibility(View.VISIBLE);

        noticeTv.setVisibility(View.VISIBLE);

        recordTimeTv.setText("00:00");
        recordTimeTv.setCompoundDrawables(null, null, null, null);
        progressBar.setProgress(0);
    }

}
