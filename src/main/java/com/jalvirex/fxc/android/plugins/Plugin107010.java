/*
 * Runs face liveness detection. It reads recording options from the request, asks for storage and
 * camera permission, then launches the liveness activity by class name and waits for its result
 * through ActivityHelper. The result callback turns the activity's outcome into one JSON object
 * carrying error_no and, on success, the face image and an optional video as base64 data URIs. The
 * bridge reply uses code 0 and the same message for every activity outcome, so callers must read
 * error_no inside the array; only a permission error replies -5.
 */
package com.jalvirex.fxc.android.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.ActivityTracker;
import com.jalvirex.fxc.android.common.Common;
import com.jalvirex.fxc.open.base.tools.ActivityHelper;
import com.jalvirex.fxc.tkvideolib.PreviewVideoActivity;

import app.core.AppContext;
import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function：活体识别
 */
public class Plugin107010 implements Plugin {
    private static final String TAG = Plugin107010.class.getSimpleName();
    @Override
    public void handle(final PluginBridge iPluginManager, final PluginRequest iPluginMessage) {
        final Activity currentRunningActivity = ActivityTracker.getInstance().getTopActivity();
        JSONObject object=iPluginMessage.getParams();
        // Defaults apply only when a key is absent: isNeedRecord "0", a 480 by 640 video size, and
        // actionGroup "0". All of them are passed on unchanged as extras.
        final String isNeedRecord=object.optString("isNeedRecord","0");
        final int videoWidth=object.optInt("videoWidth",480);
        final int videoHeight=object.optInt("videoHeight",640);
        final String actionGroup=object.optString("actionGroup","0");
        AppContext.getInstance().getPermissionRequester().requestPermissions("活体识别时需要摄像头和存储权限,请授权",
                "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA")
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
                        Intent intent=new Intent();
                        // A class name string is used, so no compile-time reference to the
                        // liveness activity is needed; Plugin107013 probes for the same name.
                        intent.setClassName(currentRunningActivity,"com.jalvirex.faceliveness.FaceLivenessActivity");
                        intent.putExtra("isNeedRecord",isNeedRecord);
                        intent.putExtra("videoWidth",videoWidth);
                        intent.putExtra("videoHeight",videoHeight);
                        intent.putExtra("actionGroup",actionGroup);
                        // The request code and callback are handed to ActivityHelper, and the
                        // callback below builds the reply from the activity's result.
                        ActivityHelper.startActivityForResult(currentRunningActivity, intent, 0x29a,  new ActivityHelper.ActivityCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                JSONObject result=new JSONObject();
                                if(resultCode == Activity.RESULT_OK){
                                    // On RESULT_OK the face image path is required. A null path or
                                    // a missing file makes FileInputStream throw, and the catch
                                    // turns that into error_no "-1".
                                    String faceImagePath=data.getStringExtra("faceImage");
                                    String videoPath=data.getStringExtra("videoPath");
                                    long startTime=data.getLongExtra("startTime",0);
                                    long videoLength=data.getLongExtra("videoLength",0);
                                    try {
                                        result.put("error_no", "0");
                                        result.put("base64","data:image/jpg;base64,"+PreviewVideoActivity.getBase64FromInputStream(new FileInputStream(faceImagePath)));
                                        // Video fields are added only when a video path came back;
                                        // otherwise the result holds the image alone.
                                        if(!TextUtils.isEmpty(videoPath)){
                                            result.put("videoBase64","data:video/mp4;base64,"+PreviewVideoActivity.getBase64FromInputStream(new FileInputStream(videoPath)));
                                            // startTime is taken as epoch milliseconds and
                                            // formatted in the default time zone, while 0 stays
                                            // "0". video_length is whole seconds by integer
                                            // division: for example, 12500 gives 12.
                                            result.put("start_time",startTime>0?new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime)):"0");
                                            result.put("video_length",videoLength>0?videoLength/1000:0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        try {
                                            result.put("error_no", "-1");
                                            result.put("error_info", e.getMessage() != null ? e.getMessage() : e.toString());
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                    }
                                }else if(resultCode == 2){
                                    try {
                                        result.put("error_no", data.getStringExtra("error_no"));
                                        result.put("error_info", data.getStringExtra("error_info"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    try {
                                        result.put("error_no", "-1");
                                        result.put("error_info","用户取消");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                JSONArray array = new JSONArray();
                                array.put(result);
                                // Code 0 and the success message are sent for every outcome; the
                                // real status is the error_no in the single array element.
                                iPluginManager.respond(iPluginMessage, 0, "人脸识别成功", array);
                            }
                        });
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
