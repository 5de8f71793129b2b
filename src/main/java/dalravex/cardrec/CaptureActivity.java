package dalravex.cardrec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.engine.EngineGateway;

import dalravex.exocrengine.CardResult;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EngineCore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity showing the camera preview used for card scanning.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * The activity is held weakly so queued messages do not keep a finished activity alive. Codes:
     * 1002 cancel, 1003 timeout, 1004 focus, 1005 focus result, 1006 gallery, 1007 torch.
     */
    private static class CaptureMessageHandler extends Handler {

        private WeakReference<CaptureActivity> activityRef;

        public CaptureMessageHandler(CaptureActivity activity) {

            this.activityRef = new WeakReference<CaptureActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, the message is dropped.
            if (activityRef.get() == null) {
                return;
            }
            // 1002: cancel
            if (msg.what == 1002) {
                if (activityRef.get().cardManager.isCustomView()) {
                    activityRef.get().cardManager.notifyCustomExit();
                }
                activityRef.get().finish();
            // 1003: auto-capture timeout
            } else if (msg.what == 1003) {
                // The timer is stopped first. With no capture handler (paused or picking an
                // image), the timeout does nothing else.
                activityRef.get().stopAutoCapture();
                if (activityRef.get().captureHandler == null) {
                    return;
                }

                if (activityRef.get().cardManager.isCustomView()) {
                    activityRef.get().cardManager.onCustomTimeout(activityRef.get().captureHandler.getLastFrame());
                } else {
                    // Capture-on-timeout enables capture and keeps scanning instead of reporting
                    // failure with the last frame.
                    if (RecCardManager.getInstance().isCaptureOnTimeout()) {
                        activityRef.get().setCaptureEnabled(true);
                    } else {
                        activityRef.get().cardManager.setStatus(Status.SCAN_FAILED);
                        activityRef.get().cardManager.setFailedPhoto(activityRef.get().captureHandler.getLastFrame());
                        activityRef.get().cardManager.notifyResult();
                        activityRef.get().finish();
                    }
                }
            // 1004: camera focus
            } else if (msg.what == 1004) {
                CameraController.getInstance().requestFocus();
                if (activityRef.get().captureHandler != null) {
                    activityRef.get().captureHandler.requestAutoFocus();
                }
            // 1005: auto focus result
            } else if (msg.what == 1005) {
                // msg.obj must be a non-null Boolean; null would throw on unboxing.
                final boolean success = (Boolean) msg.obj;
                if (!success) {
                    return;
                }
                if (activityRef.get().captureHandler != null) {
                    activityRef.get().captureHandler.onAutoFocusSuccess();
                }
            // 1006: pick a photo
            } else if (msg.what == 1006) {
                activityRef.get().startGalleryPick();
            // 1007: torch light
            } else if (msg.what == 1007) {
                // msg.obj must be a non-null Boolean here too.
                final boolean on = (Boolean) msg.obj;
                if (on) {
                    CameraController.getInstance().turnOnFlash();
                } else {
                    CameraController.getInstance().turnOffFlash();
                }
            }
        }
    }

    /*
     * attributes
     */
    private Point surfaceSize = new Point(0, 0);
    private CaptureActivityHandler captureHandler;
    private CaptureMessageHandler messageHandler;

    protected boolean shutterFired;


    private SurfaceView previewView;
    private boolean surfaceReady;
    private boolean captureEnabled;
    private ScanOverlayView overlay;
    private boolean pickingImage;
    private int orientation;
    private boolean flashOn;
    private SensorManager sensorManager;
    private float lightThreshold = 5f;
    private boolean lightLow = false;
    private CardPhotoRecognizer importer;
    private OrientationEventListener orientationListener;
    private RecCardManager cardManager;
    private FrameLayout rootLayout;
    private View cardView;
    private MediaPlayer shutterPlayer;
    private Timer captureTimer;
    private TimerTask timerTask;
    private Timer timer;
    private TimerTask fallbackTask;

    /**
     * The label is added only when the expiry string is non-empty. Its margins are raw pixels.
     */
    private void showTrialExpiry(){
        if (!EngineCore.getExpiryDate().equals("")){
            TextView tv = new TextView(this);
            tv.setText("测试版到期时间:" + EngineCore.getExpiryDate());
            tv.setTextColor(Color.RED);
            tv.setTextSize(14);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            int rightMargin = 28;
            int topMargin = 14;
            lp.setMargins(0, topMargin, rightMargin,0);
            tv.setLayoutParams(lp);

            rootLayout.addView(tv);
        }
    }

    private void playShutterSound() {
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService != null) {
            int volume = audioService.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            // A muted notification stream plays no click.
            if (volume != 0) {
                if (shutterPlayer == null) {
                    // The player is created once and reused. create() can return null, hence the
                    // check below.
                    shutterPlayer = MediaPlayer.create(CaptureActivity.this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                }
                if (shutterPlayer != null) {
                    shutterPlayer.start();
                }
            }
        }
    }

    /**
     * Maps the Surface rotation constants to degrees. An unknown value counts as 0.
     */
    private int getDisplayRotation() {
        int result = 0;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int temp = windowManager.getDefaultDisplay().getRotation();
        switch (temp) {
            case Surface.ROTATION_0:
                result = 0;
                break;
            case Surface.ROTATION_90:
                result = 90;
                break;
            case Surface.ROTATION_180:
                result = 180;
                break;
            case Surface.ROTATION_270:
                result = 270;
                break;
            default:
                result = 0;
                break;

        }
        return result;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            CameraController.getInstance().setPreviewHolder(holder);
            // An IOException or RuntimeException shows a dialog whose button reports SCAN_FAILED
            // and finishes.
            CameraController.getInstance().startCamera(CaptureActivity.this, 0, CameraController.getInstance().getConfig());
        } catch (IOException | RuntimeException exception) {
            //启动预览失败
            AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
            builder.setTitle("摄像头获取失败");
            builder.setMessage("请重试");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cardManager.setStatus(Status.SCAN_FAILED);
                    cardManager.notifyResult();
                    finish();
                }
            });
            builder.setCancelable(true);
            builder.create().show();
            return;
        }
        // The capture handler is created only after the camera started, and an existing one is
        // kept.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this);
        }
    }

    public void updateReflective(boolean look) {
        CaptureActivity.this.overlay.setReflective(look);
        overlay.postInvalidate();
    }

    public void setCaptureEnabled(boolean enabled) {
        this.captureEnabled = enabled;
    }

    public boolean isCaptureEnabled() {
        return captureEnabled;
    }

    public void highlightEdges() {
        overlay.showCornerTip();
        overlay.postInvalidate();
    }

    public void setFocusIndicator(boolean look) {
        this.overlay.setfocus(look);
        overlay.postInvalidate();
    }

    public void onCaptureDone() {

    }

    public void handleResult(CardResult result) {
        // A null result is ignored, and the status is left unchanged.
        if (result == null) return;

        cardManager.setStatus(Status.SCAN_SUCCESS);
        cardManager.setResult(result);

        // With a custom view the activity stays open and only marks the result as recognized.
        if (!cardManager.isCustomView()) {
            cardManager.notifyResult();
            finish();
        } else {
            cardManager.setRecognized(true);
        }
    }

    public void showDetectedQuad(double[] quad, boolean inputNil) {
        if (!inputNil) {
            this.overlay.setQuad(quad);
            this.overlay.clearCornerTip();
            this.overlay.clearDistanceTip();
            // The overlay redraws after 2000 ms, not at once.
            this.overlay.postInvalidateDelayed(2000);
        } else {
            Notifier.show("扫描结果不为空");
            this.overlay.setQuad(quad);
            this.overlay.postInvalidate();
        }
    }

    /**
     * Any earlier timer and task are cancelled first, so only one timeout is ever pending.
     */
    public void startAutoCapture() {
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // TimerTask runs on the timer thread, so the timeout is posted as message 1003 to be
        // handled on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 1003: auto-capture timeout
                Message m = messageHandler.obtainMessage(1003);
                messageHandler.sendMessage(m);
            }
        };

        captureTimer = new Timer();
        // Timer.schedule takes the delay in milliseconds.
        captureTimer.schedule(timerTask, RecCardManager.getInstance().getTimeout());
    }

    public void stopAutoCapture() {
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void showResultOverlay() {
        this.overlay.clearDistanceTip();
        overlay.postInvalidate();
    }

    public void resetOverlay() {
        this.overlay.showDistanceTip();
        overlay.postInvalidate();
    }

    /**
     * The timeout, light listener, capture handler and preview are stopped before the picker
     * opens. pickingImage stops onResume from restarting the camera meanwhile.
     */
    public void startGalleryPick() {
        stopAutoCapture();
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightListener);
        }
        pickingImage = true;
        if (this.captureHandler != null) {
            this.captureHandler.quitSynchronously();
            this.captureHandler = null;
        }
        CameraController.getInstance().pausePreview();
        // Below API 19 the generic content chooser is used, otherwise a pick from MediaStore
        // images. Both use request code 4133.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 4133);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 4133);
        }
    }

    public void hideEdges() {
        this.overlay.clearCornerTip();
        overlay.postInvalidate();
    }

    public void hideHints() {
        this.overlay.showDistortionTip();
        overlay.postInvalidate();
    }

    public void showHints() {
        this.overlay.clearDistortionTip();
        overlay.postInvalidate();
    }

    /**
     * Clears pickingImage. If the surface is not ready yet, surfaceCreated() starts the preview
     * later.
     */
    public void openCamera() {
        pickingImage = false;
        if (sensorManager != null) {
            sensorManager.registerListener(lightListener, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
        SurfaceView previewView = (SurfaceView) findViewById(RecCardManager.getInstance().isNativePreview() ? ResourceUtils.getResourceId("id", "native_IDpreview_view") : ResourceUtils.getResourceId("id", "IDpreview_view"));
        SurfaceHolder holder = previewView.getHolder();
        if (surfaceReady) {
            startPreview(holder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public void pauseOverlay() {
        this.overlay.refresh();
    }

    void onCaptureFired() {
        shutterFired = true;
        playShutterSound();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is recognized and the camera reopened. A cancelled pick restarts the
        // timeout if enabled.
        if (resultCode == RESULT_OK) {
            // 4133: gallery pick request
            if (requestCode == 4133) {
                importer = new CardPhotoRecognizer(this);
                importer.recognizeFromIntent(data);
                openCamera();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (cardManager.isTimeoutEnabled()) {
                startAutoCapture();
            }
            openCamera();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancel is reported with an empty result before super closes the activity.
        CardResult result = new CardResult();
        cardManager.setStatus(Status.SCAN_CANCEL);
        cardManager.setResult(result);
        if (!cardManager.isCustomView()) {
            cardManager.notifyResult();
        } else {
            cardManager.notifyCustomExit();
        }

        super.onBackPressed();
    }

    /**
     * Called when activity is first created
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to landscape. The orientation listener below still tracks how the
        // device is held, for the overlay.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (RecCardManager.getInstance().isSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        cardManager = RecCardManager.getInstance();
        cardManager.setCaptureActivity(this);

        // A missing callback is treated as a killed and restarted process. The activity finishes
        // before any layout is set.
        if (cardManager.getCallback() == null) {
            Log.e("dalravex", "ProcessKilled...finish");
            finish();
            return;
        }

        setContentView(ResourceUtils.getResourceId("layout", "dalravex_native_preview"));
        CameraController.init(getApplication());

        // The engine is initialized only if not already done. On failure the dialog finishes the
        // activity when cancelled, while setup below still runs.
        if (!EngineCore.isInitialized()
                && !EngineGateway.getInstance().initEngine(this)) {
            //SDK初始化失败
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("识别核心初始化失败\n");
            builder.setMessage(EngineCore.getErrorMessage());
            builder.setCancelable(true);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    CaptureActivity.this.finish();
                }
            }).create().show();
        }

        // Must exist before startAutoCapture() at the end of onCreate, whose task posts through
        // it.
        messageHandler = new CaptureMessageHandler(this);

        if (RecCardManager.getInstance().isLightSensorEnabled()) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            sensorManager.registerListener(lightListener, lightSensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
            // Arms a one-shot flash: the listener clears this on the first dark reading, so low
            // light turns the flash on at most once.
            lightLow = true;
        }

        this.rootLayout = (FrameLayout) findViewById(ResourceUtils.getResourceId("id", "fl_id"));
        overlay = new ScanOverlayView(this, null);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setActivity(this);

        // A custom view replaces the overlay in the layout. The overlay is still created because
        // other methods draw on it.
        if (cardManager.isCustomView()) {
            cardView = cardManager.getCustomView();
            if (cardView == null) {
                this.finish();
                return;
            }
            cardManager.setCaptureActivity(this);
            // A view can have only one parent, so it is detached from a previous one first. The
            // cast assumes that parent is a FrameLayout.
            if (cardView.getParent() != null) {
                FrameLayout frameLayout = (FrameLayout) cardView.getParent();
                frameLayout.removeView(cardView);
            }
            cardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(cardView);
        } else {
            rootLayout.addView(overlay);
        }

        showTrialExpiry();

        // surfaceReady starts false, so onResume installs the surface callback instead of starting
        // the preview directly.
        surfaceReady = false;
        pickingImage = false;
        flashOn = false;

        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int rawOrientation) {
                if (rawOrientation >= 0 && overlay != null) {
                    // Adds display rotation to sensor degrees and wraps above 360. For example,
                    // raw 300 on a 90° display gives 390, which becomes 30. Negative raw values
                    // (unknown orientation) are skipped.
                    int orientation = rawOrientation + getDisplayRotation();
                    while (orientation > 360) {
                        orientation -= 360;
                    }

                    // angles between the ranges below keep the previous orientation
                    if (orientation >= 15 && orientation <= 345) {
                        if (orientation > 75 && orientation < 105) {
                            CaptureActivity.this.orientation = 4;
                        } else if (orientation > 165 && orientation < 195) {
                            CaptureActivity.this.orientation = 2;
                        } else if (orientation > 255 && orientation < 285) {
                            CaptureActivity.this.orientation = 3;
                        }
                    } else {
                        CaptureActivity.this.orientation = 1;
                    }
                    overlay.setOrientation(CaptureActivity.this.orientation);
                }
            }
        };

        if (cardManager.isTimeoutEnabled()) {
            startAutoCapture();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timeout and unregisters the light listener so neither fires into a destroyed
        // activity.
        this.stopAutoCapture();
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightListener);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (fallbackTask != null) {
            fallbackTask.cancel();
            fallbackTask = null;
        }
        if (shutterPlayer != null) {
            shutterPlayer.release();
            shutterPlayer = null;
        }
        // The custom view is detached so it can be added to a later instance.
        if (cardView != null) {
            rootLayout.removeView(cardView);
            rootLayout.removeView(overlay);
        }
        // An open progress dialog from photo import is dismissed so it does not outlive the
        // window.
        if (importer != null) {
            ProgressDialog progressDialog = importer.getProgressDialog();
            if (progressDialog != null) {
                Log.d("CaptureActivity", "onDestroy-ProgressDialog-dismiss");
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // The capture handler is stopped synchronously before the preview pauses. onResume
        // rebuilds it through startPreview().
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraController.getInstance().pausePreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while picking an image. onActivityResult reopens the camera through
        // openCamera().
        if (!pickingImage) {
            if (orientationListener != null) {
                orientationListener.enable();
            }
            // The preview view depends on isNativePreview(). surfaceChanged() reads its size from
            // this field.
            previewView = (SurfaceView) findViewById(RecCardManager.getInstance().isNativePreview() ? ResourceUtils.getResourceId("id", "native_IDpreview_view") : ResourceUtils.getResourceId("id", "IDpreview_view"));

            SurfaceHolder holder = previewView.getHolder();
            if (surfaceReady) {
                startPreview(holder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (Build.VERSION.SDK_INT < 14) {
                return false;
            }

            float x = event.getX();
            float y = event.getY();
            Point previewSize = CameraController.getInstance().getPreviewSize();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Integer math on the preview size. For 1280x720, taps with x > 1024 and y < 180
                // are passed on unhandled. Any other tap requests autofocus.
                if ((x > previewSize.x * 8 / 10) && (y < previewSize.y / 4)) {
                    return false;
                } else {
                    if (captureHandler != null) {
                        captureHandler.requestAutoFocus();
                    }

                }
                return true;
            }
        } catch (NullPointerException e) {

        }
        return false;
    }

    /**
     * A valid delegate for the camera.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * Return the size of the SurfaceView that contains the live preview.
     */
    public Point getSurfaceSize() {
        return surfaceSize;
    }

    Handler getResultHandler() {
        return messageHandler;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceSize.set(previewView.getWidth(), previewView.getHeight());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview starts once per surface lifetime and never while an image is being picked.
        if (!surfaceReady && !pickingImage) {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Reset so the next resume waits for surfaceCreated() again.
        surfaceReady = false;
    }


    public void flash(View view) {
        // flashOn changes through this toggle and the light sensor, not through message 1007.
        if (flashOn) {
            CameraController.getInstance().turnOffFlash();
            flashOn = false;
        } else {
            CameraController.getInstance().turnOnFlash();
            flashOn = true;
        }
    }

    public void back(View view) {
        cardManager.setStatus(Status.SCAN_CANCEL);
        cardManager.notifyResult();
        finish();
    }

    //区域识别

    /**
     * 自动检测图片边框
     */
    public void detectQuad(Bitmap bmp) {
        double[] quad = new double[8];
        // quad receives eight values, four x,y corner pairs.
        DALRAVEXEngine.nativeDetectCardQuadStill(bmp, quad, 1000);
        // If detection leaves all zeros, the full bitmap is used. A 1000x600 image gives
        // {0,0,1000,0,0,600,1000,600}.
        if (quad[0] == 0.0 && quad[1] == 0.0 && quad[2] == 0.0 && quad[3] == 0.0 && quad[4] == 0.0 && quad[5] == 0.0 && quad[6] == 0.0 && quad[7] == 0.0) {
            quad = new double[]
                    {0, 0, bmp.getWidth(), 0, 0, bmp.getHeight(), bmp.getWidth(), bmp.getHeight()};
        }
        RecCardManager.getInstance().setQuad(quad);
        RecCardManager.getInstance().recognizeBitmap(bmp);
    }

    /** Sensor listener used to dispatch light sensor event updates. */
    private SensorEventListener lightListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            if (overlay == null) {
                return;
            }
            float value = event.values[0];

            // values[0] of a TYPE_LIGHT sensor is lux. At or below the 5 lux threshold the flash
            // turns on, but only while lightLow is still armed.
            if (value <= lightThreshold) {
                if (lightLow) {
                    lightLow = false;
                    overlay.setbLight(true);
                    CameraController.getInstance().turnOnFlash();
                    flashOn = true;
                    overlay.invalidate();
                }
            }

            // Custom views receive every reading, not only dark ones.
            if (RecCardManager.getInstance().isCustomView()) {
                RecCardManager.getInstance().onLightChanged(value);
            }

        }
    };
}
