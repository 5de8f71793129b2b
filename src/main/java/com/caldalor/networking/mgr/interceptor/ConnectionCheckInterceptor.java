/*
 * Rejects a call before it goes down the chain when the socket manager reports no network
 * connection.
 */
package com.caldalor.networking.mgr.interceptor;

import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.oksocket.Interceptor;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Response;

public class ConnectionCheckInterceptor implements Interceptor {
  @Override public Response intercept(InterceptorChain chain) throws NetException {
    if (!SocketManager.instance.isNetworkConnected()) {
      // The call is never proceeded, so later interceptors and the socket never see it.
      throw new NetException(-999000, null);
    }

    return chain.proceed(chain.call());
  }
}
