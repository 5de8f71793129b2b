/*
 * Produces the device record by passing the device ID provider's IMEI and IMSI to the shared
 * builder.
 */
package app.deviceinfo;

/**
 *
 * 设备日志数据供应
 *
 */
public class DeviceInfo extends DeviceInfoBase<String> {

    public static void setUserTag(String userTag) {
        DeviceInfoBase.setUserTag(userTag);
    }

    @Override
    public String transform(Void input) {
        return buildDeviceInfo(deviceIdProvider.getImei(), deviceIdProvider.getImsi());
    }
}
