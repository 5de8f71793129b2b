package com.jalvirex.mobile.account_tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldalor.framework.web.container.CommonH5FragmentActivity;
import com.caldalor.framework.web.webview.TrackedWebView;
import com.jalvirex.fxc.android.ui.TfOpenAccountFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.AppHarness;
import app.core.AppContext;
import stub.StubServers;

/**
 * The app's start as Android runs it: the manifest's Application, then the launcher. Also the README's start
 * command: prints the screen's visible text and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void stopServers() {
        StubServers.stop();
    }

    /** At xhdpi, so that a screen density left from an earlier test in this JVM can't stand in for the app's own. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void launcherShowsTheOpenAccountPage() throws Exception {
        File files = new File("target/stub-files");
        files.mkdirs();
        StubServers.start(new File("src/main/assets"), files);
        assertTrue(RuntimeEnvironment.getApplication() instanceof AccountApplication);
        CommonH5FragmentActivity activity = AppHarness.launch();
        assertNotNull("AppInitializer.init completed", AppContext.getInstance().getShareManager());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof TfOpenAccountFragment);
        WebView webView = AppHarness.webView(activity);
        assertEquals(activity.getString(R.string.start_page_url), ((TrackedWebView) webView).getCurrentUrl());
        // The WebView's page start: the page's h5InitData gets the status bar's height in dp.
        Resources res = activity.getResources();
        int statusBarPx = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, activity.getString(R.string.start_page_url), null);
        assertEquals("javascript:var h5InitData = {}; h5InitData.status_bar_padding = " + (int) (statusBarPx / res.getDisplayMetrics().density),
                shadowOf(webView).getLastLoadedUrl());

        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        // Robolectric's WebView runs no script: the page's own load-time call (funcNo 101004) is played here.
        String answer = AppHarness.call(webView, "{\"funcNo\":101004,\"flowNo\":\"app_info\"}");
        assertTrue(answer.contains("\"errorNo\":0"));
        System.out.println("Screen text: " + text + "\nWebView URL: " + ((TrackedWebView) webView).getCurrentUrl()
                + "\nPage: " + Html.fromHtml(read(activity.getAssets().open("www/index.html"))).toString().trim().split("\n")[0]
                + "\nPage script answer: " + answer);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen image: " + png.getAbsolutePath());
    }

    private static String read(InputStream in) throws Exception {
        return new String(okio.Okio.buffer(okio.Okio.source(in)).readByteArray(), "UTF-8").replaceAll("(?s)<(script|head).*?</\\1>", "");
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
