/*
 * Implements the TF wire protocol: a two-step handshake that ends with an AES session key, request
 * framing with a 60-byte header after the two-byte tag, short TH control packets, and response
 * decoding through two interceptors. handleDefaultConnection transforms the body according to its
 * msgType before framing. The frame decoder reverses that transform on the response, and the
 * payload decoder then turns the plain bytes into an object with the manager's codec. The session
 * key is shared by these paths and is only set when handshake finishes, so the encrypting message
 * types need a completed handshake.
 */
package com.caldalor.networking.mgr.protocol;

import com.caldalor.networking.mgr.PayloadCodec;
import com.caldalor.networking.mgr.ProtocolHandler;
import com.caldalor.networking.mgr.SessionKeys;
import com.caldalor.networking.mgr.SocketIoBase;
import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.mgr.encrypt.AESUtil;
import com.caldalor.networking.mgr.encrypt.ZlibUtil;
import com.caldalor.networking.mgr.handshake.AesHandshake;
import com.caldalor.networking.mgr.handshake.Handshake;
import com.caldalor.networking.mgr.handshake.RsaHandshake;
import com.caldalor.networking.oksocket.Call;
import com.caldalor.networking.oksocket.HandshakeException;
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
 * Protocol implementation using the TF header with AES encryption
 */
public class TfProtocol extends ProtocolHandler {

  /**
   * AES key taken from the step-1 handshake; it encrypts requests and decrypts responses for
   * message types 1, 3 and 4.
   */
  private byte[] sessionKey;
  /**
   * Step-0 object, kept so that step 1 can read its client and server randoms.
   */
  private RsaHandshake clientKeys;
  private AesHandshake sessionHandshake;

  @Override
  public int getHandshakeStepCount() {
    return 2;
  }

  @Override
  public String getProtocolName() {
    return "TF";
  }

  @Override
  public int getHeaderSize() {
    // The header written by handleDefaultConnection after the "TF" tag is 4 + 1 + 4 + 4 + 2 + 4 +
    // 8 + 8 + 4 + 4 + 1 + 16 = 60 bytes.
    return 60;
  }

  @Override
  public int getThHeaderSize() {
    // Three ints follow the TH tag, matching the 12 bytes that decodeThPacket reads and
    // handleTypedConnection writes.
    return 12;
  }

  @Override
  public int getTagLength() {
    return 2;
  }

  @Override
  public void handshake(Socket handshake_socket) throws HandshakeException, IOException {
    // Both step objects are cleared so that this run's steps build fresh ones instead of reading
    // those of an earlier handshake.
    clientKeys = null;
    sessionHandshake = null;
    super.handshake(handshake_socket);
    // The key is taken after super.handshake returns, so it comes from the step-1 object built
    // during this run.
    sessionKey = sessionHandshake.getRandomKey();
  }

  @Override
  public Handshake getHandshakeStep(int step) {
    switch (step) {
      case 0:
        // Certificates and the client private key are read from the manager's session keys when
        // step 0 is requested.
        SessionKeys session_keys = SocketManager.instance.getSessionKeys();
        byte[] client_cert = session_keys.getClientCert();
        byte[] server_cert = session_keys.getServerCert();
        String private_key = session_keys.getClientPrivateKey();
        clientKeys = new RsaHandshake(client_cert, server_cert, private_key);
        return clientKeys;

      case 1:
        // Step 1 needs the randoms held by the step-0 object, so step 0 must run first; any other
        // step number returns null.
        sessionHandshake = new AesHandshake(clientKeys.getClientRandom(), clientKeys.getServerRandom());
        return sessionHandshake;
    }
    return null;
  }

  @Override
  public MessageHeader decodePacket(String th_tag, okio.Buffer readBuffer) throws IOException {
    // Field order mirrors handleDefaultConnection: the int written after the tag is skipped, then
    // msgType and the encoded and original lengths are read, the 2-byte branch id is skipped,
    // funNo is read, and 16 bytes covering company and system id are skipped.
    readBuffer.skip(4);
    byte msgType = readBuffer.readByte();
    int dataLen = readBuffer.readInt();
    int origDataLen = readBuffer.readInt();
    readBuffer.skip(2L);
    int funNo = readBuffer.readInt();
    readBuffer.skip(16);
    // The last two ints are the flow number and the int written after it; MessageHeader.create
    // takes the original length before the encoded one.
    return MessageHeader.create(th_tag, msgType, origDataLen, dataLen, funNo, readBuffer.readInt(), readBuffer.readInt());
  }

