package com.jalvirex.adf.tools;

import android.content.Context;

import com.android.jalvirex.framework.utils.ContextUtils;

/**
 * 配置读取：配置项是名为"分类_键"的字符串资源（res/values/settings_gap.xml），没有时为null
 */
public class ConfigStore {

	public static String getConfigValue(String catalog, String key) {
		Context context = ContextUtils.getContext();
		int id = context.getResources().getIdentifier(catalog + "_" + key, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}

	public static boolean getBooleanConfigValue(String catalog, String key) {
		return Boolean.parseBoolean(getConfigValue(catalog, key));
	}
}
