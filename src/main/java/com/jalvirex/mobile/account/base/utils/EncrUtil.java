package com.jalvirex.mobile.account.base.utils;

import com.android.jalvirex.framework.utils.Md5Utils;

/**
 * 加密工具
 */
public class EncrUtil {

	/**
	 * 用密钥给解密因子签名：MD5(因子 + 密钥)，32位十六进制
	 */
	public static String encode(String check, String key) {
		return Md5Utils.stringMd5(check + key);
	}
}
