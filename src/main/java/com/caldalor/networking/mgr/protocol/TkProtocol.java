/*
 * TK variant with a bare 8-byte header: an int function number and an int body length, written
 * after a "TH" tag. That header carries no flow number, so handleDefaultConnection records the
 * flow numbers of the last 221001 and 221002 requests and both decode methods attach them to the
 * responses with those numbers; other responses get flow number 0. Function 321001 marks a server
 * push, whose body onPushReceived decodes directly.
 */
package com.caldalor.networking.mgr.protocol;

import com.caldalor.networking.mgr.PayloadCodec;
import com.caldalor.networking.mgr.SocketIoBase;
import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.oksocket.Call;
import com.caldalor.networking.oksocket.Headers;
import com.caldalor.networking.oksocket.Interceptor;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Request;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseBody;

import java.io.IOException;
import java.net.Socket;

/**
 * TK protocol with a short TH header that keeps the flow numbers of the
 * last 221001 and 221002 requests to match their responses
 */
public class TkProtocol extends TkBaseProtocol {

  /**
   * Holds the flow number of the last 221001 request; a newer request with that number replaces
   * it, so only the latest can be matched. lastStopFlowNo does the same for 221002.
   */
  private int lastStartFlowNo;
  private int lastStopFlowNo;

  public TkProtocol(String username, String password) {
    super(username, password);
  }

  @Override
  public int getThHeaderSize() {
    return (Integer.SIZE + Integer.SIZE) >> 3;
  }

  @Override
  public String getProtocolName() {
    return "TK";
  }

  @Override
  public MessageHeader decodePacket(String headerTag, okio.Buffer readBuffer) {
    int funcNo = readBuffer.readInt();
    int bodyLen = readBuffer.readInt();
    // 321001 frames are pushes and have no request to match.
    if (funcNo == 321001) {
      return MessageHeader.createPush(headerTag, funcNo, bodyLen);
    } else {
      int expectedFlowNo = 0;
      if (funcNo == 221002) {
        expectedFlowNo = lastStopFlowNo;
      } else if (funcNo == 221001) {
        expectedFlowNo = lastStartFlowNo;
      }
      // The function number fills both the message type and the function field, and the body
      // length is used for both lengths because bodies are not encoded.
      return MessageHeader.create(headerTag, funcNo, bodyLen, bodyLen, funcNo, expectedFlowNo, 0);
    }
  }

  @Override
  public int getTagLength() {
    return Short.SIZE >> 3;
  }

  @Override
  public int getHeaderSize() {
    return (Integer.SIZE + Integer.SIZE) >> 3;
  }

  @Override
  protected MessageHeader decodeThPacket(String headerTag, okio.Buffer readBuffer) {
    int sync = readBuffer.readInt();
    int bodyLen = readBuffer.readInt();
    if (sync == 321001) {
      return MessageHeader.createPush(headerTag, sync, bodyLen);
    }
    int expectedFlowNo = 0;
    if (sync == 221002) {
      expectedFlowNo = lastStopFlowNo;
    } else if (sync == 221001) {
      expectedFlowNo = lastStartFlowNo;
    } else if (sync == 0) {
      return MessageHeader.createTh(headerTag, 0, bodyLen, 0);
    }
    return MessageHeader.create(headerTag, sync, bodyLen, bodyLen, sync, expectedFlowNo, 0);
  }

  @Override
  public void handleDefaultConnection(Socket handshake_socket, okio.BufferedSink sink, Call call) throws NetException, IOException {
    Request request = call.getRequest();
    Headers headers = request.getHeaders();
    String funcNoString = headers.getValue("funcNo");
    int funcNo = SocketIoBase.parseIntOrDefault(funcNoString, 0);
    byte[] requestBuffer = request.getBody().toBytes();
    int bufLen = requestBuffer.length;
    sink.write("TH".getBytes());
    sink.writeInt(funcNo);
    sink.writeInt(bufLen);
    sink.write(requestBuffer);
    // Stored here so that both decode methods can give the response the flow number of this call.
    if (funcNo == 221001) {
      lastStartFlowNo = call.getFlowNo();
    } else if (funcNo == 221002){
      lastStopFlowNo = call.getFlowNo();
    }
  }

  // Handle a server push by decoding its payload with the push function number
  @Override
  public final void onPushReceived(Response response) {
    ResponseBody body = response.body();
    // The raw bytes are copied unchanged into the data so that decodePayload can read them.
    body.setData(body.getRawData());

    try {
      decodePayload(response.body(), 321001);
    } catch (NetException codec_error) {
      // Decode errors are only printed, so a bad push is not thrown to the caller.
      codec_error.printStackTrace();
    }
  }

  /**
   * Uses codec.decode rather than decodeChecked and sets the payload only when a codec exists and
   * returns a non-null result.
   */
  private void decodePayload(ResponseBody body, int funcNo) throws NetException {
    PayloadCodec codec = SocketManager.instance.getPayloadCodec();
    if (null != codec) {
      byte[] rawPayload = body.getData();
      Object payload = codec.decode(rawPayload, funcNo);
      if (null != payload) body.setPayload(payload);
    }
  }

  // Decode the response payload by the function number of its request
  private Interceptor payloadDecoder = new Interceptor() {
    @Override
    public Response intercept(InterceptorChain interChain) throws NetException {
      Response response = interChain.proceed(interChain.call());
      try {
        MessageHeader body_header = response.header();
        if (!body_header.isControlPacket()) {
          ResponseBody body = response.body();
          Headers headers = response.request().getHeaders();
          String funcNoString = headers.getValue("funcNo");
          // Without a funcNo header the payload stays unset.
          if (null != funcNoString){
            int funcNo = SocketIoBase.parseIntOrDefault(funcNoString, 0);
            decodePayload(body, funcNo);
          }
        }
      } catch (NetException codec_error) {
        throw codec_error;
      } catch (Exception errors) {
        // Other exceptions, such as codec runtime errors, are wrapped as NetException -999111.
        throw new NetException(-999111, errors);
      }
      return response;
    }
  };

  @Override
  public Interceptor getPayloadDecoder() {
    return payloadDecoder;
  }
}
