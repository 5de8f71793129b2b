package com.jalvirex.fxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.caldalor.framework.web.webview.TrackedWebView;
import com.jalvirex.fxc.mobile.account.R;
import com.jalvirex.fxc.mobile.account.activitys.HeadShotActivity;
import com.jalvirex.fxc.mobile.account.activitys.IdentityPhotoActivity;
import com.jalvirex.fxc.mobile.account.activitys.OneWayVideoActivity;
import com.jalvirex.fxc.mobile.account.tools.DirectoryLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.AppHarness;
import stub.OpenAccountServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The screens the page starts by intent: each uploads to the server stand-in and sends its 6005x message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureScreensTest {
    private TrackedWebView webView;
    private Intent extras;

    @Before
    public void setUp() throws Exception {
        MediaTestSupport.device();
        Activity host = AppHarness.launch();
        webView = (TrackedWebView) AppHarness.webView(host);
        extras = new Intent().putExtra("userId", "u1").putExtra("url", MediaTestSupport.server())
                .putExtra("webViewId", webView.getWebViewId());
    }

    /** The message with this funcNo the page got: its data object. */
    private JSONObject message(int funcNo) throws Exception {
        String js = MediaTestSupport.pageGot(webView, "triggerMessage(" + funcNo);
        return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf(')')))
                .getJSONArray("results").getJSONObject(0);
    }

    /** A camera's JPEG picture. */
    private static byte[] picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 120));
        return jpeg(bitmap);
    }

    /**
     * A 1000 x 600 photo of a card in the middle of a dark table, the card's text printed the way the server
     * stand-in reads it: "OCR1", length, UTF-8 text, one bit per 8 x 8 block (bright 1, grey 0) from its corner.
     */
    private static byte[] cardPhoto(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] data = ByteBuffer.allocate(body.length + 6).put("OCR1".getBytes(StandardCharsets.UTF_8))
                .putShort((short) body.length).put(body).array();
        int[] pixels = new int[1000 * 600];
        Arrays.fill(pixels, Color.rgb(40, 40, 40));
        for (int p = 0; p < 600 * 360; p++) {
            int i = p / 600 / 8 * 75 + p % 600 / 8;
            int grey = i < data.length * 8 && (data[i / 8] & 0x80 >> i % 8) == 0 ? 150 : 230;
            pixels[(120 + p / 600) * 1000 + 200 + p % 600] = Color.rgb(grey, grey, grey);
        }
        return jpeg(Bitmap.createBitmap(pixels, 1000, 600, Bitmap.Config.ARGB_8888));
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void headShotUploadsThePhotoAndSends60050() throws Exception {
        HeadShotActivity activity = Robolectric.buildActivity(HeadShotActivity.class,
                extras.setClass(webView.getContext(), HeadShotActivity.class).putExtra("imgType", "3")).setup().get();
        activity.onMyJpegCallback(picture(640, 480), null);
        AppHarness.idle();
        activity.findViewById(R.id.fxc_kh_face_verify_submit_photo).performClick();
        JSONObject sent = message(60050);
        assertTrue(OpenAccountServer.FILES.containsKey(sent.getString("filepath")));
        assertEquals(32, sent.getString("secret").length());
        assertTrue(sent.getString("base64").startsWith("data:image/jpg;base64,/9j/"));
        assertEquals("otherimg", OpenAccountServer.lastFields.get("image_type"));
        assertEquals("u1_3.jpg", OpenAccountServer.lastFields.get("filename"));
        MediaTestSupport.pass(1900);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headShotOffersARetakeWhenTheUploadFails() throws Exception {
        HeadShotActivity activity = Robolectric.buildActivity(HeadShotActivity.class,
                extras.setClass(webView.getContext(), HeadShotActivity.class).putExtra("imgType", "3")
                        .putExtra("url", "http://127.0.0.1:1/fxc/servlet")).setup().get();
        activity.onMyJpegCallback(picture(640, 480), null);
        AppHarness.idle();
        activity.findViewById(R.id.fxc_kh_face_verify_submit_photo).performClick();
        View take = activity.findViewById(R.id.fxc_kh_face_verify_take_photo);
        MediaTestSupport.until(() -> take.getVisibility() == View.VISIBLE);
        assertTrue(take.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void identityPhotoSendsTheRecognisedFrontWith60050() throws Exception {
        IdentityPhotoActivity activity = Robolectric.buildActivity(IdentityPhotoActivity.class,
                extras.setClass(webView.getContext(), IdentityPhotoActivity.class).putExtra("imgType", "4")).setup().get();
        MediaTestSupport.pass(100); // the camera opens
        activity.onMyJpegCallback(cardPhoto("idno=110101199001011234\ncustname=张三\nsex=男"), null);
        AppHarness.idle();
        activity.findViewById(R.id.fxc_kh_takephoto_btn_takephoto).performClick(); // 识别
        JSONObject sent = message(60050);
        assertEquals("110101199001011234", sent.getString("idNo"));
        assertEquals("张三", sent.getString("custName"));
        assertTrue(OpenAccountServer.FILES.containsKey(sent.getString("frontFilePath")));
        assertTrue(sent.getString("frontBase64").startsWith("data:image/jpg;base64,"));
        assertEquals("idfrontimg", OpenAccountServer.lastFields.get("image_type"));
    }

    @Test
    public void oneWayVideoUploadsVerifiesAndSends60054() throws Exception {
        ActivityController<OneWayVideoActivity> controller = Robolectric.buildActivity(OneWayVideoActivity.class,
                extras.setClass(webView.getContext(), OneWayVideoActivity.class).putExtra("shortestTime", "1")).setup();
        OneWayVideoActivity activity = controller.windowFocusChanged(true).get();
        TextView time = activity.findViewById(R.id.fxc_kh_single_video__record_time);
        activity.findViewById(R.id.fxc_kh_single_video_record).performClick();
        MediaTestSupport.encoderWrites(new File(DirectoryLoader.getExtSDCardPaths(activity).get(0), "openAccount.mp4"), "one way");
        MediaTestSupport.until(() -> !"00:00".contentEquals(time.getText()));
        String length = time.getText().toString();
        activity.findViewById(R.id.fxc_kh_single_video_record).performClick(); // 完成
        activity.findViewById(R.id.fxc_kh_single_video_upload).performClick();
        assertEquals("0", message(60054).getString("videoFlag"));
        assertEquals(length, OpenAccountServer.lastFields.get("video_length"));
        assertTrue(activity.isFinishing());
    }

    /** The art that the code shows by name is an image file each, which BitmapFactory decodes. */
    @Test
    public void artTheCodeShowsIsImageFiles() {
        Resources res = webView.getResources();
        for (String name : new String[]{"back", "bg_id_card_capture_cover_framework_avatar_side",
                "bg_id_card_capture_cover_framework_national_emblem_side", "bg_id_card_capture_cover_framework_handheld_id_card",
                "dalravex_view_tipsbackground", "dalravex_view_quadflash", "dalravex_view_quadflashon", "dalravex_bt_takephoto",
                "fxc_kh_takephoto_main_rentou", "fxc_kh_takephoto_main_guohui", "fxc_kh_takephoto_watermark",
                "tk_kh_record_video_ic_play", "tk_kh_record_video_ic_stop"}) {
            assertNotNull(name, BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", webView.getContext().getPackageName())));
        }
    }
}
