/*
 * Passes each call down the chain and reports the outcome to the listener the socket manager
 * returns from getConnectionConfig: failures go to onFailure and are rethrown, and network
 * responses go to onResponse.
 */
package com.caldalor.networking.mgr.interceptor;

import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.oksocket.Interceptor;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.RequestListener;
import com.caldalor.networking.oksocket.Response;

/**
 * Interceptor that reports responses and failures to the request listener
 */
public class ExceptionInterceptor implements Interceptor {

  @Override
  public Response intercept(InterceptorChain chain) throws NetException {
    Response response;
    RequestListener listener = SocketManager.instance.getConnectionConfig();
    try {
      response = chain.proceed(chain.call());
      // Cached responses, control packets and a missing listener return here, so onResponse only
      // sees data responses from the network.
      if (response.isFromCache() || response.header().isControlPacket() || listener == null) {
        return response;
      }
    } catch (NetException net_exception) {
      if (null != listener) {
        try {
          listener.onFailure(chain.call(), net_exception);
        } catch (Exception e) {
          // A listener error is only logged, so it never replaces the original exception.
          Logger.get().warn("ExceptionInterceptor onFailure:" + e.getMessage());
        }
      }
      throw net_exception;
    }
    try {
      listener.onResponse(chain.call(), response);
    } catch (Exception e) {
      // Here too a listener error is only logged, and the response is still returned.
      Logger.get().warn("ExceptionInterceptor onResponse:" + e.getMessage());
    }
    return response;
  }
}
