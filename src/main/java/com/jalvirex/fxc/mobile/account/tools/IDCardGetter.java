/*
 * Runs the bank card and ID card scanners as RxJava chains and turns their results into
 * JSONObjects for the caller's success and error Consumers. getBankCard and getIDCard each keep
 * their live subscription in a static Disposable, so a new scan of the same kind disposes any
 * earlier one, and doFinally releases the scanner and clears that field. For an ID card, the
 * scanned bitmap is saved with an optional watermark and uploaded through the app's FileInspector,
 * then packed with the OCR fields and a base64 copy of the image. uploadImg is a separate blocking
 * multipart upload over OkHttp that reports each outcome as a FileInfo instead of throwing.
 */
package com.jalvirex.fxc.mobile.account.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.LogUtils;
import com.android.jalvirex.framework.utils.PathUtils;
import com.jalvirex.fxc.android.common.Constant;
import com.jalvirex.fxc.mobile.account.R;
import com.jalvirex.fxc.tkvideolib.RecordVideoActivity;

import app.framework.config.ImageSaveConfig;
import app.core.AppContext;
import app.ui.dialog.DialogProvider;
import app.image.BitmapUtils;

import com.caldalor.framework.domain.common.FileInspector;
import com.caldalor.framework.domain.common.network.NetworkStatus;

import dalravex.bankcard.f_2;
import dalravex.exocrengine.IdCard;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; both scan methods are synchronized on the class, so checking and
 * replacing a static Disposable cannot interleave between two callers.
 */
public class IDCardGetter {

    private static final String TAG = "IDCardGetter";
    /**
     * Subscription of the scan in progress, or null when none is running; replaced in the scan
     * method and cleared again in its doFinally.
     */
    private static Disposable getBankCardDisposable;
    private static Disposable getIDCardDisposable;

    private IDCardGetter() {
    }

