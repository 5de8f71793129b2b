package com.jalvirex.faceliveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.jalvirex.faceliveness.camera.SenseCameraPreview;
import com.jalvirex.fxc.MediaTestSupport;

import java.util.Arrays;

import app.AppHarness;
import app.resources2.ViewIds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Plugin 107010: the page asks for a liveness check; the camera's frames decide it and make the face image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceLivenessTest {
    private static final int W = 320, H = 240;
    private android.app.Activity host;
    private WebView webView;

    @Before
    public void setUp() {
        MediaTestSupport.device();
        host = AppHarness.launch();
        webView = AppHarness.webView(host);
    }

    /** Calls 107010, lets the camera give these frame lumas, returns the page's answer's first result. */
    private JSONObject liveness(String params, int... lumas) throws Exception {
        JSONObject request = new JSONObject(params).put("funcNo", "107010").put("flowNo", "f" + lumas.length);
        Object external = shadowOf(webView).getJavascriptInterface("external");
        external.getClass().getMethod("callMessage", String.class).invoke(external, request.toString());
        AppHarness.idle();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        FaceLivenessActivity face = Robolectric.buildActivity(FaceLivenessActivity.class, started.intent).setup().get();
        SenseCameraPreview preview = face.findViewById(ViewIds.camera_preview);
        MediaTestSupport.surfaceCreated((SurfaceView) preview.getChildAt(0));
        MediaTestSupport.pass(200); // the prompt plays, then detection starts
        android.hardware.Camera camera = (android.hardware.Camera) field(field(face, "cameraHolder"), "camera");
        for (int luma : lumas) {
            byte[] frame = new byte[W * H * 3 / 2];
            Arrays.fill(frame, 0, W * H, (byte) luma);
            Arrays.fill(frame, W * H, frame.length, (byte) 128);
            shadowOf(camera).invokePreviewCallback(frame);
        }
        MediaTestSupport.finished(face);
        shadowOf(host).receiveResult(started.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        String js = MediaTestSupport.pageGot(webView, "\"" + request.getString("flowNo") + "\"");
        JSONObject answer = new JSONObject(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')));
        assertEquals(0, answer.getInt("errorNo"));
        return answer.getJSONArray("results").getJSONObject(0);
    }

    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void facePassingTheActionRepliesItsImageAndVideo() throws Exception {
        JSONObject result = liveness("{\"isNeedRecord\":\"1\",\"videoWidth\":240,\"videoHeight\":320}", 120, 160);
        assertEquals("0", result.getString("error_no"));
        String image = result.getString("base64");
        assertTrue(image.startsWith("data:image/jpg;base64,"));
        byte[] jpeg = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap face = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(H, face.getWidth()); // the front camera's frame, turned upright
        assertEquals(W, face.getHeight());
        assertEquals(160, face.getPixel(H / 2, W / 2) & 0xff, 3); // the last frame fed
        String video = result.getString("videoBase64");
        byte[] frames = Base64.decode(video.substring(video.indexOf(',') + 1), Base64.DEFAULT);
        assertEquals(2 * W * H * 3 / 2, frames.length);
        assertEquals(120, frames[0] & 0xff);
        assertTrue(result.has("start_time") && result.has("video_length"));
    }

    @Test
    public void noFaceInTheFramesRepliesFailedDetection() throws Exception {
        int[] dark = new int[30];
        JSONObject result = liveness("{\"videoWidth\":240,\"videoHeight\":320}", dark);
        assertEquals("-3", result.getString("error_no"));
        assertEquals("人脸检测失败", result.getString("error_info"));
    }
}
