/*
 * Wraps one android.hardware.Camera behind a single shared instance and drives its lifecycle.
 * openCamera releases any camera already held, opens the requested facing, applies focus,
 * antibanding, JPEG format, a screen-matched picture size and JPEG quality, then starts the
 * preview. startPreview resizes preview and picture through CameraSizeSelector for a target view
 * size. pausePreview, resumePreview, setFlashLight and takePicture act on the open camera, and
 * closeCamera releases it. Most of these return without action when no camera is open, while
 * setFlashLight throws. Errors from the camera API reach callers as CameraException with a
 * readable Chinese message.
 */
package com.caldalor.framework.image.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.android.jalvirex.framework.utils.ScreenUtils;

import java.io.IOException;
import java.util.List;

/**
 * 安卓的相机控制器(单例)<br/>
 */
public final class CameraController {
    /**
     * 相机单例
     */
    private static final CameraController instance = new CameraController();
    /**
     * Android弃用的Camera1对象，用来操作相机
     */
    private Camera camera;


    /**
     * 计算两个点之间距离的平方的一半，用于比较相机尺寸<br/>
     *
     * @param x0 0x坐标点
     * @param x1 1x坐标点
     * @param y0 0y坐标点
     * @param y1 1y坐标点
     * @return 两个点之间距离的平方的一半
     */
    private double halfSquaredDistance(double x0, double x1, double y0, double y1) {
        // Halving does not change which size is nearest, because the caller only compares these
        // values with each other.
        return (Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2)) / 2f;
    }


    /**
     * The constructor is private, so the eagerly built static field is the only instance.
     */
    private CameraController() {
    }


    /**
     * Every caller gets the same object and so shares its camera field; closing or reopening from
     * one caller affects all others.
     */
    public static CameraController getInstance() {
        return instance;
    }


    /**
     * Switches to automatic antibanding only when the device lists it; a null list leaves the
     * parameters unchanged.
     */
    private void applyAntibanding(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedAntibanding();
        if (modes != null && modes.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
    }


    /**
     * Uses CameraSizeSelector to give preview and picture the same aspect ratio, so the captured
     * picture has the shape of the preview.
     */
    private void applySizes(Camera.Parameters parameters, int targetWidth, int targetHeight) {
        CameraSizeSelector.SizePair pair = CameraSizeSelector.chooseSizes(parameters, targetWidth, targetHeight);
        parameters.setPreviewSize(pair.previewSize.width, pair.previewSize.height);
        parameters.setPictureSize(pair.pictureSize.width, pair.pictureSize.height);
    }


    /**
     * A state counts as supported only when its Camera.Parameters mode string is in the device
     * list; a null list means no flash mode is supported.
     */
    private boolean isFlashModeSupported(Camera.Parameters parameters, FlashLightState state) {
        List<String> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.contains(state.getValue());
    }


    /**
     * Prefers continuous picture focus and falls back to auto focus; if neither is listed, the
     * device default focus mode stays.
     */
    private void applyFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }


    private void applyPictureFormat(Camera.Parameters parameters) {
        List<Integer> formats = parameters.getSupportedPictureFormats();
        if (formats != null && formats.contains(ImageFormat.JPEG)) {
            parameters.setPictureFormat(ImageFormat.JPEG);
        }
    }


    /**
     * Picks the supported picture size nearest to the screen. Each size's width is compared with
     * the screen height and its height with the screen width. For a 1080x1920 screen, a 1920x1080
     * size scores 0, while 1280x720 scores ((1280-1920)^2 + (720-1080)^2)/2 = 269600.
     */
    private void applyClosestPictureSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null || sizes.size() == 0) {
            return;
        }
        Pair<Camera.Size, Double> closest = null;

        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();

        for (Camera.Size size : sizes) {
            double distance = halfSquaredDistance(size.width, screenHeight, size.height, screenWidth);
            // The strict comparison keeps the earliest listed size when two sizes are equally
            // near.
            if (closest == null || distance < closest.second) {
                closest = new Pair<>(size, distance);
            }
        }
        if (closest != null) {
            parameters.setPictureSize(closest.first.width, closest.first.height);
        }
    }

    /**
     * 播放相机快门声音
     */
    public void playShutterSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Loudness follows the alarm stream; when that stream is muted, no player is created at
        // all.
        int stream = AudioManager.STREAM_ALARM;
        int volume = audioManager.getStreamVolume(stream);
        if (volume == 0) {
            return;
        }
        // MediaPlayer.create returns null when the player cannot be built, so a missing sound file
        // just means no sound.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        if (mediaPlayer != null) {
            // Gain is the stream volume as a fraction of its maximum, for example 5 of 7 gives
            // about 0.71, applied to both channels.
            float gain = volume / (float) audioManager.getStreamMaxVolume(stream);
            mediaPlayer.setVolume(gain, gain);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each shutter sound creates its own player, so it is released here once
                    // playback ends.
                    mp.release();
                }

            });
            mediaPlayer.start();
        }
    }


    /**
     * 相机拍照回调
     */
    public interface PhotoCallback {
        /**
         * Receives the bytes from the JPEG stage of the capture.
         */
        void onPhotoTaken(byte[] jpegBytes);
    }


    /**
     * Does nothing when no camera is open. Of the four callbacks passed to Camera.takePicture, the
     * shutter callback plays the sound, the raw and postview callbacks drop their data, and only
     * the JPEG callback passes bytes to the caller.
     */
    public void takePicture(Context context, PhotoCallback callback) {
        if (camera == null) {
            return;
        }

        camera.takePicture(new Camera.ShutterCallback() {

            @Override
            public void onShutter() {
                playShutterSound(context);
            }

        }, new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }

        }, new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }

        }, new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                callback.onPhotoTaken(data);
            }
        });
    }


    /**
     * Stops any running preview before the sizes change, so the new preview size is applied to a
     * stopped camera. Does nothing when no camera is open. Only an IOException from attaching the
     * surface becomes a CameraException.
     */
    public void startPreview(SurfaceHolder holder, int targetWidth, int targetHeight) throws CameraException {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            applySizes(parameters, targetWidth, targetHeight);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (IOException ex) {
            throw new CameraException("相机无法将图像展示在屏幕上");
        }
    }


    /**
     * The facing constant is also used as the camera id for getCameraInfo and Camera.open. The
     * facing reported for that id is checked against the request, and a mismatch is reported as a
     * missing camera. A RuntimeException from opening or configuring becomes a "busy or no
     * permission" CameraException, and an IOException from the surface becomes a display error.
     */
    public void openCamera(boolean isBack, SurfaceHolder holder) throws CameraException {
        closeCamera();
        int facingType = isBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(facingType, info);
        if (info.facing == facingType) {
            try {
                camera = Camera.open(facingType);
                camera.setPreviewDisplay(holder);
                Camera.Parameters parameters = camera.getParameters();
                applyFocusMode(parameters);
                applyAntibanding(parameters);
                applyPictureFormat(parameters);
                // A later startPreview replaces this screen-based picture size with the one chosen
                // by applySizes.
                applyClosestPictureSize(parameters);
                // JPEG quality 85 on the 1 to 100 scale of Camera.Parameters.
                parameters.setJpegQuality(85);
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (RuntimeException e) {
                throw new CameraException("摄像头已被占用或者没有使用权限");
            } catch (IOException e) {
                throw new CameraException("相机无法将图像展示在屏幕上");
            }
        } else {
            // 摄像头的朝向与要求的不一致，说明设备没有该摄像头
            throw new CameraException(String.format("该设备没有%1$s摄像头", isBack ? "后置" : "前置"));
        }
    }


    /**
     * 设置闪光灯状态
     *
     * @param state 设置闪光灯打开或者关闭
     * @return 是否成功设置了闪光灯的状态
     */
    public boolean setFlashLight(FlashLightState state) {
        // Unlike the preview methods, this fails loudly when no camera is open.
        if (camera == null) {
            throw new IllegalArgumentException("当前没有正在使用的摄像头");
        }
        // DISABLED has an empty mode string, not a camera flash mode, so it is rejected before any
        // lookup.
        if (FlashLightState.DISABLED == state) {
            throw new IllegalArgumentException("闪光灯状态不能为FlashLightState.DISABLED");
        }

        Camera.Parameters parameters = camera.getParameters();

        // When the device does not list the mode, false is returned and the camera parameters stay
        // untouched.
        boolean successful = isFlashModeSupported(parameters, state);
        if (successful) {
            parameters.setFlashMode(state.getValue());
            camera.setParameters(parameters);
        }

        return successful;
    }


    /**
     * Stops the preview and detaches the surface before release. An IOException while detaching is
     * ignored so that release still runs. Clearing the field makes the preview and picture methods
     * return without action until openCamera is called again.
     */
    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            try {
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * Restarts the preview with the current parameters; unlike closeCamera, pause and resume keep
     * the camera open.
     */
    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }


    public void pausePreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }


    /**
     * Checked exception whose message is shown to the user and explains why the camera could not
     * be opened or displayed.
     */
    public static class CameraException extends Exception {
        public CameraException(String message) {
            super(message);
        }
    }
}
