package com.caldalor.anychat.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jalvirex.framework.rxandmvplib.event.RxBus;
import com.bairuitech.anychat.AnyChatServer;
import com.caldalor.anychat.R;
import com.caldalor.anychat.VideoConstants;
import com.caldalor.anychat.data.QueueInfoBean;
import com.caldalor.framework.base.activity.ActivityResultEvent;

import io.reactivex.observers.TestObserver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.StubHttpServer;
import stub.UploadServer;

/**
 * The video witness screens against the AnyChat stand-in, started as the test entry would start them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWitnessTest {

    private static final String USER = "{\"userName\":\"张三\",\"service_time\":\"9:00-17:00\"}";
    private Application app;
    private AnyChatServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        server = AnyChatServer.start(VideoConstants.serverIp, VideoConstants.serverPort);
        server.addQueue(1, 2);
    }

    @Test
    public void queuesTalksToTheAgentAndHandsBackItsResult() throws Exception {
        AnyChatServer.Agent agent = server.agentOnline(1, "坐席");
        server.guestJoin(2, "先来的客户");
        Intent waitIntent = startPreQueue("2", USER);
        assertEquals(QueueWaitAccountActivity1.class.getName(), waitIntent.getComponent().getClassName());

        QueueWaitAccountActivity1 wait = Robolectric.buildActivity(QueueWaitAccountActivity1.class, waitIntent).setup().get();
        assertEquals("您当前排在第2位", text(wait, R.id.current_state_desc));
        agent.serveNext();
        idle();
        assertEquals("1", text(wait, R.id.current_state_count));
        agent.hangUp("");
        agent.serveNext();
        idle();
        assertEquals(USER, agent.request);

        agent.accept("{\"name\":\"李四\",\"cert_no\":\"S0001\"}");
        idle();
        Intent serviceIntent = shadowOf(wait).getNextStartedActivity();
        assertEquals(QueueServiceAccountActivity1.class.getName(), serviceIntent.getComponent().getClassName());
        assertTrue(wait.isFinishing());

        ActivityController<QueueServiceAccountActivity1> controller =
                Robolectric.buildActivity(QueueServiceAccountActivity1.class, serviceIntent).setup();
        QueueServiceAccountActivity1 service = controller.get();
        idle();
        assertEquals("客服姓名：李四", text(service, R.id.text3));
        // The status-bar spacer leaves the top block (back, timer, agent) on the screen.
        int[] at = new int[2];
        service.findViewById(R.id.text3).getLocationInWindow(at);
        assertTrue(at[1] > 0 && at[1] < service.getWindow().getDecorView().getHeight());

        TestObserver<ActivityResultEvent> results = RxBus.getDefault().toObserverable(ActivityResultEvent.class).test();
        agent.hangUp("{\"witness\":\"passed\"}");
        idle();
        assertTrue(service.isFinishing());
        assertEquals("{\"witness\":\"passed\"}", shadowOf(service).getResultIntent().getStringExtra("result"));
        assertEquals(QueueServiceAccountActivity1.class, results.values().get(0).activityClass);
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAgentShowsTheNoAgentPageAndWithoutBusinessLeaves() throws Exception {
        PreQueueAccountActivity1 pre = preQueue("2", USER);
        assertNull(shadowOf(pre).getNextStartedActivity());
        assertFalse(pre.isFinishing());
        assertEquals("坐席在线时间:\n9:00-17:00", text(pre, R.id.service_time_tips));
        pre.findViewById(R.id.i_know).performClick();
        assertTrue(pre.isFinishing());
        assertEquals("", shadowOf(pre).getResultIntent().getStringExtra("result"));

        PreQueueAccountActivity1 noBean = preQueue(null, USER);
        assertEquals("暂无相应业务", ShadowToast.getTextOfLatestToast());
        assertTrue(noBean.isFinishing());
    }

    @Test
    public void olderWaitScreenShowsAgentRefusalAndLeaves() throws Exception {
        AnyChatServer.Agent agent = server.agentOnline(1, "坐席");
        Intent waitIntent = startPreQueue("2", USER);
        QueueWaitAccountActivity wait = Robolectric.buildActivity(QueueWaitAccountActivity.class, waitIntent).setup().get();
        assertEquals("准备见证，当前排在第1位", text(wait, R.id.current_state_desc));
        agent.serveNext();
        idle();
        agent.refuse(100104);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(wait.getString(R.string.str_returncode_requestrefuse), text(dialog.findViewById(R.id.message)));
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(wait.isFinishing());
        assertEquals("", shadowOf(wait).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void singleVideoRecordsAndPublishes() throws Exception {
        File uploads = new File(app.getCacheDir(), "uploads");
        uploads.mkdirs();
        StubHttpServer.start(Uri.parse(app.getString(R.string.ocr_upload_url)).getPort(), uploads);
        UploadServer.register(uploads);
        QueueInfoBean bean = new QueueInfoBean();
        bean.setQueueId("2");
        Intent intent = new Intent(app, SingleVideoActivity.class).putExtra("queueInfoBean", bean).putExtra("message", "请朗读");
        SingleVideoActivity video = Robolectric.buildActivity(SingleVideoActivity.class, intent).setup().get();
        idle();
        assertEquals("请朗读", text(video, R.id.guideMsg));
        video.findViewById(R.id.videorecordingBtn).performClick();
        video.findViewById(R.id.videorecordingBtn).performClick();
        // The recorded file is no real video: the decoder is given its first frame.
        File[] recorded = new File(video.getFilesDir(), "AnyChat/Recording").listFiles();
        ShadowMediaMetadataRetriever.addFrame(recorded[0].getAbsolutePath(), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        View thumbnail = video.findViewById(R.id.mYourVideoPlayerContainer);
        for (int i = 0; i < 500 && thumbnail.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, video.findViewById(R.id.page2).getVisibility());
        assertEquals(View.VISIBLE, thumbnail.getVisibility());

        video.findViewById(R.id.publish).performClick();
        for (int i = 0; i < 500 && !video.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        JSONObject result = new JSONObject(shadowOf(video).getResultIntent().getStringExtra("result"));
        assertEquals("0", result.getString("error_no"));
        File uploaded = new File(uploads, result.getString("video_url").substring("/files/".length()));
        assertTrue(new String(Files.readAllBytes(uploaded.toPath()), "UTF-8").startsWith("recording of user"));
    }

    @Test
    public void singleVideoBackConfirmedHandsBackCancel() throws Exception {
        SingleVideoActivity video = Robolectric.buildActivity(SingleVideoActivity.class).setup().get();
        idle();
        TestObserver<ActivityResultEvent> results = RxBus.getDefault().toObserverable(ActivityResultEvent.class).test();
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findText(dialog, "提示") != null && findText(dialog, "确定放弃这段录音录像么？") != null);
        findText(dialog, "确定").performClick();
        assertTrue(video.isFinishing());
        JSONObject result = new JSONObject(results.values().get(0).resultIntent.getStringExtra("result"));
        assertEquals("-1", result.getString("error_no"));
    }

    @Test
    public void testEntryOpensThePreQueueForQueueTwo() {
        server.agentOnline(1, "坐席");
        TestAccountActivity test = Robolectric.buildActivity(TestAccountActivity.class).setup().get();
        test.findViewById(R.id.video).performClick();
        Intent next = shadowOf(test).getNextStartedActivity();
        assertEquals(PreQueueAccountActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("2", ((QueueInfoBean) next.getSerializableExtra("queueInfoBean")).getQueueId());
        assertEquals("", next.getStringExtra("userExtraInfo"));
        // Without user info the pre-queue still logs in and goes on to wait in the queue.
        PreQueueAccountActivity1 pre = Robolectric.buildActivity(PreQueueAccountActivity1.class, next).setup().get();
        idle();
        assertEquals(QueueWaitAccountActivity1.class.getName(), shadowOf(pre).getNextStartedActivity().getComponent().getClassName());
    }

    private PreQueueAccountActivity1 preQueue(String queueId, String userExtraInfo) {
        Intent intent = new Intent(app, PreQueueAccountActivity1.class).putExtra("userExtraInfo", userExtraInfo);
        if (queueId != null) {
            QueueInfoBean bean = new QueueInfoBean();
            bean.setQueueId(queueId);
            intent.putExtra("queueInfoBean", bean);
        }
        PreQueueAccountActivity1 pre = Robolectric.buildActivity(PreQueueAccountActivity1.class, intent).setup().get();
        idle();
        return pre;
    }

    private Intent startPreQueue(String queueId, String userExtraInfo) {
        PreQueueAccountActivity1 pre = preQueue(queueId, userExtraInfo);
        assertTrue(pre.isFinishing());
        return shadowOf(pre).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
