// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: the preview view. Its
// surface's arrival opens the bound camera and reports onLayoutRequired then onReady (onOpenFailed if the
// camera won't open); the surface going away reports onSurfaceDestroyed.
package com.jalvirex.faceliveness.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class SenseCameraPreview extends FrameLayout implements SurfaceHolder.Callback {
    private PreviewListener previewListener;
    private CameraHolder cameraHolder;
    private SurfaceHolder surface;

    public interface PreviewListener {
        void onOpenFailed();

        void onReady();

        void onSurfaceDestroyed();

        void onLayoutRequired();
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPreviewListener(PreviewListener listener) {
        previewListener = listener;
    }

    public void bindCamera(CameraHolder holder) {
        cameraHolder = holder;
        if (surface != null) {
            startCamera();
        }
    }

    private void startCamera() {
        try {
            cameraHolder.open(surface);
        } catch (Exception e) {
            Log.e("SenseCameraPreview", "open camera failed", e);
            cameraHolder.release();
            if (previewListener != null) {
                previewListener.onOpenFailed();
            }
            return;
        }
        if (previewListener != null) {
            previewListener.onLayoutRequired();
            previewListener.onReady();
        }
    }

    public void onPause() {
        if (cameraHolder != null) {
            cameraHolder.stopPreview();
        }
    }

    public void release() {
        if (cameraHolder != null) {
            cameraHolder.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (cameraHolder != null) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        release();
        if (previewListener != null) {
            previewListener.onSurfaceDestroyed();
        }
    }
}
