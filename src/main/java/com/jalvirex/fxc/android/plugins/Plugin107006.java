/*
 * Handles an ID card capture request from the plugin bridge. It checks imgType, asks for camera
 * and storage permission, and then hands the top activity to IDCardGetter.getIDCard. The two
 * callbacks reply to the same request: code 0 with a one-element array on success, or -5 with the
 * capture's message on failure. The permission Single is subscribed and observed on the main
 * thread, so the capture start and every reply happen there.
 */
package com.jalvirex.fxc.android.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.ActivityTracker;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.mobile.account.tools.IDCardGetter;
import com.jalvirex.fxc.mobile.account.tools.MyLogger;

import app.core.AppContext;
import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function：身份证获取
 */
public class Plugin107006 implements Plugin {

    @Override
    public void handle(final PluginBridge iPluginManager, final PluginRequest iPluginMessage) {
        // Read before the permission prompt, so the capture later runs on whichever activity was
        // on top when the request arrived, not when permission resolved.
        final Activity currentRunningActivity = ActivityTracker.getInstance().getTopActivity();
        JSONObject object=iPluginMessage.getParams();
        final  String imgType = object.optString("imgType");
        // Only the exact string "1" turns encryption on. A missing key falls back to "1", so
        // absent means true, while "0", "true" or "yes" all mean false.
        final  boolean encryptImage = "1".equals(object.optString("encryptImage","1"));
        if (TextUtils.isEmpty(imgType)) {
            MyLogger.e("Message","imgType不能为空");
            // -2 marks a bad request parameter, and the method returns before any permission
            // prompt is shown.
            iPluginManager.respond(iPluginMessage, -2, "imgType不能为空", null);
            return;
        }
        AppContext.getInstance().getPermissionRequester().requestPermissions("上传身份证时时需要摄像头和存储权限,请授权",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onSuccess(Boolean granted)
                    {
                        // imgType "4" passes true here; any other non-empty value passes false.
                        IDCardGetter.getIDCard(currentRunningActivity, "4".equals(imgType),encryptImage, new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject object)
                            {
                                JSONArray array = new JSONArray();
                                array.put(object);
                                iPluginManager.respond(iPluginMessage, 0, "", array);
                            }
                        }, new Consumer<String>() {
                            @Override
                            public void accept(String s)
                            {
                                iPluginManager.respond(iPluginMessage, -5, s, null);
                            }
                        });
                    }


                    @Override
                    public void onError(Throwable e)
                    {
                        String errorMsg = String.format (Locale.getDefault (), "Permission has been denied.");
                        Common.tips (ContextUtils.getContext (), errorMsg);
                        // A permission failure replies -5, the same code as a capture failure, so
                        // callers can tell the two apart only by the message.
                        iPluginManager.respond(iPluginMessage, -5, "获取权限失败", null);
                    }
                });
    }
}
