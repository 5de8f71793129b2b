/*
 * Base of the TK protocols: a two-step token and user handshake, a 33-byte header after the
 * two-byte tag, 8-byte TH control packets, and a frame decoder that can decompress response
 * bodies. Requests are sent unencoded with message type 0. Subclasses choose which responses are
 * compressed by overriding isCompressed and supply their own payload decoders.
 */
package com.caldalor.networking.mgr.protocol;

import com.caldalor.networking.mgr.ProtocolHandler;
import com.caldalor.networking.mgr.SocketIoBase;
import com.caldalor.networking.mgr.encrypt.ZlibUtil;
import com.caldalor.networking.mgr.handshake.Handshake;
import com.caldalor.networking.mgr.handshake.TokenHandshake;
import com.caldalor.networking.mgr.handshake.UserHandshake;
import com.caldalor.networking.oksocket.Call;
import com.caldalor.networking.oksocket.Headers;
import com.caldalor.networking.oksocket.Interceptor;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Request;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseBody;

import java.io.IOException;
import java.net.Socket;

/**
 * Protocol implementation using the TK header
 */
public abstract class TkBaseProtocol extends ProtocolHandler {

  /**
   * Both are handed to the token step and the username also to the user step of the handshake.
   */
  private final String username;
  private final String password;

  /**
   * Step-0 object, kept so that step 1 can take the token it obtained.
   */
  private TokenHandshake cryptoState;

  public TkBaseProtocol(String username, String password) {
    this.username = username;
    this.password = password;
  }

  @Override
  public int getHandshakeStepCount() {
    return 2;
  }

  @Override
  public String getProtocolName() {
    return "TK";
  }

  @Override
  public int getHeaderSize() {
    // The header written after the "TK" tag is 4 + 1 + 4 + 4 + 2 + 2 + 4 + 4 + 8 = 33 bytes.
    return 33;
  }

  @Override
  public int getThHeaderSize() {
    // Two 32-bit ints, 8 bytes, matching what decodeThPacket reads and handleTypedConnection
    // writes.
    return (Integer.SIZE + Integer.SIZE) >> 3;
  }

  @Override
  public int getTagLength() {
    // Two bytes, the length of the "TK" and "TH" tags written by this class.
    return Short.SIZE >> 3;
  }

  @Override
  public Handshake getHandshakeStep(int step) {
    switch (step) {
      case 0:
        // Step 1 reads the token from this object, so it must follow step 0; any other step number
        // returns null.
        cryptoState = new TokenHandshake(username, password);
        return cryptoState;

      case 1:
        return new UserHandshake(username, cryptoState.getToken());
    }
    return null;
  }

  @Override
  public MessageHeader decodePacket(String headerTag, okio.Buffer readBuffer) throws IOException {
    // The int after the tag is skipped, the encoding type and both lengths are read, and the
    // branch id is discarded. The short function number is then read and widened for
    // MessageHeader.create, followed by the flow number and the int after it.
    readBuffer.skip(4);
    byte encodingType = readBuffer.readByte();
    int dataLen = readBuffer.readInt();
    int origDataLen = readBuffer.readInt();
    readBuffer.readShort();
    return MessageHeader.create(headerTag, encodingType, origDataLen, dataLen, readBuffer.readShort(), readBuffer.readInt(), readBuffer.readInt());
  }

  @Override
  protected MessageHeader decodeThPacket(String headerTag, okio.Buffer readBuffer) {
    int thType = readBuffer.readInt();
    int length = readBuffer.readInt();
    // The TH header is always created with 0 as its last value.
    return MessageHeader.createTh(headerTag, thType, length, 0);
  }

  @Override
  protected void handleTypedConnection(String th_type, Socket handshake_socket, okio.BufferedSink sink, Call call) throws IOException {
    // Type "1" sends two zero ints, and type "2" sends 8 and then 0 and logs the target address;
    // any other type writes nothing.
    if ("1".equals(th_type)) {
      sink.write("TH".getBytes());
      sink.writeInt(0);
      sink.writeInt(0);
    } else if ("2".equals(th_type)) {
      sink.write("TH".getBytes());
      sink.writeInt(8);
      sink.writeInt(0);
      Logger.get().info("Begin send getIP packet " + handshake_socket.getInetAddress());
    }
  }

  /**
   * By default no response body counts as compressed, so the frame decoder copies the raw bytes
   * unchanged.
   */
  protected boolean isCompressed(MessageHeader header) {
    return false;
  }

  @Override
  public void handleDefaultConnection(Socket handshake_socket, okio.BufferedSink sink, Call call) throws NetException, IOException {
    Request request = call.getRequest();
    Headers headers = request.getHeaders();
    String funcNoString = headers.getValue("funcNo");
    String branchIdString = headers.getValue("branchId");
    // Both numbers are sent as shorts, so the function number must fit in 16 bits.
    short funcNoShort = SocketIoBase.parseShortOrDefault(funcNoString, (short) 0);
    short branchId = SocketIoBase.parseShortOrDefault(branchIdString, (short) 0);
    byte[] requestBuffer = request.getBody().toBytes();
    int origBufLen = requestBuffer.length;
    // The body is sent as is, so both lengths are equal and the encoding byte is 0.
    int bufLen = requestBuffer.length;
    sink.write("TK".getBytes());
    sink.writeInt(16777216);
    sink.writeByte(0);
    sink.writeInt(bufLen);
    sink.writeInt(origBufLen);
    sink.writeShort(branchId);
    sink.writeShort(funcNoShort);
    // The flow number is followed by a zero int and 8 zero reserved bytes before the body.
    sink.writeInt(call.getFlowNo());
    sink.writeInt(0);
    int reservedPatten = 0;
    byte[] reserved = new byte[8];
    for (int i = 0; i < reserved.length; i++) {
      reserved[i] = (byte) reservedPatten;
    }
    sink.write(reserved);
    sink.write(requestBuffer);
  }

  @Override
  public Interceptor getFrameDecoder() {
    return decryptInterceptor;
  }

  /**
   * Sets the body's data from its raw bytes and decompresses them when isCompressed says so.
   * Control packets and empty bodies get no data from here. Payload decoders read this data with
   * getData once the chain has returned.
   */
  private Interceptor decryptInterceptor = new Interceptor() {
    @Override
    public Response intercept(InterceptorChain interChain) throws NetException {
      Response response = interChain.proceed(interChain.call());
      MessageHeader body_header = response.header();
      if (!body_header.isControlPacket()) {
        ResponseBody body = response.body();
        byte[] wireBody = body.getRawData();
        if (wireBody != null && wireBody.length > 0) {
          boolean zipped = isCompressed(body_header);
          if (zipped) {
            body.setData(ZlibUtil.decompress(wireBody));
          } else {
            body.setData(wireBody);
          }
        }
      }

      return response;
    }
  };
}
