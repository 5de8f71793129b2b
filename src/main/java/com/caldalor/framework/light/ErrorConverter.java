/*
 * Turns any throwable into an (error code, message) pair. A NetException goes through
 * SocketException, so code -999103 gives (-996, "网络请求超时"). Any other throwable keeps code -1 with
 * its own message, which may be null, and null input gives (-1, "未知错误").
 */
package com.caldalor.framework.light;

import android.util.Pair;

import com.caldalor.networking.oksocket.NetException;

import app.rx.activity.Transformer;

public class ErrorConverter implements Transformer<Throwable, Pair<Integer, String>> {
    @Override
    public Pair<Integer, String> transform(Throwable throwable) {
        int code = -1;
        String message = "未知错误";
        if (throwable != null) {
            if (throwable instanceof NetException) {
                SocketException exception = new SocketException((NetException) throwable);
                code = exception.getErrorCode();
                message = exception.getErrorMsg();
            } else {
                message = throwable.getMessage();
            }
        }
        return new Pair<>(code, message);
    }
}
