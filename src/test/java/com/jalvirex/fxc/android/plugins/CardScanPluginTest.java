package com.jalvirex.fxc.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.jalvirex.fxc.mobile.account.tools.BankScannerManager;
import com.jalvirex.mobile.account_tf.R;

import app.AppHarness;
import dalravex.cardrec.CameraController;
import dalravex.cardrec.CaptureActivity;
import stub.StubHttpServer;
import stub.UploadServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWebView;

/**
 * 107006 and 107009 from the page: the scanner reads the card printed in the camera's frames (in the
 * engine stand-in's pixel code) and the page gets the fields, the image uploaded to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScanPluginTest {
    private static final int W = 640;
    private static final int H = 480;
    private static final String FRONT = "姓名=张三\n性别=男\n民族=汉\n出生日期=1990-03-07\n住址=北京市东城区示例路1号\n公民身份号码=110101199003071234";
    private static final String BACK = "签发机关=北京市公安局东城分局\n有效日期=20150101-20350101";

    private Application app;
    private File files;
    private ShadowWebView web;
    private int flow = 100;
    private CaptureActivity current;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        files = new File(app.getCacheDir(), "uploads");
        files.mkdirs();
        int port = Uri.parse(app.getString(R.string.ocr_upload_url)).getPort();
        StubHttpServer.start(port, files);
        if (!StubHttpServer.baseUrl().endsWith(":" + port)) {
            StubHttpServer.stop();
            StubHttpServer.start(port, files);
        }
        UploadServer.register(files);
        WebView webView = AppHarness.webView(AppHarness.launch());
        web = shadowOf(webView);
    }

    @Test
    public void idCardFrontAndBackComeBackParsedAndUploaded() throws Exception {
        String call = send("{\"funcNo\":107006,\"imgType\":\"4\"}");
        ShadowCamera camera = openScanner();
        byte[] blank = frame(null);
        for (int i = 0; i < 5; i++) {
            camera.invokePreviewCallback(blank);
            Thread.sleep(20);
            AppHarness.idle();
        }
        assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).contains("nativeCallback(" + JSONObject.quote(call)));
        JSONObject front = result(scan(camera, frame(FRONT), call));
        assertEquals("0", front.getString("errorNo"));
        assertEquals("110101199003071234", front.getString("idNo"));
        assertEquals("张三", front.getString("custName"));
        assertEquals("1990-03-07", front.getString("birthday"));
        assertEquals("男", front.getString("userSex"));
        assertEquals("汉", front.getString("ethnicName"));
        assertEquals("北京市东城区示例路1号", front.getString("native"));
        assertTrue(front.getString("frontBase64").startsWith("data:image/jpg;base64,"));
        assertTrue(new File(files, front.getString("frontFilePath").substring("/files/".length())).length() > 0);
        assertEquals(32, front.getString("frontSecret").length());

        call = send("{\"funcNo\":107006,\"imgType\":\"5\"}");
        JSONObject back = result(scan(openScanner(), frame(BACK), call));
        assertEquals("5", back.getString("img_type"));
        assertEquals("北京市公安局东城分局", back.getString("policeOrg"));
        assertEquals("2015-01-01", back.getString("idbeginDate"));
        assertEquals("2035-01-01", back.getString("idendDate"));
    }

    @Test
    public void cancelAnswersEmptyAndAnUnreadableImportFails() throws Exception {
        String call = send("{\"funcNo\":107006,\"imgType\":\"4\"}");
        openScanner();
        current.onBackPressed();
        JSONObject answer = answer(call);
        assertEquals(0, answer.getInt("errorNo"));
        assertEquals("[{}]", answer.getJSONArray("results").toString());

        call = send("{\"funcNo\":107006,\"imgType\":\"4\"}");
        openScanner();
        current.startGalleryPick();
        ShadowActivity shadowScanner = shadowOf(current);
        Intent pick = shadowScanner.getNextStartedActivityForResult().intent;
        File notAnImage = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowScanner.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
        answer = answer(call);
        assertEquals(-5, answer.getInt("errorNo"));
        assertTrue(current.isFinishing());
    }

    @Test
    public void bankCardFieldsComeFromTheFrame() throws Exception {
        String call = send("{\"funcNo\":107009}");
        Field field = BankScannerManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(null));
        camera.invokePreviewCallback(frame(null));
        JSONObject card = result(scan(camera, frame("银行名称=示例银行\n卡名称=借记卡\n卡类型=储蓄卡\n卡号=6222020200112233445\n有效期=12/30"), call));
        assertEquals("示例银行", card.getString("bankName"));
        assertEquals("借记卡", card.getString("cardName"));
        assertEquals("储蓄卡", card.getString("cardType"));
        assertEquals("6222020200112233445", card.getString("cardNum"));
        assertEquals("12/30", card.getString("validDate"));
    }

    private String send(String json) throws Exception {
        String flowNo = String.valueOf(++flow);
        Object external = web.getJavascriptInterface("external");
        external.getClass().getMethod("callMessage", String.class).invoke(external, new JSONObject(json).put("flowNo", flowNo).toString());
        AppHarness.idle();
        return flowNo;
    }

    /** Starts the scan screen the plugin asked for, with its preview surface ready, and returns its camera. */
    private ShadowCamera openScanner() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 500 && (intent == null || !CaptureActivity.class.getName().equals(intent.getComponent().getClassName())); i++) {
            Thread.sleep(10);
            AppHarness.idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        current = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        current.surfaceCreated(((SurfaceView) current.findViewById(R.id.native_IDpreview_view)).getHolder());
        Field field = CameraController.class.getDeclaredField("camera");
        field.setAccessible(true);
        return shadowOf((Camera) field.get(CameraController.getInstance()));
    }

    /** Feeds the frame until the page got its answer. */
    private JSONObject scan(ShadowCamera camera, byte[] frame, String flowNo) throws Exception {
        String marker = "nativeCallback(" + JSONObject.quote(flowNo) + ",";
        for (int i = 0; i < 1000; i++) {
            camera.invokePreviewCallback(frame);
            Thread.sleep(20);
            AppHarness.idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.contains(marker)) {
                return parse(js);
            }
        }
        throw new AssertionError("no answer");
    }

    private JSONObject answer(String flowNo) throws Exception {
        return parse(AppHarness.waitFor(web, "nativeCallback(" + JSONObject.quote(flowNo) + ",", 20000));
    }

    private static JSONObject parse(String js) throws Exception {
        return new JSONObject(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')));
    }

    private static JSONObject result(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), 0, answer.getInt("errorNo"));
        return answer.getJSONArray("results").getJSONObject(0);
    }

    /**
     * An NV21 frame: dark background, and with text a bright card over the middle whose pixels carry
     * "OCR1", the length and the UTF-8 text, two pixels of luma 128 + 8 * nibble per byte from its corner.
     */
    private static byte[] frame(String text) {
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, 0, W * H, (byte) 16);
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (text == null) {
            return nv21;
        }
        int x0 = W / 8, y0 = H / 8, cardWidth = W * 3 / 4;
        for (int y = y0; y < y0 + H * 3 / 4; y++) {
            Arrays.fill(nv21, y * W + x0, y * W + x0 + cardWidth, (byte) 220);
        }
        byte[] body = text.getBytes(Charset.forName("UTF-8"));
        byte[] data = new byte[body.length + 6];
        System.arraycopy("OCR1".getBytes(Charset.forName("UTF-8")), 0, data, 0, 4);
        data[4] = (byte) (body.length >> 8);
        data[5] = (byte) body.length;
        System.arraycopy(body, 0, data, 6, body.length);
        for (int p = 0; p < data.length * 2; p++) {
            int nibble = p % 2 == 0 ? (data[p / 2] >> 4) & 15 : data[p / 2] & 15;
            nv21[(y0 + p / cardWidth) * W + x0 + p % cardWidth] = (byte) (128 + 8 * nibble);
        }
        return nv21;
    }
}
