/*
 * Reports which optional modules are present by probing for two activity classes. It then replies
 * code 0 with one object holding "1" or "0" for each.
 */
package com.jalvirex.fxc.android.plugins;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK版本信息获取
 */
public class Plugin107013 implements Plugin {

    @Override
    public void handle(PluginBridge iPluginManager, PluginRequest iPluginMessage) {
        String canLiveDetect="0";//是否可以活体识别
        try{
            // Class.forName succeeds only when the class can be found and loaded. Any Throwable,
            // such as ClassNotFoundException or a linkage error, leaves the flag at "0".
            Class.forName("com.jalvirex.faceliveness.FaceLivenessActivity");
            canLiveDetect="1";
        }catch (Throwable e) {
        }
        String canUseNewOneWayVideo="0";//是否可以使用新版单向视频
        try{
            Class.forName("com.jalvirex.fxc.tkvideolib.RecordVideoActivity");
            canUseNewOneWayVideo="1";
        }catch (Throwable e) {
        }
        JSONArray array = new JSONArray();
        JSONObject object=new JSONObject();
        try {
            object.put("canLiveDetect",canLiveDetect);
            object.put("canUseNewOneWayVideo",canUseNewOneWayVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        // The reply always uses code 0; a JSON put failure is only logged.
        iPluginManager.respond(iPluginMessage,0,"SDK版本信息更新",array);
    }
}
