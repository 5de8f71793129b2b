package com.jalvirex.mobile.account.phonegap.plugins;

import android.util.Log;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.certificate.CertificateManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字证书签名
 */

public class SignPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		try {
			JSONObject params = args.getJSONObject(0);
			// 协议编号
			String medid = params.optString("medid");
			// 原文
			String content = params.optString("content");
			// 用户编号
			String userId = params.optString("userId");
			// 证书类型
			String type = params.optString("type");

			// 数字证书口令
			String pwd = "CERTIFICATE_PASSWORD";
			// 验证传入所有参数的合法性
			if (StringHelper.isEmpty(medid)) {
				callbackContext.error("协议编号[medid]不能为空");
				return false;
			} else if (StringHelper.isEmpty(content)) {
				callbackContext.error("原文不能[content]为空");
				return false;
			} else if (StringHelper.isEmpty(userId)) {
				callbackContext.error("用户编号[userId]不能为空");
				return false;
			} else if (StringHelper.isEmpty(type)) {
				callbackContext.error("参数[2]:证书类型[type]不能为空");
				return false;
			}

			if (type.equals("tw"))// 当证书类型为tw的时候
			{
				userId = userId + "_tw";
			}
			else if(type.equals("zd")){
				userId = userId + "_zd";
			}

			Log.i("", "调用签名");
			// 获取证书许可
			String strLicense = ConfigStore.getConfigValue("business",
					"LICENSE");
			// 获取证书实例
			CertificateManager certManager = CertificateManager.getInstance(
					this.cordova.getActivity(), strLicense);

			String ciphertext; // 密文
			// 生成密文
			ciphertext = certManager.attachedSign(this.cordova.getActivity(),
					userId, content.getBytes(), pwd);

			JSONObject reObject = new JSONObject();
			reObject.put("ciphertext", ciphertext);
			reObject.put("medid", medid);
			callbackContext.success(reObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}

		return false;
	}

	public String getLocalIpAddress() {
		try {
			List<NetworkInterface> nilist = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface ni : nilist) {
				List<InetAddress> ialist = Collections.list(ni
						.getInetAddresses());
				for (InetAddress address : ialist) {
					if (!address.isLoopbackAddress()) {
						String ipv4 = address.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ipv4))
							return ipv4;
					}
				}

			}
		} catch (SocketException ex) {
			Log.e("", ex.toString());
		}
		return null;
	}

	public static String getLocalMacAddressFromBusybox() {
		String result = "";
		String Mac = "";
		result = callCmd("busybox ifconfig", "HWaddr");

		// 如果返回的result == null，则说明网络不可取
		if (result == null) {
			return "网络出错，请检查网络";
		}

		// 对该行数据进行解析
		if (result.length() > 0 && result.contains("HWaddr") == true) {
			Mac = result.substring(result.indexOf("HWaddr") + 6,
					result.length() - 1);

			Log.i("test", "Mac:" + Mac + " Mac.length: " + Mac.length());

			result = Mac;
			Log.i("test", result + " result.length: " + result.length());
		}
		return result;
	}

	private static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		Process proc = null;
		BufferedReader br = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			br = new BufferedReader(is);

			while ((line = br.readLine()) != null && line.contains(filter) == false) {
				Log.i("test", "line: " + line);
			}

			result = line;
			Log.i("test", "result: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (proc != null) {
				proc.destroy();
			}
		}
		return result;
	}
}
