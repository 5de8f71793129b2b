/*
 * Lets a web page obtain an image in one of three ways, chosen by the mode and type fields of the
 * nested params object: picked from the gallery, shot with the camera, or captured as one side of
 * an ID card. Each path starts a capture activity, then listens on RxBus for the
 * ActivityResultEvent of that activity class and disposes after the first match. A successful
 * result becomes a CompressRequest, which processImageResult runs through the shared transformer
 * before replying with the compressed path and the caller's target, param and mode. Invalid input
 * is answered with -2 and other failures with -5.
 */
package app.bridge.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.jalvirex.framework.rxandmvplib.event.RxBus;
import com.android.jalvirex.framework.utils.ActivityTracker;
import com.google.gson.JsonSyntaxException;
import com.caldalor.framework.base.activity.ActivityResultEvent;
import com.caldalor.framework.base.activity.CapturePickCropActivity;
import com.caldalor.framework.image.idcardcapture.IdCardCaptureActivity;
import com.caldalor.framework.image.idcardcapture.IdCardSide;

import app.image.BitmapUtils;
import app.log.Logger;
import app.core.AppContext;
import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;
import app.deviceinfo.ImageCompressor.CompressRequest;
import app.deviceinfo.ImageCompressor.CompressResult;
import app.rx.activity.Transformer;
import app.trade.storage.TradeStorage;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取图片路径
 */
public class ImagePickHandler implements Plugin {
    /**
     * Compressor taken from AppContext's factory when the plugin is constructed and reused for
     * every request. It maps a CompressRequest to a Single that emits one CompressResult.
     */
    private Transformer<CompressRequest, Single<CompressResult>> transformer =
            AppContext.getInstance().getCompressorFactory().get();

    private void reply(PluginBridge bridge, PluginRequest request, int code, String message, Object data) {
        bridge.respond(request, code, message, data);
    }

    /**
     * Success replies carry the object inside a one-element array, with code 0 and no message. Any
     * exception raised while sending is swallowed, so no second reply is attempted.
     */
    private void replyWithObject(PluginBridge bridge, PluginRequest request, JSONObject object) {
        try {
            JSONArray la = new JSONArray();
            la.put(object);
            bridge.respond(request, 0, null, la);
        } catch (Exception e) {
        }
    }

