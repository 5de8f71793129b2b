/*
 * Handles a bank card capture request, which takes no parameters. After camera and storage
 * permission is requested on the main thread, it starts IDCardGetter.getBankCard on the activity
 * that was on top when the request arrived. The success callback replies code 0 with the card JSON
 * wrapped in a one-element array. The failure callback and the permission error both reply -5: the
 * first with the capture's own message, the second with a fixed text after showing a toast.
 */
package com.jalvirex.fxc.android.plugins;

import android.app.Activity;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.ActivityTracker;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.mobile.account.tools.IDCardGetter;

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
 * Function：银行卡获取
 */
public class Plugin107009 implements Plugin {

    @Override
    public void handle(final PluginBridge iPluginManager, final PluginRequest iPluginMessage) {
        // Read before the asynchronous permission step; the callbacks below use this captured
        // reference.
        final Activity currentRunningActivity = ActivityTracker.getInstance().getTopActivity();

        AppContext.getInstance().getPermissionRequester().requestPermissions("银行卡识别时需要摄像头和存储权限,请授权",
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
                        IDCardGetter.getBankCard(currentRunningActivity,
                                new Consumer<JSONObject>() {
                                    @Override
                                    public void accept(JSONObject object) {
                                        JSONArray array = new JSONArray();
                                        array.put(object);
                                        // The array form matches the ID card plugin, so callers
                                        // read the result at index 0.
                                        iPluginManager.respond(iPluginMessage, 0, "", array);

                                    }
                                }, new Consumer<String>() {
                                    @Override
                                    public void accept(String s) {
                                        iPluginManager.respond(iPluginMessage, -5, s, null);
                                    }
                                });
                    }


                    @Override
                    public void onError(Throwable e) {
                        String errorMsg = String.format (Locale.getDefault (), "Permission has been denied.");
                        Common.tips (ContextUtils.getContext (), errorMsg);
                        // The failure is reported through the bridge as well as by the toast, so
                        // the pending request still gets an answer on this path.
                        iPluginManager.respond(iPluginMessage, -5, "获取权限失败", null);
                    }
                });
    }
}
