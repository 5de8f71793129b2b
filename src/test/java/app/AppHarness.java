package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caldalor.framework.web.container.CommonH5FragmentActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicInteger;

/** Starts the app as Android would and plays the page's part: external.callMessage(json). */
public final class AppHarness {
    private static final AtomicInteger FLOW = new AtomicInteger(9000);

    private AppHarness() {
    }

    /** The launcher activity, started after the manifest's Application (Robolectric creates it). */
    public static CommonH5FragmentActivity launch() {
        CommonH5FragmentActivity activity = Robolectric.buildActivity(CommonH5FragmentActivity.class).setup().get();
        idle();
        return activity;
    }

    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls external.callMessage(json) and returns the JavaScript nativeCallback(flowNo, ...) the WebView was given. */
    public static String call(WebView webView, String json) throws Exception {
        JSONObject request = new JSONObject(json);
        if (!request.has("flowNo")) {
            request.put("flowNo", String.valueOf(FLOW.incrementAndGet()));
        }
        String marker = "nativeCallback(" + JSONObject.quote(request.getString("flowNo")) + ",";
        ShadowWebView shadow = shadowOf(webView);
        Object external = shadow.getJavascriptInterface("external");
        external.getClass().getMethod("callMessage", String.class).invoke(external, request.toString());
        return waitFor(shadow, marker, 20000);
    }

    /** The {errorNo, errorInfo, results} object of a call's answer. */
    public static JSONObject callJson(WebView webView, String json) throws Exception {
        String js = call(webView, json);
        return new JSONObject(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')));
    }

    /** Idles the main looper until the WebView evaluated (or loaded) JavaScript containing marker. */
    public static String waitFor(ShadowWebView shadow, String marker, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            String js = shadow.getLastEvaluatedJavascript();
            if (js != null && js.contains(marker)) {
                return js;
            }
            String url = shadow.getLastLoadedUrl();
            if (url != null && url.contains(marker)) {
                return url;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no JavaScript with " + marker + "; last: " + js + " / " + url);
            }
            Thread.sleep(10);
        }
    }
}
