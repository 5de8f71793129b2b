/*
 * Translates a NetException's numeric code into an app error code and a user-facing message, read
 * back through the getters. The inherited exception message is left unset, so getMessage returns
 * null.
 */
package com.caldalor.framework.light;

import com.caldalor.networking.oksocket.NetException;

public class SocketException extends Exception {

    private int errorCode = 0;
    private String errorMsg = null;

    public SocketException(NetException exception) {
        // Several codes share a target. -991 comes from -999000 and also from -999001, -999102 and
        // -999108, with two different messages. -992 comes from -999201, -999202, -999104 to
        // -999107 and -999110, all with the same message, so -999106 maps to -992.
        switch (exception.getCode()) {
            case -999000:
                errorCode = -991;
                errorMsg = "无网络连接";
                break;
            case -999201:
            case -999202:
                errorCode = -992;
                errorMsg = "与服务器的连接中断";
                break;
            case -999002:
            case -999003:
            case -999004:
                errorCode = -993;
                errorMsg = "服务器建立连接超时";
                break;
            case -999001:
            case -999102:
            case -999108:
                errorCode = -991;
                errorMsg = "服务器获取连接异常";
                break;
            case -999104:
            case -999105:
            case -999106:
            case -999107:
            case -999110:
                errorCode = -992;
                errorMsg = "与服务器的连接中断";
                break;
            case -999109:
            case -999111:
                errorCode = -999;
                errorMsg = "服务器返回的数据格式错误";
                break;
            case -999103:
                errorCode = -996;
                errorMsg = "网络请求超时";
                break;
            // Any unlisted code, including 0, becomes -1 with the unknown-error message.
            default:
                errorCode = -1;
                errorMsg = "未知错误";
                break;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
