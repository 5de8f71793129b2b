package com.caldalor.framework.domain.common.permission;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * 权限申请器<br/>
 */
public interface PermissionRequester {

    /**
     * 请求权限<br/>
     * 
     * @param reason 申请原因
     * @param permissions 权限数组
     * @return 申请权限的结果
     */
    Single<Boolean> requestPermissions(String reason, String... permissions);


    /**
     * 请求权限<br/>
     * 
     * @param reason 申请原因
     * @param permissions 权限数组
     * @return 申请权限的结果
     */
    Completable requestPermissionsCompletable(String reason, String... permissions);


    /**
     * 请求权限，并带有一个控制提示行为的标志位<br/>
     * 
     * @param isPassReason 控制提示行为的标志位
     * @param reason 提示语句
     * @param permissions 权限数组
     * @return 申请权限的结果
     */
    Single<Boolean> requestPermissionsWithFlag(boolean isPassReason, String reason, String... permissions);

    /**
     * 判断是否含有指定权限<br/>
     * 
     * @param permissions 查询权限的权限数组
     * @return 存在指定权限时，返回true，否则返回false
     */
    boolean hasPermissions(String... permissions);
}
