/*
 * Writes a debug line describing each request before it goes down the chain, then a second line
 * once the chain returns. On success that line has the response header fields, the timing and the
 * body payload. On a NetException it has the exception reason and message, is logged at error
 * level, and the exception is rethrown. One StringBuilder is reused for both lines and cleared in
 * between. The success line prints the payload as it stands when proceed returns.
 */
package com.caldalor.networking.mgr.interceptor;

import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.oksocket.Interceptor;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Request;
import com.caldalor.networking.oksocket.Response;

/**
 * Interceptor responsible for debug logging
 *
 */
public class LoggingInterceptor implements Interceptor {

  @Override
  public Response intercept(InterceptorChain chain) throws NetException {
    StringBuilder log_message = new StringBuilder();
    Request request = chain.call().getRequest();
    log_message.append("Request:url=").append(request.getUrl().toString());
    log_message.append(",branchNo=" + request.getHeader("branchId"));
    log_message.append(",funcNo=" + request.getHeader("funcNo"));
    // The tag is skipped when it is absent or is the request object itself, so only a separately
    // set tag is printed.
    if (null != request.getTag() && request.getTag() != request) {
      log_message.append(",tag=").append(request.getTag());
    }
    log_message.append(",msgType=" + request.getHeader("msgType"));
    log_message.append(",thType=" + request.getHeader("th_type"));
    log_message.append(",flowNo=" + chain.call().getFlowNo());
    SocketManager.logger.debug("OKSocket", log_message.toString());
    try {
      Response response = chain.proceed(chain.call());
      MessageHeader head_spec = response.header();
      // Clearing the builder drops the request line already logged, so the response line starts
      // empty.
      log_message.delete(0, log_message.length());
      log_message.append("Response:");
      log_message.append("{url=").append(request.getUrl().toString());
      log_message.append(",funcNo=" + request.getHeader("funcNo"));
      log_message.append(",flowNo=" + chain.call().getFlowNo());
      log_message.append("}");
      if (null != request.getBody()) {
        log_message.append("\nparams:").append(request.getBody().getParams());
      }
      // The code comes from the response, while funNo, flowNo, msgType, tag and the lengths come
      // from the decoded message header, so mismatches with the request values above can be seen.
      log_message.append("\n{code=").append(response.code());
      log_message.append(",funNo=").append(head_spec.getFunNo());
      log_message.append(",flowNo=").append(head_spec.getFlowNo());
      log_message.append(",msgType=").append(head_spec.getMsgType());
      log_message.append(",tag=").append(head_spec.getTag());
      log_message.append(",dataLen=").append(head_spec.getDataLen());
      log_message.append(",origDataLen=").append(head_spec.getOrigDataLen());
      // Shows whether the response was served from the cache or read from the socket.
      log_message.append(response.isFromCache() ? "} from cache" : "} from network");
      log_message.append("} consumedTimeMs:").append(chain.call().getConsumedTimeMs());
      // A null payload is written as body=null; any other payload goes through the manager
      // logger's format method.
      log_message.append("\n").append(response.body().getPayload() == null ? "body=null" : SocketManager.logger.format(response.body().getPayload()));
      SocketManager.logger.debug("OKSocket", log_message.toString());
      return response;
    } catch (NetException net_exception) {
      log_message.delete(0, log_message.length());
      log_message.append("Response:");
      log_message.append("{url=").append(request.getUrl().toString());
      log_message.append(",funcNo=" + request.getHeader("funcNo"));
      log_message.append(",flowNo=" + chain.call().getFlowNo());
      log_message.append(",thType=" + request.getHeader("th_type"));
      log_message.append("}");
      if (null != request.getBody()) {
        log_message.append("\nparams").append(request.getBody().getParams());
      }
      log_message.append("\nconsumedTimeMs=" + chain.call().getConsumedTimeMs());
      log_message.append(",exceptionReason=" + net_exception.getReason());
      log_message.append(",cause by " + net_exception.getMessage());
      // Failures are logged with no throwable and then rethrown unchanged, so callers still
      // receive the NetException.
      SocketManager.logger.error("OKSocket", log_message.toString(), null);
      throw net_exception;
    }
  }
}
