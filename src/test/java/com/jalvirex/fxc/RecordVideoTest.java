package com.jalvirex.fxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvirex.fxc.mobile.account.R;
import com.jalvirex.fxc.tkvideolib.PreviewVideoActivity;
import com.jalvirex.fxc.tkvideolib.RecordVideoActivity;

import java.io.File;

import app.AppHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Plugin 107011: record (and record again), preview, upload; the page's flowNo gets the video. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    /** Records one take of at least a second and stops: the preview it opens. */
    private ShadowActivity.IntentForResult record(RecordVideoActivity recorder, File video, String take) throws Exception {
        TextView time = recorder.findViewById(R.id.fxc_kh_single_video__record_time);
        recorder.findViewById(R.id.fxc_kh_single_video_record).performClick();
        MediaTestSupport.encoderWrites(video, take);
        MediaTestSupport.until(() -> time.getText().toString().compareTo("00:20") < 0); // a second went by
        recorder.findViewById(R.id.fxc_kh_single_video_stop).performClick();
        MediaTestSupport.pass(600);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        return shadowOf(recorder).getNextStartedActivityForResult();
    }

    @Test
    public void recordingAgainThenUploadingAnswersThePagesFlowNo() throws Exception {
        MediaTestSupport.device();
        Activity host = AppHarness.launch();
        WebView webView = AppHarness.webView(host);
        Object external = shadowOf(webView).getJavascriptInterface("external");
        external.getClass().getMethod("callMessage", String.class).invoke(external,
                "{\"funcNo\":\"107011\",\"flowNo\":\"rv1\",\"shortestTime\":1,\"readString\":\"我自愿开户\"}");
        AppHarness.idle();
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        MediaTestSupport.surfaceCreated(recorder.findViewById(R.id.fxc_kh_single_video_surfaceview));
        File video = new File(recorder.getExternalCacheDir(), "mobiletrader/openAccount.mp4");

        ShadowActivity.IntentForResult first = record(recorder, video, "take 1");
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, first.intent).setup().get();
        preview.findViewById(R.id.fxc_kh_single_video_reload).performClick();
        shadowOf(recorder).receiveResult(first.intent, shadowOf(preview).getResultCode(), null);
        assertTrue(recorder.findViewById(R.id.fxc_kh_single_video_record).isEnabled());

        ShadowActivity.IntentForResult second = record(recorder, video, "take 2");
        preview = Robolectric.buildActivity(PreviewVideoActivity.class, second.intent).setup().get();
        preview.findViewById(R.id.fxc_kh_single_video_upload).performClick();
        String js = MediaTestSupport.pageGot(webView, "nativeCallback(\"rv1\"");
        JSONObject result = new JSONObject(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')))
                .getJSONArray("results").getJSONObject(0);
        assertEquals("0", result.getString("error_no"));
        String data = result.getString("videoBase64");
        assertTrue(new String(Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT), "UTF-8").endsWith("take 2"));
        assertTrue(result.getInt("video_length") >= 1);
        shadowOf(recorder).receiveResult(second.intent, shadowOf(preview).getResultCode(), null);
        assertTrue(recorder.isFinishing());
    }
}
