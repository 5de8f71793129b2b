package com.caldalor.framework.base.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import app.AppHarness;

/** Plays a page call that waits on a native screen: send, drive the screen, then read the answer. */
final class PageCalls {
    private static int flow;

    private PageCalls() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the permissions and starts the app; FileProvider's roots are forgotten, as each test has new dirs. */
    static WebView launch(String... granted) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(app()).grantPermissions(granted);
        return AppHarness.webView(AppHarness.launch());
    }

    /** Sends external.callMessage(json) and returns the marker of its nativeCallback. */
    static String send(WebView webView, JSONObject request) throws Exception {
        String flowNo = "ui" + (++flow);
        request.put("flowNo", flowNo);
        Object external = shadowOf(webView).getJavascriptInterface("external");
        external.getClass().getMethod("callMessage", String.class).invoke(external, request.toString());
        return "nativeCallback(" + JSONObject.quote(flowNo) + ",";
    }

    static JSONObject answer(WebView webView, String marker) throws Exception {
        String js = AppHarness.waitFor(shadowOf(webView), marker, 20000);
        return new JSONObject(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')));
    }

    /** Starts the activity the app asked for last, as Android would. */
    static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHarness.idle();
        return activity;
    }

    /** Installs a stand-in app that handles the action (the gallery, camera or cropper). */
    static void installHandler(String action, String mimeType) throws Exception {
        ComponentName component = new ComponentName("test.images", "test.images." + action.hashCode());
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (mimeType != null) {
            filter.addDataType(mimeType);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    static File writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
