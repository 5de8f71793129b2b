/*
 * Builds one semicolon-separated device record from these values: proxy endpoint, local IP, MAC,
 * IMEI, cached phone number, OS version, IMSI, a class-wide user tag, the app version name, a
 * fixed protocol value and the network type. buildDeviceInfo calls one append helper per field in
 * a fixed order. Each helper writes either its value or an NA placeholder, so every field keeps
 * its position in the record. The local IP comes from the Wi-Fi connection first and otherwise
 * from scanning network interfaces. Subclasses implement transform and pass IMEI and IMSI in.
 */
package app.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import app.core.AppContext;
import app.rx.activity.Transformer;

import com.android.jalvirex.framework.utils.AppUtils;
import com.android.jalvirex.framework.utils.ContextUtils;
import com.caldalor.framework.domain.common.bitmap.DeviceIds;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 *
 * 设备日志数据供应的基类
 * 供各产品的子类参考，形成自己的实现
 *
 */
abstract class DeviceInfoBase<OUTPUT> implements Transformer<Void, OUTPUT> {
    private static String userTag;

    protected final PhoneNumProvider phoneNumProvider = new PhoneNumProvider();

    /**
     * Read from AppContext when the instance is created; supplies the MAC here and IMEI and IMSI
     * to subclasses.
     */
    DeviceIds deviceIdProvider = AppContext.getInstance().getDeviceIds();

    public DeviceInfoBase() {}

    @SuppressLint("WrongThread")
    protected final  String buildDeviceInfo(String imei, String imsi) {

        StringBuilder builder = new StringBuilder();

        builder.append("MA").append(";");

        appendProxyInfo(builder);

        appendLocalIp(builder);

        appendMac(builder);

        appendImei(builder, imei);

        appendPhoneNumber(builder);

        builder.append("UMPN=NA").append(";");

        builder.append("ICCID=NA").append(";");

        appendOsVersion(builder);

        appendImsi(builder, imsi);

        appendUserTag(builder);

        appendChannel(builder);

        appendProtocolVersion(builder);

        appendNetworkType(builder);

        // Cuts the last character, the ';' written by appendNetworkType, so the record has no
        // trailing separator.
        return builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1);
    }

    /**
     * A Wi-Fi address wins; the interface scan is the fallback, and null comes back if neither
     * finds one.
     */
    private String getIpAddress() {
        String ipAddr = getWifiIp();
        if (!TextUtils.isEmpty(ipAddr)) {
            return ipAddr;
        }

        return getLocalIpFromInterfaces();
    }

    /**
     * 将整型IP转为点分格式的字符串
     */
    private String intToIp(int ipInt) {
        // Bytes are taken lowest first, so 0x0100A8C0 gives 192.168.0.1.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    private void appendPhoneNumber(StringBuilder builder) {
        // Phone number from the login cache; null or empty is written as RMPN=NA.
        String value = phoneNumProvider.transform(null);
        if (TextUtils.isEmpty(value)) {
            builder.append("RMPN=NA").append(";");
        } else {
            builder.append("RMPN=").append(value).append(";");
        }
    }

    private void appendImei(StringBuilder builder, String imei) {
        if (TextUtils.isEmpty(imei)) {
            builder.append("IMEI=NA").append(";");
        } else {
            builder.append("IMEI=").append(imei).append(";");
        }
    }

    /**
     * Returns the first IPv4, non-loopback address in the order the interfaces and their addresses
     * are enumerated; IPv6 and loopback addresses are skipped.
     */
    private String getLocalIpFromInterfaces() {
        String ipAddr = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface iface = interfaces.nextElement();
                if (iface == null) {
                    continue;
                }

                Enumeration<InetAddress> addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!(address instanceof Inet4Address)) {
                        continue;
                    }

                    if (address.isLoopbackAddress()) {
                        continue;
                    }

                    return address.getHostAddress();
                }
            }

        } catch (Exception e) {
            // no-op
        }

        // Reached when no address qualified or an exception was swallowed, giving null and so
        // LIP=NA.
        return ipAddr;
    }

    private void appendUserTag(StringBuilder builder) {
        if (TextUtils.isEmpty(userTag)) {
            builder.append("@NA").append(";");
        } else {
            builder.append("@").append(userTag).append(";");
        }
    }

    /**
     * Protected so a subclass can write a different protocol value; the base writes 8.
     */
    protected void appendProtocolVersion(StringBuilder builder) {
        builder.append("8").append(";");
    }

    public static void setUserTag(String userTag) {
        DeviceInfoBase.userTag = userTag;
    }

    private void appendNetworkType(StringBuilder builder) {
        // An empty name is written as a bare NA with no key, like the channel and protocol
        // entries.
        String networkType = AppContext.getInstance().getNetworkManager().getNetworkType().getChineseSimpleName();
        if (TextUtils.isEmpty(networkType)) {
            builder.append("NA").append(";");
        } else {
            builder.append(networkType).append(";");
        }
    }

    private void appendLocalIp(StringBuilder builder) {
        String value = getIpAddress();
        if (TextUtils.isEmpty(value)) {
            builder.append("LIP=NA").append(";");
        } else {
            builder.append("LIP=").append(value).append(";");
        }
    }

    private void appendMac(StringBuilder builder) {
        String mac = deviceIdProvider.getMacAddress();
        if (TextUtils.isEmpty(mac)) {
            builder.append("MAC=NA").append(";");
        } else {
            mac = mac.replaceAll(":", "");//接口定MAC中不带“：”
            builder.append("MAC=").append(mac).append(";");
        }
    }

    private void appendImsi(StringBuilder builder, String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            // No ';' here: the user tag that follows begins with '@' and closes this entry.
            builder.append("IMSI=NA");
        } else {
            builder.append("IMSI=").append(imsi);
        }
    }

    private String getWifiIp() {
        // Returns null when there is no manager, Wi-Fi is off, connection info is missing or the
        // address is 0, which sends getIpAddress to the interface scan.
        WifiManager wifiManager = (WifiManager) ContextUtils.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }

        int ipInt = wifiInfo.getIpAddress();
        if (ipInt == 0) {
            return null;
        }

        return intToIp(ipInt);
    }

    private void appendOsVersion(StringBuilder builder) {
        if (TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            builder.append("OSV=NA;");
        } else {
            builder.append("OSV=Android").append(Build.VERSION.RELEASE).append(";");
        }
    }

    private void appendChannel(StringBuilder builder) {
        // The app's version name fills the slot after the user tag; empty gives NA.
        String value = AppUtils.getVersionName(ContextUtils.getContext());
        if (TextUtils.isEmpty(value)) {
            builder.append("NA;");
        } else {
            builder.append(value).append(";");
        }
    }

    private void appendProxyInfo(StringBuilder builder) {
        // Endpoint pair from the API client: first is cast to String and written as the IP, second
        // is appended as the port; null writes NA for both.
        Pair pair = AppContext.getInstance().getApiClient().getEndpoint();
        if (pair == null) {
            builder.append("IIP=NA;IPORT=NA;");
        } else {
            builder.append("IIP=").append((String) pair.first).append(";")
                    .append("IPORT=").append(pair.second).append(";");
        }
    }


}
