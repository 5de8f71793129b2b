package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.provider.Settings;

import com.jalvirex.mobile.account.phonegap.plugins.SignPlugin;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备信息
 */
public class AndroidInfoUtil {

	/** 由设备的ANDROID_ID得出的UUID */
	public static String getDeviceUUId(Context context) throws UnsupportedEncodingException {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes(androidId.getBytes("utf-8")).toString();
	}

	/** 本机第一个非回环的IPv4地址 */
	public static String getIPAddress() {
		return new SignPlugin().getLocalIpAddress();
	}
}
