package com.caldalor.networking.oksocket;

public interface Interceptor {
    Response intercept(InterceptorChain chain) throws NetException;

    interface InterceptorChain {
        Call call();

        Response proceed(Call call) throws NetException;
    }
}
