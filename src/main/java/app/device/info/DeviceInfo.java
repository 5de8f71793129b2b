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
import com.caldalor.framework.domain.common.bitmap.StoragePaths;
import com.caldalor.framework.domain.common.permission.PermissionRequester;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

/**
 * Each getter returns a device value rather than a path: the Android ID, a MAC address, or a value
 * cached in a field.
 */
public class DeviceInfo implements StoragePaths {

    /**
     * Empty arrays used only as monitors, one per cached value, so each getter locks independently
     * of the others.
     */
    public final byte[] primaryLock;
    public final byte[] cachedIdLock;
    public final byte[] secondaryLock;
    public final byte[] uniqueIdLock;
    public Optional<String> primaryCache;
    public String cachedId;
    public Optional<String> secondaryCache;
    public Optional<String> uniqueIdCache;

    public DeviceInfo() {
        this.primaryLock = new byte[0];
        this.cachedIdLock = new byte[0];
        this.secondaryLock = new byte[0];
        this.uniqueIdLock = new byte[0];
        Log.d("设备工具", "初始化");
    }
    /**
     * 说明：读取mac地址
     */
    public final String readMacAddress() {
        String macAddress = null;
        // Below API 23, WifiManager is asked for the MAC first. On newer releases only the
        // interface scan below is tried.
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
            // On API 30 and above, no interface scan happens and null is returned.
            if (Build.VERSION.SDK_INT >= 30) {
                macAddress = null;
            } else {
                try {
                    Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
                    if (enumeration == null) {
                        macAddress = null;
                    } else {
                        List interfaceNames = Arrays.asList(wifiInterfaceNamePrefixes);
                        while (enumeration.hasMoreElements()) {
                            NetworkInterface iface = (NetworkInterface) enumeration.nextElement();
                            // Only interfaces whose name StringUtils.containsString matches
                            // against wlan0 or eth0 are read.
                            if (iface != null && StringUtils.containsString(interfaceNames, iface.getName())) {
                                byte[] addrBytes = iface.getHardwareAddress();
                                if (addrBytes != null && addrBytes.length != 0) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    byte[] arr = addrBytes;
                                    int len = addrBytes.length;

                                    for (int i = 0; i < len; ++i) {
                                        byte b = arr[i];
                                        // Each byte becomes two uppercase hex digits and a colon.
                                        // A 6-byte address gives 18 characters, for example
                                        // "AA:BB:CC:DD:EE:FF:".
                                        stringBuilder.append(String.format("%02X:", b));
                                    }

                                    // Cutting to 17 characters drops the trailing colon. An
                                    // address shorter than 6 bytes fails this check and the next
                                    // interface is tried.
                                    if (stringBuilder.length() >= 18) {
                                        return stringBuilder.substring(0, 17);
                                    }
                                }
                            }
                        }

                        // Reached when no matching interface yields an address of at least 6
                        // bytes.
                        return null;
                    }
                } catch (SocketException e) {
                    macAddress = null;
                }
            }
            return macAddress;
        } else {
            return macAddress;
        }
    }
    /**
     * Returns the Settings.Secure ANDROID_ID string.
     */
    @SuppressLint("HardwareIds")
    @Override
    public String getRootPath() {
        return Settings.Secure.getString(ContextUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getImagePath() {
        // The lookup runs once per instance. Optional.empty records a null result, so later calls
        // repeat neither the scan nor the API check.
        synchronized (this.uniqueIdLock) {
            if (this.uniqueIdCache == null) {
                this.uniqueIdCache = Build.VERSION.SDK_INT >= 30 ? Optional.
                        empty() : Optional.
                        ofNullable(readMacAddress());
            }
            return this.uniqueIdCache.orElse(null);
        }
    }

    @Override
    public String getTempPath() {
        synchronized (this.cachedIdLock) {
            // Returns null until cachedId is assigned from outside.
            return this.cachedId;
        }
    }

    @Override
    public String getFileName() {
        synchronized (this.primaryLock) {
            // Null both before primaryCache is assigned and when it holds an empty Optional.
            return this.primaryCache != null ? this.primaryCache.orElse(null) : null;
        }
    }

    @Override
    public String getFileExtension() {
        synchronized (this.secondaryLock) {
            return this.secondaryCache != null ? this.secondaryCache.orElse(null) : null;
        }
    }

    public void setStateListener(ScopedStore stateListener) {
    }

    public void setPermissionListener(PermissionRequester permissionListener) {
    }
}
