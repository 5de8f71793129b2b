/*
 * Shows a PDF given either as a URL or as base64 data from the page, then reports how the viewer
 * closed. Non-Latin-1 characters in the URL are percent-encoded first. With no URL, the base64
 * payload is decoded into a time-named file under the files download directory, and that path is
 * shown instead. After PDFActivity starts, an RxBus subscriber waits for its result event and
 * replies with the returned target, a cancel code, or -5.
 */
package app.bridge.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.android.jalvirex.framework.rxandmvplib.event.RxBus;
import com.android.jalvirex.framework.utils.ActivityTracker;
import com.android.jalvirex.framework.utils.DateFormatUtils;
import com.android.jalvirex.framework.utils.PathUtils;
import com.caldalor.framework.base.activity.ActivityResultEvent;
import com.caldalor.framework.base.activity.PDFActivity;

import app.log.Logger;
import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览PDF
 */
public class PdfViewHandler implements Plugin {
    /**
     * 将大于255的字符按UTF-8字节编码为%XX形式，其余字符保持不变
     */
    private static String urlEncodeNonAscii(String str) {
        StringBuilder retStrBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            final char c = str.charAt(i);
            // Chars 0 to 255, including spaces and reserved ASCII such as ?, are copied unencoded;
            // only higher chars are encoded.
            if (c >= 0 && c <= 255) {
                retStrBuilder.append(c);
            } else {
                byte[] b = null;
                try {
                    // Each char is encoded on its own. For example, 中 (U+4E2D) gives the UTF-8
                    // bytes E4 B8 AD and is written as %E4%B8%AD.
                    b = String.valueOf(c).getBytes("utf-8");
                } catch (Exception ex) {
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so adding 256 turns -28 back into 228, which
                    // toHexString prints as e4 before it is upper-cased.
                    if (k < 0) {
                        k += 256;
                    }
                    retStrBuilder.append("%").append(Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return retStrBuilder.toString();
    }

    @Override
    public void handle(PluginBridge bridge, final PluginRequest request) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        JSONObject params = request.getParams();
        // Encoding happens before the emptiness check. An empty or missing url stays empty and
        // falls through to the base64 branch.
        String url = urlEncodeNonAscii(params.optString("url"));
        String additionalInfo = params.optString("params");
        String title = params.optString("title");
        String backText = params.optString("back_text");
        int hidebottom = params.optInt("hidebottom");
        String target = params.optString("target");
        int time = params.optInt("time", 0);
        String path = null;
        if (TextUtils.isEmpty(url)) {
            String base64 = params.optString("base64");
            if (TextUtils.isEmpty(base64)) {
                bridge.respond(request, -2, "url和base64不能同时为空", null);
                return;
            } else {
                byte[] decodebuffer = Base64.decode(base64, Base64.DEFAULT);
                // The file name is the current time formatted to the second, followed by .pdf.
                String fileName = DateFormatUtils.formatNow("yyyyMMddHHmmss") + ".pdf";
                path = PathUtils.joinPaths(true, PathUtils.getFilesPath(), "download", fileName);
                // try-with-resources closes the sink even when the write fails. A failed write
                // replies -5 and returns before the viewer starts.
                try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(path)))) {
                    bufferedSink.write(decodebuffer);
                    bufferedSink.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    bridge.respond(request, -5, "写入pdf文件出错", null);
                    return;
                }
            }
        }
        // The local path is used only when url is empty. The flag passed is true unless hidebottom
        // equals 1, time defaults to 0, and 101 is the fixed request code.
        PDFActivity.startPdf(activity, TextUtils.isEmpty(url) ? path : url, additionalInfo, title, backText, time, !(1 == hidebottom), target, 101);
        // Subscribed after the viewer starts. Every event is received on the io scheduler, but
        // only PDFActivity events are handled, and the first one ends the subscription.
        RxBus.getDefault().toObserverable(ActivityResultEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<ActivityResultEvent>() {
                    @Override
                    public void onNext(ActivityResultEvent event) {
                        if (event.activityClass == PDFActivity.class) {
                            switch (event.resultCode) {
                                case -1:
                                    // -1 (RESULT_OK) replies with the target extra in a
                                    // one-element array, but only when the result intent carries a
                                    // non-empty target; otherwise no reply is sent for this event.
                                    if (event.resultIntent != null && !TextUtils.isEmpty(event.resultIntent.getStringExtra("target")))
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("target", event.resultIntent.getStringExtra("target"));
                                            JSONArray la = new JSONArray();
                                            la.put(object);
                                            bridge.respond(request, 0, "", la);
                                        } catch (JSONException e) {

                                        }
                                    break;
                                // 0 (RESULT_CANCELED) is reported as a user cancel with -5.
                                case 0:
                                    bridge.respond(request, -5, "用户取消", null);
                                    break;
                                default:
                                    Logger.warn("", "选取图片时发生了异常");
                                    bridge.respond(request, -5, "浏览PDF发生了异常", null);
                                    break;
                            }
                            dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors are logged and answered with -5 before disposing.
                        Logger.error("", "选取图片时发生了异常", e);
                        bridge.respond(request, -5, "浏览PDF发生了异常", null);
                        dispose();
                    }
                });
    }
}
