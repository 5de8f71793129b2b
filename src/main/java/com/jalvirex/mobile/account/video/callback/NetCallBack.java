package com.jalvirex.mobile.account.video.callback;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.http.ResponseCallBack;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.mobile.account.activitys.assist.CameraActivity;
import com.jalvirex.mobile.account.phonegap.plugins.CarmeraPlugin;


import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.cordova.CordovaWebView;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetCallBack {
	
	private InputStream inStream = null;
	String charSet = "utf-8";
	/**
	* 获取HttpClient对象
	*/
	public HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		
		HttpProtocolParams.setVersion(httpParams,HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, charSet);
		HttpProtocolParams.setUseExpectContinue(httpParams,true);
		HttpProtocolParams.setUserAgent(httpParams,"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

		// 从连接池中取连接的超时时间
		ConnManagerParams.setTimeout(httpParams, 1000);
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		// 请求超时
		HttpConnectionParams.setSoTimeout(httpParams, 50000);
		
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));
		
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams,
		schReg);
		HttpClient customerHttpClient = new DefaultHttpClient(conMgr, httpParams);
		return customerHttpClient;
	}
	/**
	* 利用HttpClient进行post请求
	* @param url
	* @param params
	* @param responseCallBack
	* @return
	*/
	public HashMap<String,String> uploadTo(String url,Parameter params,final ResponseCallBack responseCallBack) {
		
		HttpPost httppost = null;
		HashMap<String,String> result=new HashMap<String,String>();
		try{
			JSONObject resultObj=new JSONObject();
			resultObj.put("errorInfo","文件上传成功");
			resultObj.put("errorNo", "0");
		BasicHttpParams timeOutParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(timeOutParams,10000);//设置请求超时10秒

		HttpConnectionParams.setSoTimeout(timeOutParams, 50000); //设置等待数据超时：50秒

		HttpClient httpclient = getHttpClient();
		
		StringBuilder sbCookie = new StringBuilder();
    	sbCookie.append("JSESSIONID=").append(params.getString("jsessionid"));
    	sbCookie.append(";");
    	sbCookie.append("clientinfo=").append(params.getString("clientinfo"));
    	httppost = new HttpPost(url);
    	httppost.addHeader(new BasicHeader("Cookie", sbCookie.toString()));
    	
    	MultipartEntity mulentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE); // 加入文件

		Iterator itera = params.keys();

		while(itera.hasNext()){

			String key = (String) itera.next();

			Object value = params.getObject(key);

			if (value instanceof String) {

				mulentity.addPart(key,new StringBody(value.toString().trim()));

				}else{

					FileBody filebody = (FileBody) value;

					mulentity.addPart(key, filebody);
				}

		 }
		

		httppost.setEntity(mulentity);

		HttpResponse response = httpclient.execute(httppost);
		

		int code = response.getStatusLine().getStatusCode();
		if(code != HttpStatus.SC_OK){
			resultObj.put("errorInfo", response.getStatusLine().toString());
			resultObj.put("errorNo", String.valueOf(code));
		}
		byte[] bArray=EntityUtils.toByteArray(response.getEntity());
		if(null != responseCallBack)
		{
		  if(code == HttpStatus.SC_OK){
		  responseCallBack.handler(new Object[]{ bArray });
		  }else{
		     responseCallBack.exception(code, new Object[]{ bArray});
		   }
		}
		httppost.abort();
		resultObj.put("data", new String(bArray,"utf-8"));
		String resultStr = resultObj.toString();
		result.put("wrapped", resultStr);
		JSONObject obj=new JSONObject(new String(bArray,"utf-8"));
		obj.put("base64", CameraActivity.base64Str);
		result.put("source", obj.toString());
		}catch (Exception e) {

			String resultStr = "{\"errorInfo\":\"" + Log.getStackTraceString(e)+ "\",\"errorNo\":\"-119\"}";//错误码“-119”表示客户端异常

			Logger.info(HttpRequest.class,"HttpFactory.uploadFile", e);

			httppost.abort();

			result.put("wrapped", resultStr);
			result.put("source", "");
		}
		return result;
	}
	
	public CallBack.MessageCallBack uploadMessage() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int what, Bundle message) {
				String result = message.getString("result");
				
				DefaultResults defaultResults = new DefaultResults(result);
				CameraActivity mCameraActivity = ((CameraActivity) context);
				DialogFrame dialogFrame = new DialogFrame(mCameraActivity);
				
				if(defaultResults.errorCode() == 0 )
				{
					try {
						String image_no=mCameraActivity.getParameter().getString("image_no");
						CordovaWebView webView = CarmeraPlugin.staWebview;
						String source=message.getString("source");
						webView.sendJavascript("imgState("+JSONObject.quote(image_no)+","+JSONObject.quote(source)+ ")");
						dialogFrame.unWaitDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mCameraActivity.finish();
					
				}else{
					try {
						dialogFrame.unWaitDialog();
						dialogFrame.alert("错误", "网络连接超时，请重新上传", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
	}
	/**
	 * 上传图片
	 * @param param
	 * @return
	 */
	public CallBack.SchedulerCallBack uploadImage(final Parameter param){
		return new CallBack.SchedulerCallBack() {

			@Override
			public void handler(MessageAction messageAction) {
				String url = param.getString("url");	
				HashMap<String,String> result = uploadTo(url, param, null);
				Bundle message = new Bundle();
				message.putString("result", result.get("wrapped"));
				message.putString("source", result.get("source"));
				messageAction.transferAction(1, message, uploadMessage());
			}
			
		};
	}
}
