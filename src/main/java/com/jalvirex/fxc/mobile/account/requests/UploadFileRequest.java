package com.jalvirex.fxc.mobile.account.requests;

import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.ThreadUtils;
import com.jalvirex.fxc.mobile.account.R;
import com.jalvirex.fxc.mobile.account.tools.MyLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts the file named by the "filePath" parameter, with every other parameter as a form field, to
 * the "url" parameter (the open-account server setting when absent). The file part is named by
 * "fileUploadKey" ("file_data" when empty). The listener is called on the main thread.
 */
public class UploadFileRequest {
    protected final HashMap<String, String> params;
    private final ResponseListener listener;

    public interface ResponseListener {
        void onResponse(JSONObject response);

        void onError(Exception e);
    }

    public UploadFileRequest(HashMap<String, String> params, ResponseListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void handler() {
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = execute();
                    ThreadUtils.runOnMainThread(() -> listener.onResponse(response));
                } catch (final Exception e) {
                    MyLogger.e(getClass().getSimpleName(), "request failed: " + e);
                    ThreadUtils.runOnMainThread(() -> listener.onError(e));
                }
            }
        });
    }

    private JSONObject execute() throws Exception {
        String url = params.remove("url");
        if (TextUtils.isEmpty(url)) {
            url = ContextUtils.getContext().getString(R.string.fxc_open_account_server_url);
        }
        Request request = new Request.Builder().url(url).post(createBody()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http code " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }

    protected RequestBody createBody() {
        String fileUploadKey = params.remove("fileUploadKey");
        if (TextUtils.isEmpty(fileUploadKey)) {
            fileUploadKey = "file_data";
        }
        File file = new File(params.remove("filePath"));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart(fileUploadKey, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }
}
