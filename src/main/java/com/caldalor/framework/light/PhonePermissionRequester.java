/*
 * Runs as an activity task that requests READ_PHONE_STATE with a rationale that includes the app
 * name. On success it logs and sets a per-instance initialized flag once. The permission requester
 * is taken from AppContext when the task is constructed.
 */
package com.caldalor.framework.light;

import android.app.Activity;

import app.core.AppContext;
import app.rx.activity.ActivityTask;
import app.log.Logger;

import com.android.jalvirex.framework.utils.AppUtils;
import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.StringUtils;
import com.caldalor.framework.domain.common.permission.PermissionRequester;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PhonePermissionRequester implements ActivityTask {

    /**
     * Fetched once in the constructor and reused for every execute call.
     */
    PermissionRequester permissionManager;
    private boolean initialized;

    public PhonePermissionRequester() {
        permissionManager = AppContext.getInstance().getPermissionRequester();
    }

    /**
     * Runs after every successful request; the flag and its inner log lines apply only the first
     * time for this instance.
     */
    private void logInitOnce() {
        Logger.debug("共享的Activity初始化", "强制申请READ_PHONE_STATE权限完成");
        if (!initialized) {
            Logger.debug("共享的Activity初始化", "进行且仅进行一次初始化开始");
            initialized = true;
            Logger.debug("共享的Activity初始化", "进行且仅进行一次初始化完成");
        }
    }

    private Completable requestReadPhoneStatePermission() {
        // Subscription and callbacks both run on the Android main thread. An error passes
        // downstream without setting the flag.
        return permissionManager.requestPermissionsCompletable(StringUtils.getString(R.string.permission_rationale_read_phone_state, AppUtils.getAppName(ContextUtils.getContext())), android.Manifest.permission.READ_PHONE_STATE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::logInitOnce);
    }

    @Override
    public Completable execute(Activity activity) {
        return requestReadPhoneStatePermission();
    }
}
