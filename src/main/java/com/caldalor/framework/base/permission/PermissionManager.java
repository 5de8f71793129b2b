/*
 * Implements the permission requester by answering from the current grant state when every
 * permission is already held, and otherwise queuing a PermissionRequest on the one
 * RequestPermissionQueue this instance owns, which drives the grant flow. The plain and
 * Completable variants both go through requestPermissionsWithFlag and differ only in the
 * force-dialog flag they pass.
 */
package com.caldalor.framework.base.permission;

import android.util.Log;

import com.caldalor.framework.domain.common.permission.PermissionRequester;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * 权限管理实现.
 */
public class PermissionManager implements PermissionRequester {

    private RequestPermissionQueue queue;

    /**
     * 构造函数.
     */
    public PermissionManager() {
        Log.d("权限管理", "初始化");
        queue = new RequestPermissionQueue();
    }

    @Override
    public Single<Boolean> requestPermissions(final String rationale,
            final String... permissions) {
        return requestPermissionsWithFlag(false, rationale, permissions);
    }

    @Override
    public Completable requestPermissionsCompletable(final String rationale,
            final String... permissions) {
        // Forces the dialog and discards the Boolean, so the Completable completes whether or not
        // the permissions end up granted; only an error from the queue reaches the subscriber.
        return requestPermissionsWithFlag(true, rationale, permissions)
                .flatMapCompletable(new Function<Boolean, CompletableSource>() {
                    @Override
                    public CompletableSource apply(final Boolean ignored) {
                        return Completable.complete();
                    }
                });
    }

    @Override
    public Single<Boolean> requestPermissionsWithFlag(final boolean forceDialog,
            final String rationale,
            final String... permissions) {
        Single<Boolean> single;
        // Short-circuit: when everything is already granted, no request is queued and no activity
        // is shown.
        if (hasPermissions(permissions)) {
            single = Single.just(Boolean.TRUE);
        } else {
            final PermissionRequest request = new PermissionRequest(
                    forceDialog,
                    rationale,
                    permissions);
            single = queue.execute(request);
        }
        return single;
    }

    @Override
    public boolean hasPermissions(final String... permissions) {
        return PermissionChecker.areAllGranted(permissions);
    }

}
