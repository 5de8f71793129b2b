package com.jalvirex.adf.tools;

import android.os.Environment;

/**
 * 工具方法
 */
public class Utilities {

	/** SD卡是否可读写 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