    /**
     * The side tells IdCardCaptureActivity which capture screen to show. The photo is saved under
     * the temporary images directory, while saveDir (the upload directory) is handed on as the
     * compression request's fileName.
     */
    private void startIdCardCapture(Context context, final PluginBridge bridge,
                                    final PluginRequest request, final int resultType, final String saveDir, IdCardSide side,
                                    final int mode, final String target, final String param) {
        Context topActivity = ActivityTracker.getInstance().getTopActivity();
        Intent intent;
        // Prefers the top tracked activity. When there is none, the given context is used and
        // NEW_TASK is added, which Android requires when starting from a non-Activity context.
        if (topActivity == null) {
            topActivity = context;
            intent = new Intent(topActivity, IdCardCaptureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(topActivity, IdCardCaptureActivity.class);
        }
        intent.putExtra("side", side);
        intent.putExtra("image_file_save_dir_path",
                TradeStorage.getInstance(com.android.jalvirex.framework.utils.ContextUtils.getContext()).getTempImagesDir());
        topActivity.startActivity(intent);
        // The subscription is made after startActivity. It receives every ActivityResultEvent on
        // the bus and handles it on the io scheduler, so replies and compression start off the
        // main thread.
        RxBus.getDefault().toObserverable(ActivityResultEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<ActivityResultEvent>() {
                    @Override
                    public void onNext(ActivityResultEvent event) {
                        // Events from other activities are ignored and the subscription stays
                        // open. Only the first event from IdCardCaptureActivity is handled, and
                        // dispose then ends the subscription.
                        if (event.activityClass == IdCardCaptureActivity.class) {
                            switch (event.resultCode) {
                                // -1 and 0 are Android's RESULT_OK and RESULT_CANCELED. The
                                // capture screen's codes 101 and 103 are mapped to invalid input
                                // (-2) and file-save failure (-5).
                                case -1:
                                    // The capture screen reports the saved file's path in the
                                    // image_file_save_path extra, and compression starts from that
                                    // path.
                                    String targetFilePath = event.resultIntent.getStringExtra("image_file_save_path");
                                    CompressRequest req = new CompressRequest(targetFilePath);
                                    req.fileName = saveDir;
                                    processImageResult(bridge, request, resultType, req, mode, target, param);
                                    break;
                                case 0:
                                    reply(bridge, request, -5, "已取消身份证拍照", null);
                                    break;
                                case 101:
                                    Logger.warn("获取图片插件", "拍摄身份证时入参不合法");
                                    reply(bridge, request, -2, "入参不合法", null);
                                    break;
                                case 103:
                                    reply(bridge, request, -5, "身份证拍照时, 保存图片文件失败", null);
                                    break;
                                default:
                                    Logger.warn("获取图片插件", "拍摄身份证时发生了异常");
                                    reply(bridge, request, -5, "身份证拍照时发生了异常", null);
                                    break;
                            }
                            dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("获取图片插件", "身份证拍照时发生了异常", e);
                        // Unlike the other failure replies, this one passes the Throwable itself
                        // as the reply data.
                        reply(bridge, request, -5, "身份证拍照时发生了异常", e);
                        dispose();
                    }
                });
    }

    /**
     * Starts CapturePickCropActivity in mode 0, the gallery path. Unlike the camera paths, no save
     * directory or file provider authority is passed.
     */
    private void startPickImage(Context context, final PluginBridge bridge,
                                final PluginRequest request, final int resultType, final String saveDir, final int mode,
                                final String target, final String param) {
        Context topActivity = ActivityTracker.getInstance().getTopActivity();
        Intent intent;
        if (topActivity == null) {
            topActivity = context;
            intent = new Intent(topActivity, CapturePickCropActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(topActivity, CapturePickCropActivity.class);
        }
        intent.putExtra("mode", 0);
        topActivity.startActivity(intent);
        RxBus.getDefault().toObserverable(ActivityResultEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<ActivityResultEvent>() {
                    @Override
                    public void onNext(ActivityResultEvent event) {
                        // Matches CapturePickCropActivity, the same class the system-camera path
                        // launches. Events from other classes leave the subscription open.
                        if (event.activityClass == CapturePickCropActivity.class) {
                            switch (event.resultCode) {
                                case -1:
                                    // A gallery pick returns a content URI in the intent data
                                    // rather than a file path, so the request is built from that
                                    // URI.
                                    CompressRequest req = new CompressRequest(event.resultIntent.getData());
                                    req.fileName = saveDir;
                                    processImageResult(bridge, request, resultType, req, mode, target, param);
                                    break;
                                case 0:
                                    reply(bridge, request, -5, "已取消选取图片", null);
                                    break;
                                // 1001 from the pick screen means invalid input and is answered
                                // with -2.
                                case 1001:
                                    Logger.warn("获取图片插件", "选取图片时入参不合法");
                                    reply(bridge, request, -2, "入参不合法", null);
                                    break;
                                default:
                                    Logger.warn("获取图片插件", "选取图片时发生了异常");
                                    reply(bridge, request, -5, "选取图片时发生了异常", null);
                                    break;
                            }
                            dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("获取图片插件", "选取图片时发生了异常", e);
                        reply(bridge, request, -5, "选取图片时发生了异常", e);
                        dispose();
                    }
                });
    }

    /**
     * Compresses the image on the io scheduler. On code 0 it replies with url, target, param and
     * mode. Any other code, or an error, is logged and answered with -5.
     */
    private void processImageResult(final PluginBridge bridge,
                                    final PluginRequest request, int resultType,
                                    CompressRequest compressRequest,
                                    final int mode, final String target, final String param) {
        // subscribeOn runs the compression on the io scheduler and observeOn keeps the callbacks
        // there. onSubscribe keeps no handle on the Disposable, so nothing here cancels the work.
        transformer.transform(compressRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SingleObserver<CompressResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CompressResult compressResult) {
                        // Only code 0 counts as success. Any other code is reported with -5, with
                        // the result's message appended to the text.
                        if (compressResult.code == 0) {
                            Logger.info("获取图片插件", "处理H5图片成功");
                            JSONObject object = new JSONObject();
                            try {
                                object.put("url", compressResult.path);
                                object.put("target", target);
                                object.put("param", param);
                                object.put("mode", mode);
                                // 1：附带图片base64
                                if (resultType == 1) {
                                    // For result_type 1 the compressed file is decoded and also
                                    // sent as base64. If decoding yields null, the base64 field is
                                    // left out and the path is still returned.
                                    Bitmap image = BitmapFactory.decodeFile(compressResult.path);
                                    if (image != null) {
                                        object.put("base64", BitmapUtils.toBase64(image));
                                    }
                                }
                                replyWithObject(bridge, request, object);
                            } catch (JSONException e) {
                                // A JSONException here is only printed, so the caller receives no
                                // reply for this request.
                                e.printStackTrace();
                            }
                        } else {
                            Logger.warn("获取图片插件", "处理H5图片失败: " + compressResult.message);
                            reply(bridge, request, -5, "处理H5图片失败: " + compressResult.message, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("获取图片插件", "处理H5图片出错", e);
                        // Stream errors from the compressor get -5 with no data, unlike the
                        // activity-level errors above.
                        reply(bridge, request, -5, "处理H5图片出错", null);
                    }
                });
    }

    /**
     * Starts CapturePickCropActivity in mode 1, the camera path. The screen writes into the
     * temporary images directory through the given FileProvider authority.
     */
    private void startSystemCamera(Context context, final PluginBridge bridge,
                                   final PluginRequest request, final int resultType, final String saveDir, String authority,
                                   final int mode, final String target, final String param) {
        Context topActivity = ActivityTracker.getInstance().getTopActivity();
        Intent intent;
        if (topActivity == null) {
            topActivity = context;
            intent = new Intent(topActivity, CapturePickCropActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(topActivity, CapturePickCropActivity.class);
        }
        intent.putExtra("mode", 1);
        intent.putExtra("output_image_file_save_dir_path",
                TradeStorage.getInstance(com.android.jalvirex.framework.utils.ContextUtils.getContext()).getTempImagesDir());
        intent.putExtra("file_provider_authority", authority);
        topActivity.startActivity(intent);
        RxBus.getDefault().toObserverable(ActivityResultEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<ActivityResultEvent>() {
                    @Override
                    public void onNext(ActivityResultEvent event) {
                        if (event.activityClass == CapturePickCropActivity.class) {
                            switch (event.resultCode) {
                                case -1:
                                    // The camera screen reports the saved file in
                                    // image_file_save_path, just as the ID card screen does.
                                    String targetFilePath = event.resultIntent.getStringExtra("image_file_save_path");
                                    CompressRequest req = new CompressRequest(targetFilePath);
                                    req.fileName = saveDir;
                                    processImageResult(bridge, request, resultType, req, mode, target, param);
                                    break;
                                case 0:
                                    reply(bridge, request, -5, "已取消系统拍照", null);
                                    break;
                                case 1001:
                                    Logger.warn("获取图片插件", "系统拍照时入参不合法");
                                    reply(bridge, request, -2, "入参不合法", null);
                                    break;
                                default:
                                    Logger.warn("获取图片插件", "系统拍照时发生了异常");
                                    reply(bridge, request, -5, "系统拍照时发生了异常", null);
                                    break;
                            }
                            dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("获取图片插件", "系统拍照时发生了异常", e);
                        reply(bridge, request, -5, "系统拍照时发生了异常", e);
                        dispose();
                    }
                });
    }

    @Override
    public void handle(PluginBridge bridge, PluginRequest request) {
        // The try covers the parsing below. optJSONObject returns null when params is missing, and
        // the resulting NullPointerException is answered with -2.
        try {
            // 选择模式,1：图片选择(相册)；2：拍照
            int mode = request.getParams().optJSONObject("params").optInt("mode", 1);
            // 拍照模式,1：身份证头像；2：身份证国徽；3：手持身份证；0:正常拍照
            int type = request.getParams().optJSONObject("params").optInt("type", 0);
            // 返回类型,0：返回图片路径；1：另返回图片base64
            int resultType = request.getParams().optJSONObject("params").optInt("result_type", 0);
            // 选择图片类型（未使用）
            String imgType = request.getParams().optJSONObject("params").optString("imgType", "");
            // 请求目标页面key
            String target = request.getParams().optJSONObject("params").optString("target");
            // 目标页面回调方法的入参
            String param = request.getParams().optJSONObject("params").optString("param");
            Context context = com.android.jalvirex.framework.utils.ContextUtils.getContext();
            // The upload images directory is passed to every path as saveDir and ends up as the
            // CompressRequest's fileName.
            String saveDir = TradeStorage.getInstance(context).getUploadImagesDir();
            // Mode 1 opens the gallery. Mode 2 with type 0 opens the camera, and mode 2 with type
            // 1, 2 or 3 starts ID card capture. Any other combination gets -2; for example, mode 2
            // with type 2 selects IdCardSide.NATIONAL_EMBLEM.
            if (1 == mode) {
                startPickImage(context, bridge, request, resultType, saveDir, mode, target, param);
            } else if (2 == mode) {
                if (type == 0) {//正常拍照
                    // The authority is the package name plus .fileprovider, so com.example.app
                    // gives com.example.app.fileprovider. The camera screen receives it as
                    // file_provider_authority.
                    startSystemCamera(context, bridge, request, resultType, saveDir,
                            context.getPackageName() + ".fileprovider", mode, target, param);
                } else if (1 == type
                        || 2 == type
                        || 3 == type) {//身份证拍照
                    // The enclosing condition has already limited type to 1, 2 or 3, so side is
                    // set before startIdCardCapture runs.
                    IdCardSide side = null;
                    switch (type) {
                        case 1:
                            side = IdCardSide.AVATAR;
                            break;
                        case 2:
                            side = IdCardSide.NATIONAL_EMBLEM;
                            break;
                        case 3:
                            side = IdCardSide.HANDHELD_ID_CARD;
                            break;
                        default:
                            bridge.respond(request, -2, "入参不合法", null);
                            break;
                    }
                    startIdCardCapture(context, bridge, request, resultType, saveDir, side, mode, target, param);
                } else {
                    bridge.respond(request, -2, "入参不合法", null);
                }
            } else {
                bridge.respond(request, -2, "入参不合法", null);
            }

        } catch (NullPointerException | JsonSyntaxException e) {
            // Gson's JsonSyntaxException gets the same -2 invalid-input reply.
            bridge.respond(request, -2, "入参不合法", null);
        }
    }

}
