package com.caldalor.networking.oksocket;

/**
 * Passes the call on; responses are not cached.
 */
public class DefaultInterceptor implements Interceptor {
    @Override
    public Response intercept(InterceptorChain chain) throws NetException {
        return chain.proceed(chain.call());
    }
}
