// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: owns the camera that
// SenseCameraPreview shows (android.hardware.Camera, opened when the preview's surface is ready).
package com.jalvirex.faceliveness.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.jalvirex.faceliveness.model.PreviewSize;

import java.io.IOException;

public class CameraHolder {
    private final int facing;
    private PreviewSize previewSize;
    private Camera camera;
    private int orientation;
    private Camera.PreviewCallback previewCallback;

    private CameraHolder(int facing, int width, int height) {
        this.facing = facing;
        this.previewSize = new PreviewSize(width, height);
    }

    public PreviewSize getPreviewSize() {
        return previewSize;
    }

    /** Clockwise rotation of the camera's frames relative to the screen's natural orientation. */
    public int getOrientation() {
        return orientation;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /** Opens the camera facing the chosen way (the only one, if just one), at the supported size nearest the wanted one. */
    void open(SurfaceHolder display) throws IOException {
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count && camera == null; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing || count == 1) {
                camera = Camera.open(i);
                orientation = info.orientation;
            }
        }
        if (camera == null) {
            throw new IOException("no camera facing " + facing);
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || distance(size) < distance(best)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
            previewSize = new PreviewSize(best.width, best.height);
        }
        camera.setPreviewDisplay(display);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    private int distance(Camera.Size size) {
        return Math.abs(size.width - previewSize.getWidth()) + Math.abs(size.height - previewSize.getHeight());
    }

    void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    void release() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static class CameraBuilder {
        private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private int width = 640;
        private int height = 480;

        public CameraBuilder(Context context) {
        }

        public CameraBuilder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraHolder build() {
            return new CameraHolder(facing, width, height);
        }
    }
}
