/*
 * Supplies device identifiers for DeviceIds: the Android ID is read from Settings.Secure on every
 * call, the MAC address is worked out once and cached, and IMEI, IMSI and uuid are only returned
 * from public fields that this class never assigns. Each identifier is guarded by its own empty
 * byte array, so a slow MAC lookup holds only macAddressLock. In the Optional caches, null means
 * not yet filled and an empty Optional means filled with no value.
 */
package app.device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.data.store.ScopedStore;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.StringUtils;
import com.caldalor.framework.domain.common.bitmap.DeviceIds;
import com.caldalor.framework.domain.common.permission.PermissionRequester;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

public class DeviceInfo implements DeviceIds {

    /**
     * Zero-length arrays used only as monitors; final keeps each lock the same object for the life
     * of the instance.
     */
    public final byte[] imeiLock;
    public final byte[] uuidLock;
    public final byte[] imsiLock;
    public final byte[] macAddressLock;
    public Optional<String> imeiCache;
    public String uuid;
    public Optional<String> imsiCache;
    public Optional<String> macAddressCache;

    public DeviceInfo() {
        this.imeiLock = new byte[0];
        this.uuidLock = new byte[0];
        this.imsiLock = new byte[0];
        this.macAddressLock = new byte[0];
        Log.d("设备工具", "初始化");
    }
    /**
     * 说明：读取mac地址
     */
    public final String readMacAddress() {
        String macAddress = null;
        // Below API 23 the connected Wi-Fi info is asked first; from API 23 macAddress stays null
        // here and the interface scan decides, and from API 30 that scan is skipped too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //android6.0以下
            final WifiManager wifiMan = (WifiManager) ContextUtils.getContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiMan != null) {
                final WifiInfo wifiInf = wifiMan.getConnectionInfo();
                if (wifiInf != null) {
                    macAddress = wifiInf.getMacAddress();
                }
            }
        }
        if (TextUtils.isEmpty(macAddress)) {
            //从网络接口读取mac地址
            String[] wifiInterfaceNamePrefixes = new String[]{
                    "wlan0", "eth0"
            };
            if (Build.VERSION.SDK_INT >= 30) {
                macAddress = null;
            } else {
                try {
                    Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
                    if (enumeration == null) {
                        macAddress = null;
                    } else {
                        // Only interfaces whose names StringUtils.containsString matches against
                        // wlan0 or eth0 are read, in enumeration order, and the first one with a
                        // usable address wins.
                        List interfaceNames = Arrays.asList(wifiInterfaceNamePrefixes);
                        while (enumeration.hasMoreElements()) {
                            NetworkInterface iface = (NetworkInterface) enumeration.nextElement();
                            if (iface != null && StringUtils.containsString(interfaceNames, iface.getName())) {
                                byte[] addrBytes = iface.getHardwareAddress();
                                if (addrBytes != null && addrBytes.length != 0) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    byte[] arr = addrBytes;
                                    int len = addrBytes.length;

                                    for (int i = 0; i < len; ++i) {
                                        byte b = arr[i];
                                        // Each byte becomes two uppercase hex digits plus a colon;
                                        // a negative byte prints unsigned, so -1 gives FF.
                                        stringBuilder.append(String.format("%02X:", b));
                                    }

                                    // Six bytes give 18 characters, e.g. 02:1A:FF:00:00:01 plus a
                                    // trailing colon, and cutting to 17 drops that colon; longer
                                    // addresses keep only their first six bytes, while shorter
                                    // ones fail the check and the scan moves on.
                                    if (stringBuilder.length() >= 18) {
                                        return stringBuilder.substring(0, 17);
                                    }
                                }
                            }
                        }

                        return null;
                    }
                } catch (SocketException e) {
                    macAddress = null;
                }
            }
            return macAddress;
        } else {
            // A non-empty Wi-Fi result is returned as the platform gave it, not reformatted like
            // interface addresses.
            return macAddress;
        }
    }
    @SuppressLint("HardwareIds")
    @Override
    public String getAndroidId() {
        return Settings.Secure.getString(ContextUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getMacAddress() {
        synchronized (this.macAddressLock) {
            // Checked and filled under the lock, so readMacAddress runs at most once per instance
            // even with concurrent callers; a null result is stored as empty and never retried.
            if (this.macAddressCache == null) {
                this.macAddressCache = Build.VERSION.SDK_INT >= 30 ? Optional.
                        empty() : Optional.
                        ofNullable(readMacAddress());
            }
            return this.macAddressCache.orElse(null);
        }
    }

    @Override
    public String getUuid() {
        synchronized (this.uuidLock) {
            // Returns null until uuid is assigned from outside.
            return this.uuid;
        }
    }

    @Override
    public String getImei() {
        synchronized (this.imeiLock) {
            // Null both before imeiCache is assigned and when it holds an empty Optional.
            return this.imeiCache != null ? this.imeiCache.orElse(null) : null;
        }
    }

    @Override
    public String getImsi() {
        synchronized (this.imsiLock) {
            return this.imsiCache != null ? this.imsiCache.orElse(null) : null;
        }
    }

    public void setStateListener(ScopedStore stateListener) {
    }

    public void setPermissionListener(PermissionRequester permissionListener) {
    }
}
