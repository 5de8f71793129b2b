package com.caldalor.framework.image.idcardcapture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldalor.framework.base.activity.BaseActivity;
import com.caldalor.framework.image.camera.CameraController;
import com.caldalor.framework.image.camera.FlashLightState;
import com.jalvirex.mobile.account_tf.R;

import app.core.AppContext;
import app.dimens.StringIds;
import app.log.Logger;
import app.toast.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 身份证拍照界面. Extras "side" (IdCardSide) and "image_file_save_dir_path"; results go out through
 * setResultCompat: OK with "image_file_save_path", CANCELED, 101 bad input, 103 save failed.
 */
public class IdCardCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "身份证拍照Activity";
    public static final int RESULT_CODE_ILLEGAL_INPUT_PARAM = 101;
    public static final int RESULT_CODE_SAVE_FILE_FAILED = 103;

    private String saveDirPath;
    private SurfaceHolder surfaceHolder;
    private boolean cameraGranted;
    private FlashLightState flashLightState = FlashLightState.CLOSED;
    private TextView flashLightSwitch;
    private TextView captureButton;

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IdCardSide side = (IdCardSide) getIntent().getSerializableExtra("side");
        saveDirPath = getIntent().getStringExtra("image_file_save_dir_path");
        if (side == null || TextUtils.isEmpty(saveDirPath)) {
            finishWithResult(RESULT_CODE_ILLEGAL_INPUT_PARAM, null);
            return;
        }
        setContentView(R.layout.activity_id_card_capture);
        ImageView coverView = findViewById(R.id.id_card_capture_cover_view);
        TextView hintView = findViewById(R.id.id_card_capture_hint);
        switch (side) {
            case AVATAR:
                coverView.setImageResource(R.drawable.bg_id_card_capture_cover_framework_avatar_side);
                hintView.setText(R.string.id_card_capture_top_hint_avatar_side);
                break;
            case NATIONAL_EMBLEM:
                coverView.setImageResource(R.drawable.bg_id_card_capture_cover_framework_national_emblem_side);
                hintView.setText(R.string.id_card_capture_top_hint_national_emblem_side);
                break;
            default:
                coverView.setImageResource(R.drawable.bg_id_card_capture_cover_framework_handheld_id_card);
                hintView.setText(R.string.id_card_capture_top_hint_hand_held_identity_side);
                break;
        }
        flashLightSwitch = findViewById(R.id.id_card_capture_flash_light_switch);
        flashLightSwitch.setText(flashLightState.getCameraFlashMode());
        flashLightSwitch.setOnClickListener(v -> switchFlashLight());
        captureButton = findViewById(R.id.id_card_capture_capture_button);
        captureButton.setOnClickListener(v -> capture());
        findViewById(R.id.id_card_capture_cancel).setOnClickListener(v -> onBackPressed());
        SurfaceView surfaceView = findViewById(R.id.id_card_capture_surface_view);
        surfaceView.getHolder().addCallback(this);

        addToCompositeDisposable(AppContext.getInstance().getPermissionRequester()
                .requestPermissions(getString(StringIds.permission_rationale_camera), Manifest.permission.CAMERA)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    cameraGranted = granted;
                    if (!granted) {
                        finishWithResult(RESULT_CANCELED, null);
                    } else if (surfaceHolder != null) {
                        openCamera();
                    }
                }, e -> Logger.error(TAG, "申请CAMERA权限时出错", e)));
    }

    private void openCamera() {
        try {
            CameraController.getInstance().openCamera(true, surfaceHolder);
        } catch (CameraController.CameraException e) {
            Toaster.showText(this, e.getMessage());
            finishWithResult(RESULT_CANCELED, null);
        }
    }

    private void switchFlashLight() {
        FlashLightState next = flashLightState == FlashLightState.CLOSED ? FlashLightState.OPEN
                : flashLightState == FlashLightState.OPEN ? FlashLightState.AUTO : FlashLightState.CLOSED;
        try {
            if (CameraController.getInstance().setFlashLight(next)) {
                flashLightState = next;
                flashLightSwitch.setText(next.getCameraFlashMode());
            } else {
                flashLightState = FlashLightState.DISABLED;
                flashLightSwitch.setText(R.string.id_card_capture_flash_mode_not_supported);
                flashLightSwitch.setEnabled(false);
            }
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, e.getMessage());
        }
    }

    private void capture() {
        captureButton.setEnabled(false);
        CameraController.getInstance().takePicture(this, this::savePhoto);
    }

    private void savePhoto(byte[] jpegBytes) {
        File dir = new File(saveDirPath);
        dir.mkdirs();
        File file = new File(dir, "ID_CARD_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpegBytes);
        } catch (IOException e) {
            Logger.error(TAG, "保存身份证图片失败", e);
            Toaster.showResource(this, R.string.id_card_capture_save_as_file_failed);
            finishWithResult(RESULT_CODE_SAVE_FILE_FAILED, null);
            return;
        }
        Intent data = new Intent();
        data.putExtra("image_file_save_path", file.getAbsolutePath());
        finishWithResult(RESULT_OK, data);
    }

    private void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        setResultCompat(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_CANCELED, null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (cameraGranted) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            CameraController.getInstance().startPreview(holder, width, height);
        } catch (CameraController.CameraException e) {
            Logger.warn(TAG, e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        CameraController.getInstance().closeCamera();
    }
}
