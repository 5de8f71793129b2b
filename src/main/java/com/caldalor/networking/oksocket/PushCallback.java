package com.caldalor.networking.oksocket;

public interface PushCallback {
    void onPush(Response response);
}
