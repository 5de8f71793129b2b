package dalravex.cardrec;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The scan screen's camera: opens it on the preview surface, hands single preview frames to the
 * decoder on request, focuses and switches the torch. pausePreview closes the camera again.
 */
public final class CameraController {

    /**
     * Preview settings: the largest supported preview size within maxWidth x maxHeight is used,
     * and read back as the camera resolution once the camera runs.
     */
    public static final class Config {
        private final int maxWidth = 1920;
        private final int maxHeight = 1080;
        private final Point cameraResolution = new Point();

        public Point getCameraResolution() {
            return cameraResolution;
        }
    }

    private static CameraController instance;

    private final Config config = new Config();
    private Camera camera;
    private SurfaceHolder previewHolder;
    private CaptureActivity activity;
    private Handler frameHandler;
    private int frameMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            Handler handler = frameHandler;
            if (handler != null && data != null) {
                frameHandler = null;
                Point size = config.getCameraResolution();
                handler.obtainMessage(frameMessage, size.x, size.y, data).sendToTarget();
            }
        }
    };

    private CameraController() {
    }

    public static void init(Application application) {
        if (instance == null) {
            instance = new CameraController();
        }
    }

    public static CameraController getInstance() {
        return instance;
    }

    public void setPreviewHolder(SurfaceHolder holder) {
        this.previewHolder = holder;
    }

    public Config getConfig() {
        return config;
    }

    public Point getPreviewSize() {
        return config.getCameraResolution();
    }

    /**
     * Opens the camera (RuntimeException when it can't be had) and starts its preview on the holder
     * set before (IOException when the surface can't take it).
     */
    public void startCamera(Activity activity, int cameraId, Config config) throws IOException {
        if (camera == null) {
            camera = Camera.open(cameraId);
        }
        this.activity = (CaptureActivity) activity;
        camera.setPreviewDisplay(previewHolder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= config.maxWidth && size.height <= config.maxHeight
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        config.cameraResolution.set(previewSize.width, previewSize.height);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    /**
     * The next preview frame goes to handler as message what (arg1/arg2 = width/height,
     * obj = NV21 data); a null handler cancels the request.
     */
    void requestPreviewFrame(Handler handler, int what) {
        frameMessage = what;
        frameHandler = handler;
    }

    /**
     * Autofocus; its outcome reaches the activity as message 1005 with a Boolean.
     */
    public void requestFocus() {
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    CaptureActivity current = activity;
                    if (current != null && current.getResultHandler() != null) {
                        current.getResultHandler().obtainMessage(1005, success).sendToTarget();
                    }
                }
            });
        } catch (RuntimeException e) {
            DebugLog.d("autoFocus failed: " + e.getMessage());
        }
    }

    public void pausePreview() {
        frameHandler = null;
        activity = null;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void turnOnFlash() {
        setTorch(true);
    }

    public void turnOffFlash() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
