package com.caldalor.framework.web.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.webkit.WebViewClient;

import com.android.jalvirex.framework.utils.AESUtil;
import com.android.jalvirex.framework.utils.Md5Utils;
import com.caldalor.framework.web.webview.TrackedWebView;
import com.jalvirex.mobile.account_tf.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.AppHarness;
import app.view.defaultview.LargeDefaultView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import plugin.config.PluginConfig;

/** The H5 container as the launcher starts it: load, progress, errors, back, new intents, URL handling. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private final TestScheduler clock = new TestScheduler();
    private CommonH5FragmentActivity activity;
    private TrackedWebView webView;
    private ShadowWebView shadow;
    private String startPage;

    @Before
    public void launch() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        activity = AppHarness.launch();
        webView = (TrackedWebView) AppHarness.webView(activity);
        shadow = shadowOf(webView);
        startPage = activity.getString(R.string.start_page_url);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private void advance(long ms) {
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        AppHarness.idle();
    }

    private LargeDefaultView errorView() {
        ViewGroup container = (ViewGroup) webView.getParent();
        return (LargeDefaultView) container.getChildAt(1);
    }

    @Test
    public void loadsStartPageWithProgressAndShowsErrorViewOnTimeoutOrError() {
        assertEquals(startPage, webView.getCurrentUrl());
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:triggerMessage(200001, "));
        View progress = activity.findViewById(R.id.web_view_progress_bar);
        WebViewClient client = shadow.getWebViewClient();

        client.onPageStarted(webView, startPage, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        client.onPageFinished(webView, startPage);
        advance(200);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        advance(60000);
        assertEquals("a finished page has no timeout", View.GONE, errorView().getVisibility());

        client.onPageStarted(webView, startPage, null);
        advance(29000);
        assertEquals(View.GONE, errorView().getVisibility());
        advance(1000);
        assertEquals(View.VISIBLE, errorView().getVisibility());

        errorView().findViewById(R.id.default_view_button).performClick();
        assertEquals(View.GONE, errorView().getVisibility());
        assertEquals(startPage, shadow.getLastLoadedUrl());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", startPage);
        assertEquals(View.VISIBLE, errorView().getVisibility());
        errorView().findViewById(R.id.default_view_sub_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksTwiceAndNewIntentsRedirectOrMessageThePage() {
        activity.onBackPressed();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(app.resources.IdRes.toast_message);
        assertEquals("再按一次退出开户", toast.getText().toString());
        assertFalse(activity.isFinishing());

        String other = "file:///android_asset/www/other.html";
        activity.onNewIntent(new Intent().putExtra("new_intent_purpose", 1)
                .putExtra("extra_open_h5_input_params", new H5OpenParams.Builder().setUrl(other).build()));
        assertEquals(other, webView.getCurrentUrl());
        activity.onNewIntent(new Intent().putExtra("new_intent_purpose", 3)
                .putExtra("module_name", "open").putExtra("toPage", "step2"));
        AppHarness.idle();
        String js = shadow.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:triggerMessage(109, ") && js.contains("\"toPage\":\"step2\"")
                && js.contains("\"sourceModule\":\"open\""));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlsOfOtherSchemesGoToTheSystemAndFilesOutsideTheAppAreBlocked() {
        WebViewClient client = shadow.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/a"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/business"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business", view.getDataString());

        assertNull(client.shouldInterceptRequest(webView, startPage));
        assertNull(client.shouldInterceptRequest(webView, "https://example.org/a.js"));
        assertNotNull(client.shouldInterceptRequest(webView, "file:///data/local/tmp/evil.html"));
        AppHarness.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void md5CheckBlocksAppFilesThatDifferFromH5Md5Json() throws Exception {
        PluginConfig.getInstance().setEnabled(true);
        File www = new File(PluginConfig.getInstance().getWebRoot());
        www.mkdirs();
        Files.write(new File(www, "ok.js").toPath(), "ok".getBytes());
        Files.write(new File(www, "bad.js").toPath(), "changed".getBytes());
        String table = new JSONObject().put("/OK.js", Md5Utils.stringMd5("ok"))
                .put("\\bad.js", Md5Utils.stringMd5("original")).toString();
        byte[] encrypted = AESUtil.encrypt(table.getBytes(), "Secret16BytesKeySecret16BytesKey".getBytes());
        Files.write(new File(www, "H5MD5.json").toPath(), Base64.encode(encrypted, Base64.DEFAULT));
        WebView second = AppHarness.webView(AppHarness.launch());
        WebViewClient client = shadowOf(second).getWebViewClient();

        assertNull(client.shouldInterceptRequest(second, "file://" + www + "/ok.js"));
        assertNotNull(client.shouldInterceptRequest(second, "file://" + www + "/bad.js"));
        AppHarness.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