  @Override
  protected MessageHeader decodeThPacket(String th_tag, okio.Buffer readBuffer) {
    int thType = readBuffer.readInt();
    int length = readBuffer.readInt();
    // The third int is read only to consume its 4 bytes; the TH header is always created with 0 as
    // its last value.
    readBuffer.readInt();
    return MessageHeader.createTh(th_tag, thType, length, 0);
  }

  @Override
  protected void handleTypedConnection(String th_type, Socket handshake_socket, okio.BufferedSink sink, Call call) throws IOException {
    // Type "1" sends a TH packet of three zero ints, and type "2" sends 8 as the first int and
    // logs the target address; any other type writes nothing.
    if ("1".equals(th_type)) {
      sink.write("TH".getBytes());
      sink.writeInt(0);
      sink.writeInt(0);
      sink.writeInt(0);
    } else if ("2".equals(th_type)) {
      sink.write("TH".getBytes());
      sink.writeInt(8);
      sink.writeInt(0);
      sink.writeInt(0);
      Logger.get().info("Begin send getIP packet " + handshake_socket.getInetAddress());
    }
  }

  @Override
  public void handleDefaultConnection(Socket handshake_socket, okio.BufferedSink sink, Call call) throws NetException, IOException {
    Request request = call.getRequest();
    Headers headers = request.getHeaders();
    String funcNo = headers.getValue("funcNo");
    // Example: funcNo "501001" gives funNo 501001 and, from its first character, branchId 5.
    int funNo = SocketIoBase.parseIntOrDefault(funcNo, 0);
    short branchId = SocketIoBase.parseShortOrDefault(funcNo.substring(0, 1), (short) 0);
    String companyIdString = headers.getValue("companyId");
    String systemIdString = headers.getValue("systemId");
    // A missing company or system id is sent as 8 zero bytes.
    byte[] companyId = companyIdString == null ? new byte[8] : companyIdString.getBytes();
    byte[] systemId = systemIdString == null ? new byte[8] : systemIdString.getBytes();
    int msgType = SocketIoBase.parseIntOrDefault(headers.getValue("msgType"), 0);
    byte[] encodedBuffer;
    byte[] requestBuffer;

    try {
      // Two stages: for msgType 3 the body is encrypted here and then compressed by
      // encodeRequestBody, while for 4 it is compressed and then encrypted, both in the second
      // call.
      requestBuffer = prepareRequestBody(msgType, request.getBody().toBytes());
      encodedBuffer = encodeRequestBody(msgType, requestBuffer);
    } catch (AESUtil.CryptoException encryption_error) {
      encryption_error.printStackTrace();
      // Encryption failures are rethrown as a NetException, so callers handle them like other
      // network errors.
      throw new NetException(-999104, encryption_error);
    }
    // origBufLen is the size after the first stage and bufLen the size actually sent; for msgType
    // 2, for example, these are the uncompressed and the compressed length.
    int origBufLen = requestBuffer.length;
    int bufLen = encodedBuffer.length;
    sink.write("TF".getBytes());
    sink.writeInt(16777216);
    sink.writeByte((byte) msgType);
    sink.writeInt(bufLen);
    sink.writeInt(origBufLen);
    sink.writeShort(branchId);
    sink.writeInt(funNo);
    // Company and system id each take an 8-byte slot in the header.
    writePadded(sink, companyId, 8);
    writePadded(sink, systemId, 8);
    // The flow number is followed by a zero int, a byte 1 and 16 zero reserved bytes before the
    // body.
    sink.writeInt(call.getFlowNo());
    sink.writeInt(0);
    sink.writeByte(1);
    int reservedPatten = 0;
    byte[] reserved = new byte[16];
    for (int i = 0; i < reserved.length; i++) {
      reserved[i] = (byte) reservedPatten;
    }
    sink.write(reserved);
    sink.write(encodedBuffer);
  }

