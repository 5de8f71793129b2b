/*
 * Contract for requesting permissions for an activity, answered by a Single that emits one value.
 */
package app.permission;

import com.caldalor.framework.base.activity.BaseActivity;

import io.reactivex.Single;

public interface PermissionRequester {
    /**
     * 请求权限
     */
    Single<Object> request(BaseActivity newbieGuide, PermissionParams params, int... permissions);
}
