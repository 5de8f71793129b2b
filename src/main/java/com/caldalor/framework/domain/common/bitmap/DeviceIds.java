package com.caldalor.framework.domain.common.bitmap;

/**
 * Supplies the device's identifiers: ANDROID_ID, MAC address, uuid, IMEI and IMSI.
 */
public interface DeviceIds {
    String getAndroidId();

    String getMacAddress();

    String getUuid();

    String getImei();

    String getImsi();
}