    /**
     * Starts a bank card scan and delivers five of the scanner's fields as a JSONObject to
     * successConsumer on the main thread. A scan that ends in IDScannerManager.RecognizeException
     * with ERROR_TYPE_Canceled also goes to successConsumer, as an empty JSONObject, so callers
     * must read an object with no keys as cancellation; any other failure reaches errorConsumer as
     * a message string.
     */
    public static synchronized void getBankCard(final Activity activity, final Consumer<JSONObject> successConsumer,
                                                final Consumer<String> errorConsumer) {
        // Disposing an unfinished earlier scan first means only the newest call's consumers get a
        // result.
        if (getBankCardDisposable != null && !getBankCardDisposable.isDisposed()) {
            getBankCardDisposable.dispose();
            getBankCardDisposable = null;
        }

        final BankScannerManager manager = new BankScannerManager(activity);
        // delay without a scheduler emits on RxJava's computation scheduler, so map runs there and
        // observeOn brings the result or error back to the main thread.
        getBankCardDisposable = manager.startScanner()
                .delay(100, TimeUnit.MILLISECONDS)
                .map(new Function<f_2, JSONObject>() {
                    @Override
                    public JSONObject apply(@NonNull f_2 bankCard) throws JSONException {
                        JSONObject result = new JSONObject();
                        result.put("bankName", bankCard.u0);//银行名称
                        result.put("cardName", bankCard.w0);
                        result.put("cardType", bankCard.x0);//卡片类型
                        result.put("cardNum", bankCard.v0);
                        result.put("validDate", bankCard.y0);//有效日期
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // doFinally runs on success, error and dispose alike, so the scanner is
                        // released on every exit and the static field is null before the next
                        // call.
                        manager.release();
                        if (getBankCardDisposable != null && !getBankCardDisposable.isDisposed()) {
                            getBankCardDisposable.dispose();
                            getBankCardDisposable = null;
                        }
                    }
                })
                .subscribe(successConsumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String errorMsg;
                        // Only RecognizeException carries a typed cause; any other throwable falls
                        // back to getMessage(), which can be null and is then passed on as null.
                        if (throwable instanceof IDScannerManager.RecognizeException) {
                            IDScannerManager.RecognizeException e = ((IDScannerManager.RecognizeException) throwable);

                            if (e.getErrorType() == IDScannerManager.RecognizeException.ERROR_TYPE_Canceled) {
                                successConsumer.accept(new JSONObject());
                                LogUtils.errorTagged(TAG, "getIDCard error canceled");
                                return;
                            }

                            errorMsg = e.getErrorMsg();
                        } else {
                            errorMsg = throwable.getMessage();
                        }

                        LogUtils.errorTaggedWithThrowable(TAG, "getIDCard error " + errorMsg, throwable);
                        errorConsumer.accept(errorMsg);
                    }
                });
    }

    /**
     * Scans one side of an ID card, saves and uploads the image, and hands the combined JSONObject
     * to successConsumer. isFront picks the side the scanner accepts and the file name suffix;
     * uploadEncrypt chooses uploadEncrypted over upload. Both consumers run only after
     * loadingDialog.getCompletable() completes, and a cancelled scan again reaches successConsumer
     * as an empty JSONObject.
     */
    public static synchronized void getIDCard(final Activity currentRunningActivity, final boolean isFront,
                                              final boolean uploadEncrypt, final Consumer<JSONObject> successConsumer,
                                              final Consumer<String> errorConsumer) {
        if (getIDCardDisposable != null && !getIDCardDisposable.isDisposed()) {
            getIDCardDisposable.dispose();
            getIDCardDisposable = null;
        }

        final IDScannerManager manager = new IDScannerManager(currentRunningActivity);
        // The dialog is made non-cancelable before scanning starts but is shown only once a card
        // has been recognised.
        final DialogProvider loadingDialog = AppContext.getInstance().getLoadingViewFactory().get();
        loadingDialog.createDialog().setCancelable(false);

        // startScanner already subscribes on the main thread, so the subscribeOn(io) calls here do
        // not move the scanner; after the 100 ms delay the flatMap function runs on the
        // computation scheduler, which keeps the file save and the blocking upload below off the
        // main thread.
        getIDCardDisposable = manager.startScanner(isFront)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<IdCard, SingleSource<JSONObject>>() {
                    @Override
                    public SingleSource<JSONObject> apply(IdCard idCard) {
                        LogUtils.debugTagged(TAG, "Scanner finished begin loading uploadFile " + Thread.currentThread().getName());

                        // Posted to the main thread and not awaited; saving and uploading continue
                        // at once.
                        showLoading(loadingDialog);

                        // A random UUID with its hyphens removed gives names like <32 hex
                        // characters>_front.jpg, so repeated scans do not overwrite each other's
                        // files.
                        String uuid = UUID.randomUUID().toString().trim().replaceAll("-", "");
                        String fileName = uuid + "_" + (isFront ? "front" : "back") + ".jpg";
                        String path = PathUtils.getFilesPath() + RecordVideoActivity.VIDEO_SAVE_PATH;
                        int bgId = R.drawable.fxc_kh_takephoto_watermark;

                        String saveFilePath = BitmapUtils.saveWithWatermark(currentRunningActivity, idCard.cardBitmap,
                                Constant.isNeedWatermark, bgId, path, fileName);
                        LogUtils.debugTagged(TAG, "Save bitmap to file path:" + saveFilePath);

                        // A null or empty path from saveWithWatermark counts as a failed save and
                        // ends the chain with this error, which errorConsumer receives as its
                        // message.
                        if (TextUtils.isEmpty(saveFilePath)) {
                            return Single.error(new Exception("保存文件失败,请重试"));
                        }

                        // A null network manager is not treated as offline; only a manager that
                        // reports not connected stops the upload before it starts.
                        final NetworkStatus networkStatus = AppContext.getInstance().getNetworkManager();
                        if (null != networkStatus && !networkStatus.isConnected()) {
                            return Single.error(new Exception("网络异常，请稍后重试"));
                        }

                        FileInspector.FileInfo info;

                        // Both upload calls return the FileInfo directly, so this thread waits
                        // until the upload ends.
                        if (uploadEncrypt) {
                            info = AppContext.getInstance().getFileInspector().uploadEncrypted(new File(saveFilePath));
                        } else {
                            info = AppContext.getInstance().getFileInspector().upload(new File(saveFilePath));
                        }

                        // A non-zero getVersionCode() marks a failed upload, and getPackageName()
                        // supplies the message errorConsumer then gets.
                        if (info.getVersionCode() != 0) {
                            return Single.error(new Exception(info.getPackageName()));
                        }

                        return Single.just(warpResults(idCard, info));
                    }

                    // The front side (type 1, as the scanner callback enforces) gets errorNo, the
                    // personal fields and front* keys with img_type "4". Any other value is
                    // treated as the back side and gets back* keys with img_type "5".
                    private JSONObject warpResults(IdCard idCard, FileInspector.FileInfo info) {
                        JSONObject identityInfo = new JSONObject();
                        String photoBase64 = "";

                        // displayPhoto is called without cropping; a null bitmap, an
                        // OutOfMemoryError or any other exception while encoding leaves
                        // photoBase64 as "" instead of failing the result.
                        Bitmap newBitmap = idCard.cardBitmap;
                        try {
                            if (newBitmap != null) {
                                LogUtils.errorTagged("asos", "newBitmap != null");
                                photoBase64 = displayPhoto(newBitmap, false);
                            } else {
                                LogUtils.errorTagged("asos", "newBitmap == null");
                            }
                        } catch (java.lang.OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (idCard.type == 1) {
                            try {
                                identityInfo.put("errorNo", "0");
                                identityInfo.put("img_type", "4");
                                identityInfo.put("idNo", idCard.idNumber);
                                identityInfo.put("custName", idCard.name);
                                identityInfo.put("native", idCard.address);
                                identityInfo.put("birthday", idCard.birthDate);
                                identityInfo.put("ethnicName", idCard.ethnicity);
                                identityInfo.put("userSex", idCard.gender);
                                identityInfo.put("frontBase64", photoBase64);
                                // isComplete is true only when occlusion is exactly 0; any other
                                // value marks the image as not complete.
                                identityInfo.put("isComplete", idCard.occlusion == 0);
                                identityInfo.put("frontFilePath", info.getMd5());
                                identityInfo.put("frontSecret", info.getDownloadUrl());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // validPeriod is split on "-" into a start part and an end part. Any exception
                            // here stops the filling, and keys already put stay in the returned
                            // object.
                            String timeStr = idCard.validPeriod;
                            // For validPeriod "20200101-20300101" this gives idbeginDate
                            // "2020-01-01" and idendDate "2030-01-01". A null validPeriod throws
                            // before any put, so an empty object is returned; a value without "-"
                            // fails at arrayStr[1], leaving only img_type and policeOrg.
                            try {
                                String[] arrayStr = timeStr.split("-");
                                identityInfo.put("img_type", "5");
                                identityInfo.put("policeOrg", idCard.issueAuthority);
                                String start = formatDate(arrayStr[0]);
                                String end = formatDate(arrayStr[1]);

                                identityInfo.put("idbeginDate", start);
                                identityInfo.put("idendDate", end);
                                identityInfo.put("backBase64", photoBase64);
                                identityInfo.put("isComplete", idCard.occlusion == 0);
                                identityInfo.put("backFilePath", info.getMd5());
                                identityInfo.put("backSecret", info.getDownloadUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        return identityInfo;
                    }

                    //yyyyMMdd格式的字符串显示的年月日中间增加分隔符，如：yyyy-MM-dd
                    private String formatDate(String dataStr) {
                        // Strings of 7 or fewer characters come back unchanged, whatever they
                        // contain; longer ones are cut after characters 4 and 6, so "20300101"
                        // becomes "2030-01-01" and anything past the eighth character stays in the
                        // day part.
                        if (dataStr == null || dataStr.length() <= 7) {
                            return dataStr;
                        }

                        return dataStr.substring(0, 4) + "-" + dataStr.substring(4, 6) + "-" + dataStr.substring(6);
                    }

                    // 图片存成jpg后转成base64的data URI，需要时先按固定比例裁剪
                    private String displayPhoto(Bitmap photo, boolean isNeedCutIdentifyPhoto) {
                        // The int casts truncate each value: a 1000x600 bitmap is cut to the box
                        // x=145, y=73, width 728, height 458, which stays inside the source.
                        if (isNeedCutIdentifyPhoto) {
                            int width = photo.getWidth();
                            int height = photo.getHeight();
                            int photoX = (int) (width * 0.145);
                            int photoY = (int) (height * 0.123);
                            int photoWidth = (int) (width * 0.728);
                            int photoHeight = (int) (height * 0.764);
                            Bitmap bitmap = Bitmap.createBitmap(photo, (int) photoX, (int) photoY, (int) photoWidth, (int) photoHeight);
                            LogUtils.errorTagged("asos", "corners  [ " + photoX + ", " + photoY + ", " + photoWidth + ", " + photoHeight + "]");
                            photo = bitmap;
                        }

                        String uuid = UUID.randomUUID().toString().trim().replaceAll("-", "");
                        Bitmap bitmap;
                        String path = PathUtils.getFilesPath() + RecordVideoActivity.VIDEO_SAVE_PATH;
                        // Saving with ImageSaveConfig.DEFAULT and decoding the file again makes
                        // the base64 come from the saved JPEG rather than from the in-memory
                        // bitmap; the temporary file is deleted straight after decoding.
                        String filePath = BitmapUtils.saveToFile(photo, ImageSaveConfig.DEFAULT, path, uuid + ".jpg");

                        bitmap = BitmapFactory.decodeFile(filePath);
                        if (filePath != null) {
                            new File(filePath).delete();
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append("data:image/jpg;base64,");
                        sb.append(BitmapUtils.toBase64(bitmap));

                        return sb.toString();
                    }

                    private void showLoading(final DialogProvider loadingDialog) {
                        // The emitter is never signalled; the Single only serves to run show() on
                        // the main thread, and its subscription is not kept.
                        Single.create(new SingleOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(SingleEmitter<Boolean> e) {
                                LogUtils.debug("show showLoading on thread " + Thread.currentThread().getName());
                                loadingDialog.createDialog().show();
                            }
                        })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // Runs on every exit, including dispose from a later getIDCard call;
                        // release() also finishes the capture activity and frees the recognition
                        // engine.
                        manager.release();

                        if (getIDCardDisposable != null && !getIDCardDisposable.isDisposed()) {
                            getIDCardDisposable.dispose();
                            getIDCardDisposable = null;
                        }
                    }
                })
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(final JSONObject jsonObject) {
                        // successConsumer runs only once the dialog's Completable completes, so
                        // the result is handed on after the loading dialog's work is done.
                        loadingDialog.getCompletable().subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                LogUtils.debugTagged(TAG, "getIDCard success");
                                successConsumer.accept(jsonObject);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) {
                        // Errors wait for the same Completable; a cancellation becomes an empty
                        // JSONObject for successConsumer, everything else a message for
                        // errorConsumer.
                        loadingDialog.getCompletable().subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                String errorMsg;

                                if (throwable instanceof IDScannerManager.RecognizeException) {
                                    IDScannerManager.RecognizeException e = ((IDScannerManager.RecognizeException) throwable);

                                    if (e.getErrorType() == IDScannerManager.RecognizeException.ERROR_TYPE_Canceled) {
                                        successConsumer.accept(new JSONObject());
                                        LogUtils.errorTagged(TAG, "getIDCard error canceled");
                                        return;
                                    }

                                    errorMsg = e.getErrorMsg();
                                } else {
                                    errorMsg = throwable.getMessage();
                                }

                                LogUtils.errorTaggedWithThrowable(TAG, "getIDCard error " + errorMsg, throwable);
                                errorConsumer.accept(errorMsg);
                            }
                        });
                    }
                });

    }

    /**
     * Posts filePath as a multipart form to the "url" entry of params and blocks until the server
     * answers, so it cannot run on the main thread. The caller's map is changed: upload fields are
     * added, and "url" and "fileUploadKey" are removed. Failures come back as a FileInfo with a
     * negative first argument: -1 request IOException, -2 status outside 200–299, -3 body read
     * IOException, -4 JSON error, -5 non-zero error_no, -6 empty filepath.
     */
    public static FileInspector.FileInfo uploadImg(String filePath, Map<String, String> params, boolean isFront,
                                                   String keyword) {

        if (isFront) {
            params.put("image_type", "idfrontimg");
        } else {
            params.put("image_type", "idbackimg");
        }

        params.put("filePath", filePath);
        params.put("fileUploadKey", keyword);

        // A new random key per call, sent as download_secret_key.
        String downloadSecretKey = UUID.randomUUID().toString().trim().replaceAll("-", "");
        String appId = "";

        params.put("app_id", appId);
        params.put("user_name", "admin");
        params.put("user_password", "YOUR_UPLOAD_PASSWORD");
        params.put("file_len", "");
        params.put("download_secret_key", downloadSecretKey);


        // Read back from the map, so procPath equals the filePath put above.
        String procPath = params.get("filePath");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // The caller must supply "url"; removing it keeps it out of the form fields.
        String url = params.get("url");
        params.remove("url");

        // fileUploadKey was put above, so containsKey is always true and the entry is removed
        // here: it names the file part instead of going out as a text field. A null or empty
        // keyword falls back to "file_data".
        String fileUploadKey = keyword;
        if (params.containsKey("fileUploadKey")) {
            fileUploadKey = params.remove("fileUploadKey");
        }

        if (TextUtils.isEmpty(fileUploadKey)) {
            fileUploadKey = "file_data";
        }

        File file = new File(procPath);
        // The file is read only when the request is written, so a missing file surfaces as an
        // IOException from execute and maps to -1.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);

        builder.addFormDataPart(fileUploadKey, file.getName(), fileBody);

        StringBuilder paramsStr = new StringBuilder();
        paramsStr.append("file:" + file.getName() + "&");

        // Every remaining entry, filePath included, is sent as a text part; only the log string
        // masks the two sensitive values.
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // 密码和下载密钥不写入日志
            String logValue = "user_password".equals(entry.getKey()) || "download_secret_key".equals(entry.getKey())
                    ? "***" : entry.getValue();
            paramsStr.append(entry.getKey() + ":" + logValue);
            paramsStr.append("&");
            builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }

        LogUtils.debugTagged("UploadFileRequest", "request url:" + url + " params:" + paramsStr.toString());

        String imgUrl = "";
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(builder.build());

        Request request = requestBuilder.build();
        OkHttpClient client = new OkHttpClient();
        Response response;

        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return new FileInspector.FileInfo(-1,
                    "文件上传失败[IOException" + e.getMessage() + "]", null, null);
        }

        // The response is closed here because its body is never read on this path; the HTTP code
        // goes into the message.
        if (!response.isSuccessful()) {
            response.close();
            return new FileInspector.FileInfo(-2,
                    "文件上传失败[code=" + response.code() + "]", null, null);
        }

        JSONObject objInfo;
        try {
            objInfo = new JSONObject(response.body().string());
        } catch (JSONException e) {
            e.printStackTrace();
            return new FileInspector.FileInfo(-4,
                    "文件上传失败[JSONException" + e.getMessage() + "]", null, null);
        } catch (IOException e) {
            e.printStackTrace();
            return new FileInspector.FileInfo(-3,
                    "文件上传失败[IOException" + e.getMessage() + "]", null, null);
        }

        LogUtils.debugTagged("UploadFileRequest", "reponse body:" + objInfo.toString());

        // A missing error_no reads as 0 and a missing error_info as null, so a body without these
        // keys goes on as a success.
        int errorNo = objInfo.optInt("error_no");
        String errorInfo = objInfo.optString("error_info", null);

        if (errorNo != 0) {
            return new FileInspector.FileInfo(-5,
                    errorInfo + "[error_no=" + errorNo + "]", null, null);
        }

        // results is read as a string and parsed as a JSON array, so an array value or a string
        // holding one both work; an empty array or a first object without filepath or secret
        // throws and returns -4.
        String results = objInfo.optString("results");
        String secret = "";
        try {
            JSONArray resultsJArray = new JSONArray(results);
            JSONObject resultsObj = resultsJArray.getJSONObject(0);
            imgUrl = resultsObj.getString("filepath");
            secret = resultsObj.getString("secret");
        } catch (JSONException e) {
            e.printStackTrace();
            return new FileInspector.FileInfo(-4,
                    "文件上传失败[JSONException" + e.getMessage() + "]", null, null);
        }

        // An empty filepath in the first result still fails with -6, even when error_no was 0.
        if (TextUtils.isEmpty(imgUrl)) {
            return new FileInspector.FileInfo(-6,
                    "文件上传失败[url=null]", null, null);
        }

        // errorNo is 0 here, so a successful upload always carries 0 as its first argument.
        return new FileInspector.FileInfo(errorNo, errorInfo, imgUrl, secret);
    }

}
