/*
 * Handles a one-way video recording request. It reads timing, prompt text, size and output
 * options, checks moduleName, asks for camera, microphone and storage permission, then starts
 * RecordVideoActivity with those values as extras. On success this method only launches the
 * recorder and sends no reply; the request's webViewId and flowNo travel with the intent. Only an
 * empty module name (-2) or a permission error (-5) is answered from here.
 */
package com.jalvirex.fxc.android.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.ActivityTracker;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.tkvideolib.RecordVideoActivity;

import app.core.AppContext;
import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Function：视频录制
 */
public class Plugin107011 implements Plugin {

    @Override
    public void handle(final PluginBridge iPluginManager, final PluginRequest iPluginMessage) {
        final Activity currentRunningActivity = ActivityTracker.getInstance().getTopActivity();
        JSONObject object=iPluginMessage.getParams();
        // The recording limits default to 10 and 20 when absent, and both are forwarded as given,
        // with no range check here.
        final int shortestTime=object.optInt("shortestTime",10);
        final int longestTime=object.optInt("longestTime",20);
        final String readString = object.optString("readString");
        final String longReadString = object.optString("longReadString");
        final int videoWidth=object.optInt("videoWidth",480);
        final int videoHeight=object.optInt("videoHeight",640);
        final String resultType=object.optString("resultType","1");
        // moduleName falls back to "open" when the key is missing, so the empty check below trips
        // only when the caller sends an empty string.
        final String moduleName = object.optString("moduleName", "open");
        if (TextUtils.isEmpty(moduleName)) {
            iPluginManager.respond(iPluginMessage, -2, "moduleName不能为空", null);
            return;
        }
        // Three permissions are requested, adding RECORD_AUDIO to the camera and storage pair that
        // the image plugins ask for.
        AppContext.getInstance().getPermissionRequester().requestPermissions("视频录制时需要摄像头和存储权限,请授权",
                "android.permission.CAMERA","android.permission.RECORD_AUDIO",   "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d)
                    {

                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Boolean granted)
                    {
                        Intent intent = new Intent(currentRunningActivity, RecordVideoActivity.class);
                        intent.putExtra("moduleName", moduleName);
                        intent.putExtra("longestTime", longestTime);
                        intent.putExtra("shortestTime", shortestTime);
                        intent.putExtra("readString", readString);
                        intent.putExtra("longReadString", longReadString);
                        intent.putExtra("videoWidth", videoWidth);
                        intent.putExtra("videoHeight", videoHeight);
                        intent.putExtra("resultType", resultType);
                        // These extras identify the original request, since the recorder is
                        // started with startActivity and no result comes back to this method.
                        intent.putExtra("webViewId", iPluginMessage.getWebViewId());
                        intent.putExtra("flowNo", iPluginMessage.getFlowNo());
                        // A plain startActivity: nothing here waits for the recorder to finish.
                        currentRunningActivity.startActivity(intent);
                    }


                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e)
                    {
                        String errorMsg = String.format (Locale.getDefault (), "Permission has been denied.");
                        Common.tips (ContextUtils.getContext (), errorMsg);
                        iPluginManager.respond(iPluginMessage, -5, "获取权限失败", null);
                    }
                });
    }
}
