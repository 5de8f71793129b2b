package com.jalvirex.adf.invocation.results;

import org.json.JSONObject;

/**
 * 应答结果：{"errorNo": ..., "errorInfo": ...}
 */
public class DefaultResults {
	private final String result;

	public DefaultResults(String result) {
		this.result = result;
	}

	/** 错误号；结果不可解析时为-1 */
	public int errorCode() {
		try {
			return new JSONObject(result).getInt("errorNo");
		} catch (Exception e) {
			return -1;
		}
	}
}
