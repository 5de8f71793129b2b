package com.jalvirex.fxc.android.common;

public class Constant {
    /** 影像资料（大头照、身份证）上传结果通知H5 */
    public static final int FUNCTION_60050 = 60050;
    /** 单向视频认证结果通知H5 */
    public static final int FUNCTION_60054 = 60054;
    /** 证件照片保存时是否加水印 */
    public static boolean isNeedWatermark = true;
}
