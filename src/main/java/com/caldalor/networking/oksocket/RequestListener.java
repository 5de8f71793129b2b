package com.caldalor.networking.oksocket;

public interface RequestListener {
    void onResponse(Call call, Response response);

    void onFailure(Call call, NetException e);
}
