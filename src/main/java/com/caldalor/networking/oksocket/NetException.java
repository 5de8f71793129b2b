package com.caldalor.networking.oksocket;

/**
 * Socket layer failure with a numeric code (-999xxx), mapped for users by the app's ErrorConverter.
 */
public class NetException extends Exception {
    private final int code;
    private final String reason;

    public NetException(int code, Throwable cause) {
        this(code, null, cause);
    }

    public NetException(int code, String reason, Throwable cause) {
        super(reason != null ? reason : "code " + code + (cause != null ? ": " + cause : ""), cause);
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
