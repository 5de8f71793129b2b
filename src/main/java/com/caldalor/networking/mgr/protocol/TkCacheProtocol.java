/*
 * TK variant whose message-type-10 responses are zlib-decompressed by the base frame decoder and
 * whose payloads are decoded under a number built from the request's branchId and funcNo headers.
 */
package com.caldalor.networking.mgr.protocol;

import com.caldalor.networking.mgr.PayloadCodec;
import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.oksocket.Headers;
import com.caldalor.networking.oksocket.Interceptor;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseBody;

/**
 * TK protocol that decompresses bodies of message type 10 and decodes payloads
 * by the combined branch and function number
 */
public class TkCacheProtocol extends TkBaseProtocol {

  public TkCacheProtocol(String username, String password) {
    super(username, password);
  }

  @Override
  protected boolean isCompressed(MessageHeader header) {
    // 0x0a is message type 10; every other type is passed through uncompressed.
    return header.getMsgType() == 0x0a;
  }

  // Perform packet deserialization using the set serializer
  private Interceptor deserializeInterceptor = new Interceptor() {
    @Override
    public Response intercept(InterceptorChain interChain) throws NetException {
      Response response = interChain.proceed(interChain.call());
      try {
        MessageHeader body_header = response.header();
        PayloadCodec codec = SocketManager.instance.getPayloadCodec();
        if (!body_header.isControlPacket() && null != codec) {
          ResponseBody body = response.body();
          byte[] rawPayload = body.getData();

          Headers headers = response.request().getHeaders();
          String funcNo = headers.getValue("funcNo");
          String branchId = headers.getValue("branchId");
          // Without both headers, or without a codec, the payload stays unset.
          if (null != funcNo && null != branchId ) {
            // The header strings are joined before parsing, so branchId "1" and funcNo "20001"
            // give 120001; a result that is not a number throws NumberFormatException, which is
            // wrapped below as NetException -999111.
            int combinedFuncNo = Integer.parseInt(branchId + funcNo);
            Object payload = codec.decodeChecked(rawPayload, combinedFuncNo);
            // A null decode result leaves the body's payload unchanged.
            if (null != payload) body.setPayload(payload);
          }
        }
      } catch (NetException codec_error) {
        throw codec_error;
      } catch (Exception errors) {
        throw new NetException(-999111, errors);
      }
      return response;
    }
  };

  @Override
  public Interceptor getPayloadDecoder() {
    return deserializeInterceptor;
  }

}
