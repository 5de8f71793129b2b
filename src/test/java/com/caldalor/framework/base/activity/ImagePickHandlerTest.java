package com.caldalor.framework.base.activity;

import static com.caldalor.framework.base.activity.PageCalls.answer;
import static com.caldalor.framework.base.activity.PageCalls.app;
import static com.caldalor.framework.base.activity.PageCalls.installHandler;
import static com.caldalor.framework.base.activity.PageCalls.launch;
import static com.caldalor.framework.base.activity.PageCalls.send;
import static com.caldalor.framework.base.activity.PageCalls.startNext;
import static com.caldalor.framework.base.activity.PageCalls.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldalor.framework.base.permission.RequestPermissionActivity;
import com.jalvirex.mobile.account_tf.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.AppHarness;
import app.trade.storage.TradeStorage;

/** Plugin 102000 (ImagePickHandler) from the page, and the CapturePickCropActivity and permission screens it drives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickHandlerTest {

    private static JSONObject pick(int mode, int resultType) throws Exception {
        return new JSONObject().put("funcNo", "102000").put("params", new JSONObject()
                .put("mode", mode).put("type", 0).put("result_type", resultType).put("target", "t1").put("param", "p1"));
    }

    private static JSONObject firstResult(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), 0, answer.getInt("errorNo"));
        JSONObject result = answer.getJSONArray("results").getJSONObject(0);
        File compressed = new File(result.getString("url"));
        assertTrue(compressed.isFile());
        assertTrue(compressed.getPath().contains("UPLOAD_IMAGES"));
        assertEquals("t1", result.getString("target"));
        assertEquals("p1", result.getString("param"));
        return result;
    }

    @Test
    public void albumPickRepliesTheCompressedImageAndItsBase64() throws Exception {
        WebView webView = launch(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        installHandler(Intent.ACTION_PICK, "image/*");
        String call = send(webView, pick(1, 1));
        CapturePickCropActivity picker = startNext(CapturePickCropActivity.class);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        File picked = writeImage(new File(app().getCacheDir(), "gallery/picked.jpg"));
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        JSONObject result = firstResult(answer(webView, call));
        assertEquals(1, result.getInt("mode"));
        assertFalse(result.getString("base64").isEmpty());
    }

    @Test
    public void cameraCaptureRepliesTheCompressedPhoto() throws Exception {
        WebView webView = launch(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        installHandler(MediaStore.ACTION_IMAGE_CAPTURE, null);
        String call = send(webView, pick(2, 0));
        CapturePickCropActivity picker = startNext(CapturePickCropActivity.class);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app().getPackageName() + ".fileprovider", output.getAuthority());

        // The camera app writes the photo where it was told and returns no data.
        File[] temp = new File(TradeStorage.getInstance(app()).getTempImagesDir()).listFiles();
        assertEquals(1, temp.length);
        writeImage(temp[0]);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);

        JSONObject result = firstResult(answer(webView, call));
        assertEquals(2, result.getInt("mode"));
        assertFalse(result.has("base64"));
    }

    @Test
    public void cropReturnsTheCroppedFileAndBadParamsStartNothing() throws Exception {
        launch(Manifest.permission.READ_PHONE_STATE);
        installHandler("com.android.camera.action.CROP", "image/*");
        File origin = writeImage(new File(app().getFilesDir(), "origin.jpg"));
        String outDir = new File(app().getCacheDir(), "crop").getPath();
        Intent crop = new Intent(app(), CapturePickCropActivity.class).putExtra("mode", 2)
                .putExtra("output_image_file_save_dir_path", outDir)
                .putExtra("output_image_width", 120).putExtra("output_image_height", 80);

        // No file provider authority: bad params, and nothing may start after the 1001.
        CapturePickCropActivity bad = Robolectric.buildActivity(CapturePickCropActivity.class, new Intent(crop)
                .putExtra("origin_image_file_uri_string", Uri.fromFile(origin).toString())).setup().get();
        assertEquals(1001, shadowOf(bad).getResultCode());
        assertNull(shadowOf(bad).getNextStartedActivityForResult());

        CapturePickCropActivity cropper = Robolectric.buildActivity(CapturePickCropActivity.class, crop
                .putExtra("file_provider_authority", app().getPackageName() + ".fileprovider")
                .putExtra("origin_image_file_path", origin.getPath()).putExtra("circle_crop", true)).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(cropper).getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra("circleCrop", false));
        assertEquals(80, started.intent.getIntExtra("outputY", 0));
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app().getPackageName() + ".fileprovider", output.getAuthority());
        shadowOf(cropper).receiveResult(started.intent, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String path = shadowOf(cropper).getResultIntent().getStringExtra("image_file_save_path");
        assertEquals(outDir, new File(path).getParent());
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void deniedPermissionShowsTheRationaleAndItsCancelAnswersThePage() throws Exception {
        WebView webView = launch(Manifest.permission.READ_PHONE_STATE);
        String call = send(webView, pick(1, 0));
        startNext(CapturePickCropActivity.class);
        RequestPermissionActivity prompt = startNext(RequestPermissionActivity.class);
        String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        prompt.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals(app().getString(R.string.permission_rationale_read_external_storage),
                ((TextView) rationale.findViewById(R.id.dialog_title)).getText().toString());
        ViewGroup buttons = rationale.findViewById(R.id.dialog_bottom_container);
        TextView cancel = (TextView) buttons.getChildAt(1);
        assertEquals(app().getString(R.string.cancel), cancel.getText().toString());
        // The last button's background keeps its text readable, and shows when it is pressed.
        int normal = cornerPixel(cancel);
        cancel.setPressed(true);
        int pressed = cornerPixel(cancel);
        cancel.setPressed(false);
        assertNotEquals(normal, pressed);
        assertTrue(lumaGap(normal, cancel.getCurrentTextColor()) > 80 && lumaGap(pressed, cancel.getCurrentTextColor()) > 80);
        cancel.performClick();

        assertTrue(prompt.isFinishing());
        assertEquals(-5, answer(webView, call).getInt("errorNo"));
    }

    /** The colour of the view's top-left corner when drawn. */
    private static int cornerPixel(View view) {
        AppHarness.idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    private static int lumaGap(int a, int b) {
        return Math.abs((299 * (Color.red(a) - Color.red(b)) + 587 * (Color.green(a) - Color.green(b))
                + 114 * (Color.blue(a) - Color.blue(b))) / 1000);
    }
}