  /**
   * Reverses the request transforms by message type: 1 decrypts, 2 decompresses, 3 decompresses
   * and then decrypts, and 4 decrypts and then decompresses. Type 0 and unknown types return the
   * bytes as received. AES failures become NetException -999109.
   */
  private byte[] decryptPayload(int msgType, byte[] wireBody) throws NetException {
    byte[] result;
    switch (msgType) {
      case 1:
        try {
          result = AESUtil.decrypt(wireBody, sessionKey);
        } catch (AESUtil.CryptoException e) {
          throw new NetException(-999109, e);
        }
        break;
      case 2:
        result = ZlibUtil.decompress(wireBody);
        break;
      case 3:
        try {
          result = AESUtil.decrypt(ZlibUtil.decompress(wireBody), sessionKey);
        } catch (AESUtil.CryptoException e) {
          throw new NetException(-999109, e);
        }
        break;
      case 4:
        try {
          result = ZlibUtil.decompress(AESUtil.decrypt(wireBody, sessionKey));
        } catch (AESUtil.CryptoException e) {
          throw new NetException(-999109, e);
        }
        break;
      case 0:
      default:
        result = wireBody;
        break;
    }
    return result;
  }

  /**
   * Second encoding stage: 1 encrypts, 2 and 3 compress, 4 compresses and then encrypts, 0 passes
   * the bytes through, and unknown types give an empty body.
   */
  private byte[] encodeRequestBody(int msgType, byte[] message) throws AESUtil.CryptoException {
    byte[] requestBuffer;
    switch (msgType) {
      case 1:
        requestBuffer = AESUtil.encrypt(message, sessionKey);
        break;
      case 2:
      case 3:
        requestBuffer = ZlibUtil.compress(message);
        break;
      case 4:
        requestBuffer = ZlibUtil.compress(message);
        requestBuffer = AESUtil.encrypt(requestBuffer, sessionKey);
        break;
      case 0:
        requestBuffer = message;
        break;
      default:
        requestBuffer = new byte[0];
        break;
    }
    return requestBuffer;
  }

  /**
   * First encoding stage: only type 3 encrypts here, so that its compression in encodeRequestBody
   * happens after encryption; 0, 1, 2 and 4 pass through and unknown types give an empty array.
   */
  private byte[] prepareRequestBody(int msgType, byte[] message) throws AESUtil.CryptoException {
    byte[] encodedBuffer;
    switch (msgType) {
      case 0:
      case 1:
      case 2:
        encodedBuffer = message;
        break;
      case 3:
        encodedBuffer = AESUtil.encrypt(message, sessionKey);
        break;
      case 4:
        encodedBuffer = message;
        break;
      default:
        encodedBuffer = new byte[0];
        break;
    }
    return encodedBuffer;
  }


  @Override
  public Interceptor getFrameDecoder() {
    return decryptInterceptor;
  }

  /**
   * Works on the response once the rest of the chain returns, replacing the body's data with the
   * decoded form of its raw bytes; control packets and empty bodies are left untouched.
   */
  private Interceptor decryptInterceptor = new Interceptor() {
    @Override
    public Response intercept(InterceptorChain interChain) throws NetException {
      Response response = interChain.proceed(interChain.call());
      MessageHeader response_header = response.header();
      if (!response_header.isControlPacket()) {
        ResponseBody body = response.body();
        try {
          byte[] wireBody = body.getRawData();
          if (wireBody != null && wireBody.length > 0) {
            int msgType = response_header.getMsgType();
            body.setData(decryptPayload(msgType, wireBody));
          }
        } catch (NetException e) {
          throw e;
        }
      }

      return response;
    }
  };

  @Override
  public Interceptor getPayloadDecoder() {
    return deserializeInterceptor;
  }

  // Perform packet deserialization using the set serializer
  private Interceptor deserializeInterceptor = new Interceptor() {
    @Override
    public Response intercept(InterceptorChain interChain) throws NetException {
      Response response = interChain.proceed(interChain.call());
      MessageHeader body_header = response.header();
      PayloadCodec codec = SocketManager.instance.getPayloadCodec();
      if (!body_header.isControlPacket() && null != codec) {
        try {
          byte[] rawPayload;
          ResponseBody responseBody = response.body();
          rawPayload = responseBody.getData();
          Object payload = codec.decodeChecked(rawPayload, body_header.getFunNo());
          responseBody.setPayload(payload);
        } catch (NetException exception) {
          throw exception;
        } catch (Exception codec_error) {
          throw new NetException(-999111, codec_error);
        }
      }
      return response;
    }
  };

}
