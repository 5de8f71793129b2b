package com.caldalor.framework.base.permission;

import java.io.Serializable;

/**
 * 权限申请请求, passed to RequestPermissionActivity under the extra "input".
 */
public class PermissionRequest implements Serializable {
    public final boolean forceDialog;
    public final String rationale;
    public final String[] permissions;

    public PermissionRequest(boolean forceDialog, String rationale, String... permissions) {
        this.forceDialog = forceDialog;
        this.rationale = rationale;
        this.permissions = permissions;
    }
}
