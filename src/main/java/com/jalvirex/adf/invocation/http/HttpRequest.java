package com.jalvirex.adf.invocation.http;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;

import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求
 */
public class HttpRequest {

	/**
	 * GET请求，参数拼在地址后面；成功返回应答内容，否则返回null
	 */
	public byte[] get(String url, Parameter param) {
		String charSet = ConfigStore.getConfigValue("system", "CHARSET");
		try {
			StringBuilder query = new StringBuilder(url);
			Iterator<String> keys = param.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				query.append(query.indexOf("?") < 0 ? "?" : "&").append(URLEncoder.encode(key, charSet))
						.append("=").append(URLEncoder.encode(param.getString(key), charSet));
			}
			HttpResponse response = HttpFactory.getHttpClient(charSet).execute(new HttpGet(query.toString()));
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
		} catch (Exception e) {
			Logger.info(HttpRequest.class, "HttpRequest.get " + url, e);
			return null;
		}
	}
}
