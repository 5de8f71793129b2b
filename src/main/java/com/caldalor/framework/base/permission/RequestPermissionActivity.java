/*
 * Screen that carries one queued permission request through the system grant prompt and, when
 * needed, an explanation dialog, then finishes with the outcome. onCreate reads the request from
 * the "input" extra and rejects an invalid one with RESULT_INVALID_ARGUMENT; otherwise it asks for
 * the permissions. onRequestPermissionsResult and onActivityResult route each later step back into
 * the request or the dialog. Its own exits go through finishWithResult, which returns RESULT_OK
 * with a Boolean under EXTRA_ALL_GRANT, or through the invalid-argument path.
 */
package com.caldalor.framework.base.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.android.jalvirex.framework.utils.JsonUtils;
import com.caldalor.framework.base.activity.BaseActivity;

import app.log.Logger;
import app.core.AppContext;
import app.dimens.StringIds;
import app.ui.dialog.DialogController;
import app.ui.dialog.DialogItem;

/**
 * 权限申请界面.
 *
 */
public class RequestPermissionActivity extends BaseActivity {
    /**
     * Supplies a fresh DialogController each time the explanation dialog is shown; it is set in
     * onCreate from the app-wide dialog factory.
     */
    private inject.factory.Factory<DialogController> dialogProvider;
    private PermissionRequest request;
    /**
     * The dialog currently on screen, if any, so that a later denial can dismiss it before a new
     * one is shown.
     */
    private DialogController dialog;

    /**
     * 申请权限.
     */
    private void requestPermissions() {
        Logger.info(TAG, "申请权限");
        // Request code 1 is what onRequestPermissionsResult matches to handle the answer.
        ActivityCompat.requestPermissions(this,
                request.permissions,
                1);
    }

    /**
     * 设置授权结果并关闭界面.
     */
    private void finishWithResult(final boolean b) {
        Logger.info(TAG, "设置授权所有权限结果: " + b);
        Intent intent = new Intent();
        // A denial also returns RESULT_OK; only this extra says whether every permission was
        // granted, and the queue reads it with false as the default.
        intent.putExtra(EXTRA_ALL_GRANT, b);
        this.setResult(Activity.RESULT_OK, intent);
        setResultCompat(Activity.RESULT_OK, intent);
        this.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 读请求.
     */
    private void readRequest() {
        // The key "input" must match the one the queue uses when it puts the PermissionRequest
        // into the intent.
        this.request = (PermissionRequest) getIntent().getSerializableExtra("input");
    }

    /**
     * 校验申请权限.
     */
    private void checkAndRequest() {
        Logger.info(TAG, "尝试申请权限");
        // This also runs after returning from the settings screen, where the user may have granted
        // everything by hand.
        if (PermissionChecker.areAllGranted(request.permissions)) {
            Logger.info(TAG, "尝试申请权限->已授权所有权限");
            finishWithResult(true);
        } else {
            Logger.info(TAG, "尝试申请权限->尚未授权所有权限");
            requestPermissions();
        }
    }

    /**
     * 显示权限说明对话框.
     *
     * @return 是否已显示对话框.
     */
    private boolean showPermissionDialog() {
        // The dialog appears only when it is forced or a rationale text was given; otherwise the
        // caller finishes with false.
        if (request.forceDialog || !TextUtils.isEmpty(request.rationale)) {
            if (null != dialog) {
                dialog.getDialog().dismiss();
            }
            dialog = dialogProvider.get();
            dialog.showMessageRes(StringIds.request_permission);
            dialog.showConfirm(false, null);
            dialog.setMessage(request.rationale);
            boolean hasRationale = false;
            for (final String permission : request.permissions) {
                // The loop stops at the first permission for which Android advises showing a
                // rationale. If none qualifies, for example after the user chose not to be asked
                // again, the button opens the app's settings page instead of prompting.
                hasRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (hasRationale) {
                    break;
                }
            }
            final DialogItem positiveDialogItem;
            if (!hasRationale) {
                positiveDialogItem = new DialogItem(StringIds.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        final Uri uri = Uri.fromParts("package",
                                getPackageName(),
                                null);
                        intent.setData(uri);
                        // Request code 2 sends the return from settings to onActivityResult, which
                        // checks the permissions again.
                        startActivityForResult(intent,
                                2);
                    }
                });
            } else {
                positiveDialogItem = new DialogItem(StringIds.go_to_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        requestPermissions();
                    }
                });
            }

            final DialogItem negativeDialogItem;
            // A forced dialog gets no cancel button. Together with setCancelable(false) and the
            // ignored back key, the only way on is the positive button, so the dialog keeps
            // returning until every permission is granted.
            if (!request.forceDialog) {
                negativeDialogItem = new DialogItem(StringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        finishWithResult(false);
                    }
                });
            } else {
                negativeDialogItem = null;
            }
            if (null == negativeDialogItem) {
                dialog.showItems(positiveDialogItem);
            } else {
                dialog.showItems(positiveDialogItem, negativeDialogItem);
            }
            dialog.getDialog().setCancelable(false);
            dialog.getDialog().show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return 请求是否合法.
     */
    private boolean isRequestValid() {
        // At least one permission is required, and a forced dialog also needs a title. For
        // example, forceDialog=true with rationale="" gives RESULT_INVALID_ARGUMENT.
        return request.permissions.length != 0
                && (!request.forceDialog || !TextUtils.isEmpty(request.rationale));

    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode,
                resultCode,
                data);
        if (requestCode == 2) {
            Logger.info(TAG, "应用详细设置Activity结果");
            checkAndRequest();
        }
    }

    @Override
    public void onBackPressed() {
        // 申请权限界面不允许返回.
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        Logger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        dialogProvider = AppContext.getInstance().getDialogFactory();
        readRequest();
        // An invalid request finishes at once with RESULT_INVALID_ARGUMENT and no extra, which the
        // queue turns into an IllegalArgumentException.
        if (!isRequestValid()) {
            setResult(RESULT_INVALID_ARGUMENT);
            setResultCompat(RESULT_INVALID_ARGUMENT);
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        checkAndRequest();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        overridePendingTransition(0, 0);
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        if (requestCode == 1) {
            Logger.info(TAG, "申请权限结果(权限): " + JsonUtils.toJson(permissions));
            Logger.info(TAG, "申请权限结果(结果): " + JsonUtils.toJson(grantResults));
            // An empty permissions array, which Android delivers when the request is interrupted,
            // counts as not granted, and the length check keeps the loop inside grantResults. For
            // example, permissions [A, B] with results [GRANTED, DENIED] ends false.
            boolean allGranted = permissions.length != 0 && permissions.length <= grantResults.length;
            if (allGranted) {
                for (int i = 0, len = permissions.length; i < len; i++) {
                    allGranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (!allGranted) {
                        break;
                    }
                }
            }
            if (allGranted) {
                Logger.info(TAG, "申请权限结果->已授权所有权限");
                finishWithResult(true);
            } else {
                // A false return means no dialog applies, so the request finishes as denied.
                if (showPermissionDialog()) {
                    Logger.info(TAG, "申请权限结果->显示说明对话框");
                } else {
                    Logger.info(TAG, "申请权限结果->未授权所有权限");
                    finishWithResult(false);
                }
            }
        }
    }

    private static final String TAG = "申请权限Activity";

    /**
     * 结果码-无效参数.
     */
    public static final int RESULT_INVALID_ARGUMENT = 101;

    /**
     * 额外属性名-全部授权.
     */
    public static final String EXTRA_ALL_GRANT = "all_permissions_granted";

}
