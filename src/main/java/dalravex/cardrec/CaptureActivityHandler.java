package dalravex.cardrec;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dalravex.exocrengine.CardResult;

import java.util.concurrent.CountDownLatch;

/**
 * Runs DecodeHandler on its own thread and feeds it one preview frame at a time: a frame that
 * gives no result asks for the next one, a result goes to the activity.
 */
final class CaptureActivityHandler extends Handler {
    /** Delay between two autofocus runs. */
    private static final long AUTO_FOCUS_INTERVAL = 2000;

    private final CaptureActivity activity;
    private final int decodeMsgId;
    private final int decodeSucceededMsgId;
    private final int decodeFailedMsgId;
    private final int quitMsgId;
    private final Thread decodeThread;
    private DecodeHandler decodeHandler;
    private boolean running = true;

    CaptureActivityHandler(final CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeMsgId = ResourceUtils.getResourceId("id", "dalravex_msg_decode");
        decodeSucceededMsgId = ResourceUtils.getResourceId("id", "dalravex_msg_decode_succeeded");
        decodeFailedMsgId = ResourceUtils.getResourceId("id", "dalravex_msg_decode_failed");
        quitMsgId = ResourceUtils.getResourceId("id", "dalravex_msg_quit");
        final CountDownLatch ready = new CountDownLatch(1);
        decodeThread = new Thread("dalravex-decode") {
            @Override
            public void run() {
                Looper.prepare();
                decodeHandler = new DecodeHandler(activity);
                ready.countDown();
                Looper.loop();
            }
        };
        decodeThread.start();
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        requestAutoFocus();
        CameraController.getInstance().requestPreviewFrame(decodeHandler, decodeMsgId);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == decodeSucceededMsgId) {
            RecCardManager.getInstance().setRecognized(true);
            activity.handleResult((CardResult) message.obj);
        } else if (message.what == decodeFailedMsgId) {
            if (!RecCardManager.getInstance().isRecognized()) {
                CameraController.getInstance().requestPreviewFrame(decodeHandler, decodeMsgId);
            }
        }
    }

    /**
     * Schedules the next autofocus run (message 1004 to the activity).
     */
    void requestAutoFocus() {
        Handler resultHandler = activity.getResultHandler();
        if (resultHandler != null) {
            resultHandler.removeMessages(1004);
            resultHandler.sendEmptyMessageDelayed(1004, AUTO_FOCUS_INTERVAL);
        }
    }

    /**
     * The camera reports sharp focus: the blur tip goes.
     */
    void onAutoFocusSuccess() {
        activity.setFocusIndicator(false);
    }

    Bitmap getLastFrame() {
        return decodeHandler.getFrameBitmap();
    }

    void quitSynchronously() {
        running = false;
        CameraController.getInstance().requestPreviewFrame(null, 0);
        Message.obtain(decodeHandler, quitMsgId).sendToTarget();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(decodeSucceededMsgId);
        removeMessages(decodeFailedMsgId);
        Handler resultHandler = activity.getResultHandler();
        if (resultHandler != null) {
            resultHandler.removeMessages(1004);
        }
    }
}
