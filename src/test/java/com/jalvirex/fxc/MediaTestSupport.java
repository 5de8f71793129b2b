package com.jalvirex.fxc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.OpenAccountServer;
import stub.StubHttpServer;

/** The device's part for the capture screens: permissions, one front and one back camera, sounds, surfaces, time. */
public final class MediaTestSupport {
    private MediaTestSupport() {
    }

    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowCamera.clearCameraInfo();
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The open-account server stand-in's URL. */
    public static String server() throws Exception {
        StubHttpServer.start(0, Files.createTempDirectory("files").toFile());
        return OpenAccountServer.register("/fxc/servlet");
    }

    /** The surface of this view comes up. */
    public static void surfaceCreated(SurfaceView view) {
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Lets time pass on the main looper. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets real and looper time pass until the condition holds (up to 10 s). */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            pass(20);
        }
    }

    /** The JavaScript the page got that contains marker (as a script or a javascript: URL). */
    public static String pageGot(WebView webView, String marker) throws InterruptedException {
        ShadowWebView shadow = shadowOf(webView);
        String[] js = new String[1];
        until(() -> {
            for (String s : new String[] {shadow.getLastEvaluatedJavascript(), shadow.getLastLoadedUrl()}) {
                if (s != null && s.contains(marker)) {
                    js[0] = s;
                    return true;
                }
            }
            return false;
        });
        return js[0];
    }

    /** What the video encoder writes while recording (MediaRecorder is a shadow here). */
    public static void encoderWrites(File file, String take) throws Exception {
        Files.write(file.toPath(), ("\0\0\0\030ftypmp42" + take).getBytes("UTF-8"));
    }

    public static <T extends Activity> T finished(T activity) {
        if (!activity.isFinishing()) {
            throw new AssertionError(activity + " did not finish");
        }
        return activity;
    }
}
