// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: the liveness engine.
// It judges only from the preview frames fed to it (NV21, luma plane): a face is in the box when the box is
// lit (mean luma >= FACE_LUMA); an action counts as done when the box's mean luma moves by ACTION_DELTA or
// more between two face frames. When every action of the group is done, the last frame fed becomes the face
// image (a JPEG file); after MAX_MISSES frames in a row without a face, detection fails with no image.
package com.jalvirex.faceliveness.liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class LivenessManager {
    static final int FACE_LUMA = 40;
    static final int ACTION_DELTA = 12;
    static final int MAX_MISSES = 30;
    private static final LivenessManager INSTANCE = new LivenessManager();

    private Context context;
    private String actionGroup;
    private LivenessListener listener;
    private boolean running;
    private int actionIndex;
    private int previousLuma;
    private int misses;
    private byte[] lastFrame;
    private int lastWidth, lastHeight, lastOrientation;

    public static LivenessManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Map<String, String> params, FaceRectProvider provider) {
        this.context = context.getApplicationContext();
        String group = params.get("actionGroup");
        actionGroup = group == null || group.isEmpty() ? "0" : group;
    }

    public void setLivenessListener(LivenessListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = context != null && listener != null;
        actionIndex = 0;
        previousLuma = -1;
        misses = 0;
        if (running) {
            listener.onActionChanged(-1, action(0));
        }
    }

    public void stop() {
        running = false;
    }

    public boolean isReady() {
        return running;
    }

    public void feedFrame(byte[] frame, int width, int height, Rect faceRect, int orientation) {
        if (!running) {
            return;
        }
        if (frame == null || width <= 0 || height <= 0 || frame.length < width * height) {
            running = false;
            listener.onError("bad frame");
            return;
        }
        Rect box = new Rect(0, 0, width, height);
        if (faceRect == null || !box.intersect(faceRect) || box.isEmpty()) {
            box.set(0, 0, width, height);
        }
        long sum = 0;
        int count = 0;
        for (int y = box.top; y < box.bottom; y += 2) {
            for (int x = box.left; x < box.right; x += 2) {
                sum += frame[y * width + x] & 0xff;
                count++;
            }
        }
        int luma = (int) (sum / count);
        if (luma < FACE_LUMA) {
            previousLuma = -1;
            listener.onFaceNotFound();
            if (++misses >= MAX_MISSES) {
                running = false;
                listener.onResult("", actionGroup);
            }
            return;
        }
        misses = 0;
        lastFrame = frame.clone();
        lastWidth = width;
        lastHeight = height;
        lastOrientation = orientation;
        listener.onFaceValid(0);
        if (previousLuma >= 0 && Math.abs(luma - previousLuma) >= ACTION_DELTA) {
            actionIndex++;
            if (actionIndex >= actionGroup.length()) {
                running = false;
                listener.onResult(saveFace(), actionGroup);
                return;
            }
            listener.onActionChanged(action(actionIndex - 1), action(actionIndex));
        }
        previousLuma = luma;
    }

    private int action(int index) {
        return Character.digit(actionGroup.charAt(index), 10);
    }

    /** The last face frame as an upright grey JPEG in the cache folder; "" if it can't be written. */
    private String saveFace() {
        int[] pixels = new int[lastWidth * lastHeight];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (lastFrame[i] & 0xff) * 0x010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, lastWidth, lastHeight, Bitmap.Config.ARGB_8888);
        Matrix rotate = new Matrix();
        rotate.postRotate(lastOrientation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, lastWidth, lastHeight, rotate, true);
        File file = new File(context.getCacheDir(), "liveness_face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    public void destroy() {
        running = false;
        listener = null;
        context = null;
        lastFrame = null;
    }
}
