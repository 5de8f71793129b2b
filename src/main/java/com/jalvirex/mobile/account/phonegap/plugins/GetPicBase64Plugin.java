package com.jalvirex.mobile.account.phonegap.plugins;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpFactory;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.tools.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据图片地址返回Base64
 */
public class GetPicBase64Plugin extends CordovaPlugin
{
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext ctx)
            throws JSONException {

        JSONObject In_Parameter = args.getJSONObject(0);
        String funcNo = In_Parameter.getString("funcNo"); //获取funcNo
        String hrefCode = In_Parameter.getString("hrefCode"); //获取hrefCode
        final String serverPath =   In_Parameter.getString("serverPath"); //获取路径

        final Parameter param = new Parameter();
			param.addParameter("funcNo", funcNo);
			param.addParameter("hrefCode", hrefCode);

        //启动线程获取
		new Thread() { //开启一个线程获取网络图片的信息
            @Override
            public void run() {
            	HttpRequest httpRequest = null;
            	httpRequest = new HttpRequest();
            	byte[] byteImage = httpRequest.get(serverPath, param);

                try {
					if (byteImage != null) {
						// 生成字符串
					    String result = new String(byteImage, "utf-8");

					    JSONObject JsonResult = new JSONObject(result);

					    if (JsonResult.getString("error_no").equals("0"))
					    {
					    	HttpClient httpClient = HttpFactory.getHttpClient(ConfigStore.getConfigValue("system","CHARSET"));
					    	HttpGet method = new HttpGet(JsonResult.getJSONArray("results").getJSONObject(0).getString("href")); //从网络获取图片
					    	HttpResponse response = httpClient.execute(method);
					    	InputStream is = response.getEntity().getContent();
					    	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
							try {
								byte[] buffer = new byte[1024];
								int len = 0;
								while( (len = is.read(buffer))!=-1 ) {
									outStream.write(buffer, 0, len);
								}
							} finally {
								outStream.close();
								is.close();
							}
							byteImage = outStream.toByteArray();

							//byteImage是图像对应的字节数组

							String strBitmap = "";
							Bitmap bm = BitmapFactory.decodeByteArray(byteImage,0, byteImage.length);
							strBitmap = ImageUtil.bitmapToBase64(bm);

							JSONObject json = new JSONObject();
							json.put("error_no", "0"); //0为成功 -1为失败
							json.put("base64", strBitmap);//返回的Base64字符串
							webView.sendJavascript("showPicByBase64(" + json + ")");
					    }
					    else
					    {
					    	sendFailure();
					    }
					}
					else
					{
						sendFailure();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					sendFailure();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					sendFailure();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendFailure();
				} catch (IOException e) {
					e.printStackTrace();
					sendFailure();
				}
            }
        }.start();

		return true;
    }

    private void sendFailure() {
        try {
            JSONObject json = new JSONObject();
            json.put("error_no", "-1"); //0为成功 -1为失败
            json.put("base64", "null");//返回的Base64字符串
            webView.sendJavascript("showPicByBase64(" + json + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
