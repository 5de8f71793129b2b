package com.jalvirex.fxc.mobile.account.base;

import android.hardware.Camera;

public interface OpenJpegCallback {
    void onMyJpegCallback(byte[] data, Camera camera);
}
