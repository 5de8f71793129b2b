package com.caldalor.framework.base.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.android.jalvirex.framework.intent.ImplicitIntentUtils;
import com.android.jalvirex.framework.utils.UriUtils;

import app.log.Logger;
import app.core.AppContext;
import app.dimens.StringIds;
import app.ui.dialog.DialogController;
import app.ui.dialog.DialogItem;
import com.caldalor.framework.domain.common.permission.PermissionRequester;

import inject.factory.Factory;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 拍照或者选取图片Activity
 */
public class CapturePickCropActivity extends BaseActivity {

    /**
     * 拍照模式，从相机拍照
     */
    private static final int MODE_CAPTURE = 1;

    /**
     * 选取模式，从文件管理应用中选取一张已存在的图片
     */
    private static final int MODE_SELECT = 0;

    /**
     * 裁切模式，裁切一张现有的本地图片
     */
    private static final int MODE_CROP = 2;

    /**
     * 关键参数不合法
     */
    private static final int RESULT_CODE_ILLEGAL_PARAM = 1001;

    // 拍照的请求码
    private static final int REQUEST_CODE_CAPTURE = 101;
    // 选取的请求码
    private static final int REQUEST_CODE_SELECT = 102;
    // 裁切的请求码
    private static final int REQUEST_CODE_CROP = 103;

    private Factory<DialogController> dialogProvider;
    private PermissionRequester domainService;
    private int mode;
    private String fileProviderAuthority;
    private String outputDirPath;
    private String tempFilePath;
    private int outputWidth;
    private int outputHeight;
    private String originUriString;
    private String originImagePath;
    private boolean circleCrop;

