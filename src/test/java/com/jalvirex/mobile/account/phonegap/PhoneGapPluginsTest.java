package com.jalvirex.mobile.account.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import com.jalvirex.mobile.account.activitys.PhotographActivity;
import com.jalvirex.mobile.account.activitys.assist.CameraActivity;
import com.jalvirex.mobile.account.base.PhoneGapActivity;
import com.jalvirex.mobile.account.phonegap.plugins.SoftKeyBoardPlugin;
import com.jalvirex.mobile.account.tools.EditPhotoView;
import com.jalvirex.mobile.account.tools.ImageUtil;
import com.jalvirex.mobile.account_tf.R;

import org.apache.cordova.CordovaWebView;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import app.AppHarness;
import stub.StubHttpServer;

/** The PhoneGap host page and its Cordova plugins, each called by its name in res/xml/config.xml. */
@RunWith(RobolectricTestRunner.class)
public class PhoneGapPluginsTest {
    private PhoneGapActivity activity;
    private CordovaWebView webView;
    private int calls;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(PhoneGapActivity.class).setup().get();
        webView = (CordovaWebView) AppHarness.webView(activity);
    }

    /** Plays the page's cordova.exec and returns the message of the callbackFromNative it is answered with. */
    private String exec(String service, String args) throws Exception {
        String id = service + (++calls);
        send(service, id, args);
        String js = waitFor("cordova.callbackFromNative(" + JSONObject.quote(id) + ",");
        return js.substring(js.indexOf(',', js.indexOf(id)) + 1, js.length() - 1);
    }

    private String waitFor(String marker) throws Exception {
        return AppHarness.waitFor(shadowOf(webView), marker, 20000);
    }

    @Test
    public void hostLoadsItsPageAndPluginsAnswerFromTheDevice() throws Exception {
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        activity.waitDialog("提示", "加载中", false, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.waitDialog("提示", "加载中", false, false);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        assertEquals("true,{\"version\":1,\"versionName\":\"1.0\"}", exec("GetVersionPlugin", "[]"));
        assertEquals("true,{\"channelid\":\"00012\"}", exec("GetChannelPlugin", "[]"));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c01d2e4b677");
        String uuid = UUID.nameUUIDFromBytes("5f3a9c01d2e4b677".getBytes("utf-8")).toString();
        assertEquals("true,{\"deviceUuid\":\"" + uuid + "\"}", exec("DeviceUuidPlugin", "[]"));
        assertEquals("true,{\"height\":0}", exec("SoftKeyBoardPlugin", "[{\"isShow\":\"true\",\"oldPwd\":\"\",\"maxLength\":\"6\"}]"));
        assertTrue(SoftKeyBoardPlugin.isViewAdded);
        assertEquals("false,\"Class not found: NoSuchPlugin\"", exec("NoSuchPlugin", "[]"));

        // The date picker opens on the page's date (month is 1-based on the page) and hands the picked one back.
        send("CalendarPlugin", "cal", "[{\"selector\":\"#birthday\",\"year\":\"1990\",\"month\":\"07\",\"day\":\"05\"}]");
        AppHarness.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, picker.getDatePicker().getMonth());
        assertEquals(5, picker.getDatePicker().getDayOfMonth());
        picker.updateDate(1991, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String js = waitFor("calendarCallback(");
        JSONObject picked = new JSONObject(new JSONArray("[" + js.substring(17, js.length() - 1) + "]").getString(0));
        assertEquals("#birthday", picked.getString("selector"));
        assertEquals("1991-03-09", picked.getString("date"));

        send("IDCheckPlugin", "id", "[]");
        AppHarness.idle();
        assertEquals("dalravex.cardrec.CaptureActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The video result broadcast reaches the page once VideoPlugin registered its receiver.
        assertEquals("true,null", exec("VideoPlugin", "[]"));
        activity.sendBroadcast(new Intent("com.jalvirex.action.VIDEORESULT").setPackage(activity.getPackageName())
                .putExtra("result_code", "video://x&qqApplay"));
        assertEquals("qqApplay()", waitFor("qqApplay("));
    }

    @Test
    public void photoUploadAndPictureBase64GoThroughTheServer() throws Exception {
        File root = Files.createTempDirectory("gap").toFile();
        byte[] png = png(64, 48);
        Files.write(new File(root, "pic7.png").toPath(), png);
        StubHttpServer.start(0, root);
        AtomicInteger uploads = new AtomicInteger();
        StubHttpServer.handle("/upload", exchange -> {
            String body = new String(StubHttpServer.readBody(exchange), StandardCharsets.ISO_8859_1);
            JSONObject reply = new JSONObject();
            try {
                reply.put("error_no", "0").put("cookie", exchange.getRequestHeaders().getFirst("Cookie"))
                        .put("funcNo", part(body, "funcNo")).put("user_id", part(body, "user_id"))
                        .put("image", body.contains(new String(png, StandardCharsets.ISO_8859_1)) ? "received" : "missing")
                        .put("note", "Zhang's ID\nfront");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The first upload meets a server error; the retry goes through.
            StubHttpServer.reply(exchange, uploads.incrementAndGet() == 1 ? 500 : 200, "application/json", reply.toString().getBytes("UTF-8"));
        });
        StubHttpServer.handle("/pic", exchange -> {
            String hrefCode = exchange.getRequestURI().getQuery().replaceAll(".*hrefCode=([^&]*).*", "$1");
            String reply = "{\"error_no\":\"0\",\"results\":[{\"href\":\"" + StubHttpServer.baseUrl() + "/files/" + hrefCode + ".png\"}]}";
            StubHttpServer.reply(exchange, 200, "application/json", reply.getBytes("UTF-8"));
        });

        // The camera plugin answers with MD5(r + key) and opens the photo screen with the page's fields.
        String args = new JSONObject().put("phototype", "身份证正面").put("action", "pai").put("uuid", "u-1")
                .put("user_id", "1207").put("r", "8842").put("key", "k9").put("image_no", "4")
                .put("url", StubHttpServer.baseUrl() + "/upload").put("jsessionid", "S77").put("clientinfo", "ci3")
                .put("new_image", "1").toString();
        assertEquals("true,\"" + md5("8842k9") + "\"", exec("CarmeraPlugin", "[" + args + "]"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("1207_4.jpg", shot.getName());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(png);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        camera.findViewById(CameraActivity.OK_BUTTON_ID).performClick();
        for (int i = 0; i < 2000 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) {
            AppHarness.idle();
            Thread.sleep(10);
        }
        assertEquals("网络连接超时，请重新上传", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(camera.isFinishing());
        camera.findViewById(CameraActivity.OK_BUTTON_ID).performClick();
        String js = waitFor("imgState(");
        JSONArray state = new JSONArray("[" + js.substring(9, js.length() - 1) + "]");
        assertEquals("4", state.getString(0));
        JSONObject source = new JSONObject(state.getString(1));
        assertEquals("Zhang's ID\nfront", source.getString("note"));
        assertEquals("JSESSIONID=S77;clientinfo=ci3", source.getString("cookie"));
        assertEquals("501907", source.getString("funcNo"));
        assertEquals("1207", source.getString("user_id"));
        assertEquals("received", source.getString("image"));
        assertEquals(CameraActivity.base64Str, source.getString("base64"));
        assertTrue(camera.isFinishing());

        // The picture's address comes from the server for hrefCode; its image comes back as Base64.
        send("GetPicBase64Plugin", "pic", "[{\"funcNo\":\"501320\",\"hrefCode\":\"pic7\",\"serverPath\":\"" + StubHttpServer.baseUrl() + "/pic\"}]");
        js = waitFor("showPicByBase64(");
        JSONObject pic = new JSONObject(js.substring(16, js.length() - 1));
        assertEquals("0", pic.getString("error_no"));
        assertEquals(ImageUtil.bitmapToBase64(BitmapFactory.decodeByteArray(png, 0, png.length)), pic.getString("base64"));
    }

    @Test
    public void signatureCarriesTheContentAndVerifies() throws Exception {
        String answer = exec("SignPlugin", "[{\"medid\":\"M-31\",\"content\":\"我同意开户协议\",\"userId\":\"1207\",\"type\":\"tw\"}]");
        JSONObject result = new JSONObject(answer.substring("true,".length()));
        assertEquals("M-31", result.getString("medid"));
        SignedData signed = SignedData.getInstance(ContentInfo.getInstance(Base64.decode(result.getString("ciphertext"), Base64.DEFAULT)).getContent());
        byte[] content = ASN1OctetString.getInstance(signed.getContentInfo().getContent()).getOctets();
        assertEquals("我同意开户协议", new String(content, "UTF-8"));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(signed.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded()));
        assertEquals("CN=1207_tw", cert.getSubjectX500Principal().getName());
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert.getPublicKey());
        verifier.update(content);
        assertTrue(verifier.verify(SignerInfo.getInstance(signed.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets()));
        assertEquals("false,\"用户编号[userId]不能为空\"", exec("SignPlugin", "[{\"medid\":\"M-31\",\"content\":\"x\",\"type\":\"tw\"}]"));
    }

    @Test
    public void newSmsReachesThePageAndPageErrorsAreReported() throws Exception {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        send("SMSReceiverPlugin", "sms", "[]");
        AppHarness.idle();
        Inbox.body = "验证码 482913";
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        assertTrue(waitFor("(\"sms\",").endsWith("true,\"验证码 482913\")"));

        send("UMengPlugin", "um", "[{\"action\":\"reportError\",\"error\":\"TypeError\",\"errorText\":\"x is undefined\"}]");
        AppHarness.idle();
        assertEquals("TypeError : x is undefined", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
    }

    /** The phone's SMS inbox holding one message. */
    public static class Inbox extends ContentProvider {
        static String body;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, body});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photographScreenKeepsTheShotFromTheChosenCamera() {
        PhotographActivity photo = Robolectric.buildActivity(PhotographActivity.class, new Intent().putExtra("image_no", "80")).setup().get();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.btn_getbehind_photo).getVisibility());
        photo.findViewById(R.id.btn_getbehind_photo).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        photo.findViewById(R.id.btn_getfront_photo).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        EditPhotoView.ifFoucs = true;
        photo.findViewById(R.id.btn_get_photo).performClick();
        assertTrue(PhotographActivity.byteImage != null);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.btn_photo_ok).getVisibility());
        photo.findViewById(R.id.btn_photo_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        assertTrue(photo.isFinishing());
    }

    private void send(String service, String callbackId, String args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
        bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class).invoke(bridge, service, "", callbackId, args);
    }

    private static String part(String body, String name) {
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        return body.substring(start, body.indexOf("\r\n", start));
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] png(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            image.setRGB(x, h / 2, 0xff8700);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
