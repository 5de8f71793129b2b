package com.jalvirex.fxc.mobile.account.requests;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Submits the one-way video result: the parameters as a plain form to the same server as
 * {@link UploadFileRequest}.
 */
public class SingleFinalRequest extends UploadFileRequest {

    public SingleFinalRequest(HashMap<String, String> params, ResponseListener listener) {
        super(params, listener);
    }

    @Override
    protected RequestBody createBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }
}