    /**
     * The flow is started only on first creation, so a recreated instance does not ask for
     * permission or launch the camera, picker or cropper again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        domainService = AppContext.getInstance().getPermissionRequester();
        dialogProvider = AppContext.getInstance().getDialogFactory();
        readIntentParams();
        if (savedInstanceState == null) {
            if (!isFinishing()) requestPermissionAndStart();
        } else {
            tempFilePath = savedInstanceState.getString("temp_file_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("temp_file_path", tempFilePath);
    }

    @Override
    protected boolean shouldSetStatusBarTranslucent() {
        // 不要影响打开本Activity的Activity的的状态栏样式
        return false;
    }

    @SuppressLint("MissingPermission")
    private void requestPermissionAndStart() {
        Single<Boolean> permissionCheckSingle;
        // Capture needs CAMERA and select needs READ_EXTERNAL_STORAGE before launching. Crop
        // starts at once with no permission request, and any other mode does nothing here.
        switch (mode){
            case MODE_CAPTURE:
                permissionCheckSingle = domainService.requestPermissions(getString(StringIds.permission_rationale_camera), Manifest.permission.CAMERA).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
                permissionCheckSingle.subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Held in the activity's CompositeDisposable so a pending request is
                        // disposed in onDestroy.
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onSuccess(Boolean granted) {
                        if (granted) {
                            startCapture();
                        } else {
                            // A denial is reported both as the platform result and as an RxBus
                            // event, then the screen closes.
                            setResult(Activity.RESULT_CANCELED);
                            setResultCompat(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error("拍照或者选取图片Activity", "申请CAMERA权限时出错", throwable);
                    }
                });
                break;
            case MODE_SELECT:
                permissionCheckSingle = domainService.requestPermissions(getString(StringIds.permission_rationale_read_external_storage), Manifest.permission.READ_EXTERNAL_STORAGE).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
                permissionCheckSingle.subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onSuccess(Boolean granted) {
                        if (granted) {
                            startPick();
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                            setResultCompat(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error("拍照或者选取图片Activity", "申请READ_EXTERNAL_STORAGE权限时出错", throwable);
                    }
                });
                break;
            case MODE_CROP:
                startCrop();
                break;
            default:
                break;
        }
    }

    private void readIntentParams() {
        // Mode defaults to capture when the extra is absent.
        mode = getIntent().getIntExtra("mode", MODE_CAPTURE);
        outputDirPath = getIntent().getStringExtra("output_image_file_save_dir_path");
        fileProviderAuthority = getIntent().getStringExtra("file_provider_authority");
        originUriString = getIntent().getStringExtra("origin_image_file_uri_string");
        originImagePath = getIntent().getStringExtra("origin_image_file_path");
        outputWidth = getIntent().getIntExtra("output_image_width", 0);
        outputHeight = getIntent().getIntExtra("output_image_height", 0);
        circleCrop = getIntent().getBooleanExtra("circle_crop", false);
        boolean paramsLegal = false;
        // Capture needs a provider authority. Crop needs that, a source URI string or path, and a
        // positive width and height. Select needs nothing. An unknown mode stays illegal.
        switch (mode) {
            case MODE_CAPTURE:
                paramsLegal = !TextUtils.isEmpty(fileProviderAuthority);
                break;
            case MODE_CROP:
                paramsLegal = !TextUtils.isEmpty(fileProviderAuthority)
                        && (!TextUtils.isEmpty(originUriString) || !TextUtils.isEmpty(originImagePath))
                        && outputWidth > 0 && outputHeight > 0;
                break;
            case MODE_SELECT:
                paramsLegal = true;
                break;
        }
        // Illegal parameters finish with result code 1001.
        if (!paramsLegal) {
            setResult(RESULT_CODE_ILLEGAL_PARAM);
            setResultCompat(RESULT_CODE_ILLEGAL_PARAM);
            finish();
        }
    }

    private void startPick() {
        try {
            startActivityForResult(ImplicitIntentUtils.createPickIntent(null), REQUEST_CODE_SELECT);
        } catch (ImplicitIntentUtils.NoResolvableActivityException e) {
            // No app handles the pick action, so the error dialog is the only way out, and it ends
            // in RESULT_CANCELED.
            showErrorDialog(getString(StringIds.no_action_pick_resolvable_activity));
        }
    }

    private void startCrop() {
        int errorMessageId = 0;
        try {
            Pair<Intent, String> intentPathPair;
            // A URI string takes precedence over a file path when both are given.
            if (!TextUtils.isEmpty(originUriString)) {
                intentPathPair = ImplicitIntentUtils.createCropIntentFromUri(Uri.parse(originUriString),
                        "DEMO_CROP", null, outputDirPath, fileProviderAuthority, circleCrop, outputWidth, outputHeight);
            } else {
                intentPathPair = ImplicitIntentUtils.createCropIntentFromPath(originImagePath,
                        "DEMO_CROP", null, this.outputDirPath, this.fileProviderAuthority, circleCrop, outputWidth, outputHeight);
            }
            // Kept so resolveResultPath can return it when the cropper sends back no data.
            tempFilePath = intentPathPair.second;
            startActivityForResult(intentPathPair.first, REQUEST_CODE_CROP);
        } catch (ImplicitIntentUtils.NoResolvableActivityException e) {
            errorMessageId = StringIds.no_action_crop_resolvable_activity;
        } catch (ImplicitIntentUtils.CreateTempImageFileFailedException e) {
            errorMessageId = StringIds.capture_create_temp_file_failed;
        } catch (IllegalArgumentException i) {
            setResult(RESULT_CODE_ILLEGAL_PARAM);
            setResultCompat(RESULT_CODE_ILLEGAL_PARAM);
            finish();
        }
        // Zero means nothing was caught. Otherwise the dialog is the only path to finishing.
        if (errorMessageId != 0) {
            showErrorDialog(getString(errorMessageId));
        }
    }

    private void startCapture() {
        int errorMessageId = 0;
        try {
            Pair<Intent, String> intentPathPair = ImplicitIntentUtils.createCaptureIntent("DEMO_CAPTURE", null,
                    outputDirPath, fileProviderAuthority);
            // This is the output file path. It is returned as the result path when the camera app
            // gives back no data.
            tempFilePath = intentPathPair.second;
            startActivityForResult(intentPathPair.first, REQUEST_CODE_CAPTURE);
        } catch (ImplicitIntentUtils.NoResolvableActivityException e) {
            errorMessageId = StringIds.no_action_capture_resolvable_activity;
        } catch (ImplicitIntentUtils.CreateTempImageFileFailedException e) {
            errorMessageId = StringIds.capture_create_temp_file_failed;
        } catch (IllegalArgumentException i) {
            setResult(RESULT_CODE_ILLEGAL_PARAM);
            setResultCompat(RESULT_CODE_ILLEGAL_PARAM);
            finish();
        }
        if (errorMessageId != 0) {
            showErrorDialog(getString(errorMessageId));
        }
    }

    private void showErrorDialog(String message) {
        DialogController dialog = dialogProvider.get();
        dialog.showConfirm(false, null);
        dialog.showMessageRes(StringIds.dialog_title_general_tip);
        dialog.setTitle(message);
        // The single cancel item finishes with RESULT_CANCELED. Together with setCancelable(false)
        // below, back presses and outside taps cannot dismiss the dialog.
        dialog.showItems(new DialogItem(StringIds.cancel, this::onDialogCancel, new Object[0]));
        //获取Dialog
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().show();
    }

    private void onDialogCancel(DialogInterface dialog, int which) {
        setResult(Activity.RESULT_CANCELED);
        setResultCompat(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three request codes used here end this screen. super has already passed every
        // result to the shared handler.
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE:
            case REQUEST_CODE_CROP:
            case REQUEST_CODE_SELECT:
                handleResult(resultCode, data);
                break;
        }
    }

    private void handleResult(int resultCode, Intent data) {
        // On success the caller gets the path under image_file_save_path, plus the returned data
        // URI when present. Any other code is passed through unchanged.
        if (resultCode == RESULT_OK) {
            Intent resultIntent = new Intent();
            String resultFilePath = resolveResultPath(data);
            resultIntent.putExtra("image_file_save_path", resultFilePath);
            if (data != null) {
                resultIntent.setData(data.getData());
            }
            setResult(RESULT_OK, resultIntent);
            setResultCompat(RESULT_OK, resultIntent);
        } else {
            setResult(resultCode);
            setResultCompat(resultCode);
        }
        finish();
    }

    private String resolveResultPath(Intent data) {
        try {
            // A null result Intent throws NullPointerException here and falls back to the temp
            // file path.
            return UriUtils.getPathFromUri(this, Uri.parse(data.getDataString()));
        } catch (NullPointerException e) {
            // The temp path is handed out once and then cleared, so a later call returns an empty
            // string.
            if (tempFilePath != null) {
                String path = tempFilePath;
                tempFilePath = null;
                return path;
            }
            return "";
        }
    }
}
