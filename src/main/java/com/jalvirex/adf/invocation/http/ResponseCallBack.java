package com.jalvirex.adf.invocation.http;

/**
 * HTTP应答回调
 */
public interface ResponseCallBack {

	void handler(Object[] result);

	void exception(int code, Object[] result);
}
