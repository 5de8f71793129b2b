/*
 * Lists the flash states. Each is paired with the Camera.Parameters flash mode string given to the
 * camera and with a string resource id for its label. DISABLED carries an empty mode string and
 * resource id 0, and CameraController.setFlashLight rejects it.
 */
package com.caldalor.framework.image.camera;

import android.hardware.Camera;

import app.dimens.StringIds;

/**
 * 安卓相机的闪光灯状态<br/>
 */
public enum FlashLightState {


    /**
     * 闪光灯无法使用的状态
     */
    DISABLED(""),
    /**
     * 闪光灯关闭
     */
    CLOSED(Camera.Parameters.FLASH_MODE_OFF),

    /**
     * 闪光灯打开
     */
    OPEN(Camera.Parameters.FLASH_MODE_ON),

    /**
     * 自动闪光
     */
    AUTO(Camera.Parameters.FLASH_MODE_AUTO);

    /**
     * Mode string passed to Camera.Parameters.setFlashMode, and matched against the device's
     * supported flash modes.
     */
    private String value;


    FlashLightState(String value) {
        this.value = value;
    }


    /**
     * 状态对应的文字资源id，DISABLED时为0
     */
    public int getCameraFlashMode() {
        int mode;
        switch (this) {
            case CLOSED:
                mode = StringIds.id_card_capture_flash_mode_closed;
                break;
            case OPEN:
                mode = StringIds.id_card_capture_flash_mode_open;
                break;
            case AUTO:
                mode = StringIds.id_card_capture_flash_mode_auto;
                break;
            // DISABLED and any unlisted value yield 0, meaning the state has no label resource.
            case DISABLED:
            default:
                mode = 0;
                break;
        }
        return mode;
    }


    public String getValue() {
        return value;
    }
}
