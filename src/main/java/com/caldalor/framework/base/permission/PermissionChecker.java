/*
 * Reports whether every given permission is currently granted to the app, checking each against
 * the application context and stopping at the first one that is not; an empty list counts as all
 * granted.
 */
package com.caldalor.framework.base.permission;

import android.content.pm.PackageManager;

import com.android.jalvirex.framework.utils.ContextUtils;

/**
 * 权限校验器.
 *
 */
public final class PermissionChecker {

    /**
     * @param permissions
     *            待校验权限.
     * @return 是否全部已授权.
     */
    public static boolean areAllGranted(final String... permissions) {
        boolean allGranted = true;
        for (final String permission : permissions) {
            allGranted &= androidx.core.app.ActivityCompat.checkSelfPermission(ContextUtils.getContext(),
                    permission) == PackageManager.PERMISSION_GRANTED;
            if (!allGranted) {
                break;
            }
        }
        return allGranted;
    }

}
