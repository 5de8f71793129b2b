package com.jalvirex.mobile.account.base.utils;

/**
 * 字符串工具
 */
public class StringHelper {

	/** null或只有空白时为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
