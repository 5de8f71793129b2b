/*
 * Downloads an image from a URL given by the caller and returns it to H5 as base64. handle rejects
 * an empty URL with -2; otherwise downloadImage enqueues an asynchronous OkHttp call whose
 * callbacks send the reply: -3 on network failure, -4 when no base64 text is produced, or 0 with
 * the base64 added to the request params.
 */
package app.bridge.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.image.BitmapUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

/**
 * 下载图片并以base64返回
 */
public class ImageDownloadPlugin implements Plugin {

    private void downloadImage(final PluginBridge bridge, String url, String secret, final PluginRequest request) {
        // A new client is built for each download; the secret travels in the download_secret
        // header and is an empty string when the param is missing.
        OkHttpClient client = new OkHttpClient();
        Headers headers = new Headers.Builder().add("download_secret", secret).build();
        Request requestWrapper = new Request.Builder().url(url).headers(headers)
                .build();
        // enqueue returns at once and runs the callbacks on an OkHttp background thread, so handle
        // finishes before any reply is sent.
        client.newCall(requestWrapper).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                bridge.respond(request, -3, "图片下载失败", null);
            }

            @Override
            public void onResponse(Call call, Response response) {

                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                } finally {
                    // Closing in finally releases the response even if decoding throws.
                    response.close();
                }

                String image = BitmapUtils.toBase64(bitmap);

                // The reply reuses the request params, so it echoes every input field next to
                // base64.
                JSONObject result = request.getParams();

                if (!TextUtils.isEmpty(image)){

                    try {
                        result.put("base64",image);
                        JSONArray results = new JSONArray();
                        results.put(result);
                        bridge.respond(request,0,"请求成功",results);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        bridge.respond(request, -4, "结果为空", null);
                    }

                }else {
                    bridge.respond(request, -4, "结果为空", null);
                }
            }
        });
    }

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {

        JSONObject params = pluginRequest.getParams();

        String url = params.optString("url");
        String secret = params.optString("secret");

        if (!TextUtils.isEmpty(url)) {
            downloadImage(pluginBridge, url, secret, pluginRequest);
        } else {
            pluginBridge.respond(pluginRequest, -2, "url不能为空", null);
        }
    }
}
