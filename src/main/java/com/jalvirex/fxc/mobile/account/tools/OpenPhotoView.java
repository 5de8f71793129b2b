package com.jalvirex.fxc.mobile.account.tools;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalvirex.fxc.mobile.account.base.OpenJpegCallback;

/**
 * Camera preview for taking one photo: opens the chosen camera when its surface is created (or on
 * open), and hands the JPEG of takePicture() to the OpenJpegCallback (null data when no camera
 * is open).
 */
public class OpenPhotoView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int BEHIND_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int FRONT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private int cameraOrientation = BEHIND_CAMERA;
    private OpenJpegCallback jpegCallback;
    private Camera camera;
    private boolean surfaceReady;

    public OpenPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCamera_Orientation(int orientation) {
        cameraOrientation = orientation;
    }

    public void setMyJpegCallback(OpenJpegCallback callback) {
        jpegCallback = callback;
    }

    public void open(int orientation) {
        cameraOrientation = orientation;
        if (camera != null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == orientation || count == 1) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null) {
                MyLogger.e("OpenPhotoView", "no camera facing " + orientation);
                return;
            }
            camera.setDisplayOrientation(90);
            startPreView();
        } catch (Exception e) {
            MyLogger.e("OpenPhotoView", "open camera failed: " + e);
            close();
        }
    }

    public void startPreView() {
        if (camera == null) {
            open(cameraOrientation);
            return;
        }
        if (surfaceReady) {
            try {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (Exception e) {
                MyLogger.e("OpenPhotoView", "start preview failed: " + e);
            }
        }
    }

    public void takePicture() {
        if (camera == null) {
            jpegCallback.onMyJpegCallback(null, null);
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                jpegCallback.onMyJpegCallback(data, cam);
            }
        });
    }

    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        close();
    }
}
