/*
 * Base for a socket protocol. It reads frame headers, runs a fixed sequence of handshake steps,
 * writes requests, and relays state changes and pushes to callbacks set by the owning client.
 * Frames tagged "TH" carry pulse and getIP replies: their header size comes from getThHeaderSize,
 * and onPacket handles them, storing the returned address in SocketManager. Subclasses supply the
 * step list, header decoding, the two request writers, and the payload and frame decoders that the
 * client places in its interceptor chain. reset clears both callbacks.
 */
package com.caldalor.networking.mgr;

import com.caldalor.networking.mgr.handshake.Handshake;
import com.caldalor.networking.oksocket.Call;
import com.caldalor.networking.oksocket.ConnectInfo;
import com.caldalor.networking.oksocket.ConnectionState;
import com.caldalor.networking.oksocket.HandshakeException;
import com.caldalor.networking.oksocket.Interceptor;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.PushCallback;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseBody;
import com.caldalor.networking.oksocket.SocketHandler;

import java.io.IOException;
import java.net.Socket;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public abstract class ProtocolHandler extends SocketIoBase implements SocketHandler, ProtocolCodec {
    /**
     * Set by ConnectionClient through bindHandler and setPushCallback; reset clears both.
     */
    private ConnectionState listener;
    private PushCallback pushCallback;

    public abstract int getHandshakeStepCount();

    public abstract Handshake getHandshakeStep(int step);

    protected abstract MessageHeader decodeThPacket(String protocol, Buffer buffer);

    public abstract int getThHeaderSize();

    @Override
    public final MessageHeader readHeader(Socket socket, BufferedSource source) throws IOException {
        // The first getTagLength bytes are the protocol tag. "TH" frames use getThHeaderSize,
        // all others use getHeaderSize.
        String protocol = source.readUtf8(getTagLength());
        if ("TH".equals(protocol)) {
            return decodeThPacket(protocol, readBuffer(source, getThHeaderSize()));
        } else {
            return decodePacket(protocol, readBuffer(source, getHeaderSize()));
        }
    }

    /**
     * 默认：处理 getIP包 及 心跳包 响应
     */
    @Override
    public void onPacket(MessageHeader header, ResponseBody resp) {
        if ("TH".equals(header.getProtocol())) {
            switch (header.getMsgType()) {
                case 0:
                    Logger.getInstance().debug("Receive real pulse packet");
                    break;
                case 8:
                    // For msgType 8 the body is the address text; a null body leaves the stored IP
                    // unchanged, while msgType 0 is only logged.
                    byte[] bytes = resp.getBytes();
                    Logger.getInstance().debug("Receive real getIp packet");
                    if (null == bytes) {
                        return;
                    }
                    // Decoded with the platform default charset.
                    String ip = new String(bytes);
                    SocketManager.getInstance().setIp(ip);
                    Logger.getInstance().debug("Receive getIP packet address:" + ip);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 握手流程
     *
     * @throws HandshakeException 握手异常
     */
    @Override
    public void handshake(Socket socket) throws HandshakeException, IOException {
        Sink sink = Okio.sink(socket);
        BufferedSource source = Okio.buffer(Okio.source(socket));
        // Steps run strictly in order, each waiting for its reply before the next one starts.
        for (int i = 0; i < getHandshakeStepCount(); i++) {
            Handshake step = getHandshakeStep(i);
            // A null step aborts the connect with HandshakeException, so the count must not exceed
            // the steps actually provided.
            if (null == step) {
                throw new HandshakeException("\u83b7\u53d6\u7b2c" + (i + 1) + "\u6b65\u63e1\u624b\u8fc7\u7a0b\u5f02\u5e38", null);
            }
            Buffer requestBuffer = step.createRequest();
            // A step with no request only reads, so it can consume a reply the server sends
            // unprompted.
            if (requestBuffer != null) {
                sink.write(requestBuffer, requestBuffer.size());
                sink.flush();
            }
            int tagLength = step.getTagLength();
            int headerSize = step.getHeaderSize();
            // Example: tag length 2 and header size 10 read exactly 12 bytes, blocking until they
            // arrive; if the peer closes first, okio's IOException is rethrown unchanged by
            // readBuffer.
            Buffer buffer = readBuffer(source, tagLength + headerSize);
            String protocol = buffer.readUtf8(tagLength);
            MessageHeader header = step.decodePacket(protocol, buffer);
            // verifyResponse is skipped for a zero-length body, so a step whose reply must be
            // checked needs a positive dataLen.
            if (header.getDataLen() > 0) {
                step.verifyResponse(header, readBuffer(source, header.getDataLen()));
            }
        }
    }

    @Override
    public void reset() {
        this.listener = null;
        this.pushCallback = null;
    }

    @Override
    public final void onResponse(Response response) {
        // Copied to a local so a concurrent reset between the null check and the call cannot cause
        // a NullPointerException.
        PushCallback pushCallback = this.pushCallback;
        if (pushCallback != null) {
            // The hook runs before the callback, so a subclass can adjust the response first.
            onPushReceived(response);
            pushCallback.onPush(response);
            if (SocketManager.logger.isDebugEnabled()) {
                logPushResponse(response);
            }
        }
    }

    /**
     * 推送回调前的处理，默认不做处理
     */
    protected void onPushReceived(Response response) {
    }

    /**
     * Called only when debug logging is enabled; the body is formatted only when it is not null.
     */
    private void logPushResponse(Response resp) {
        MessageHeader header = resp.getHeader();
        String msg = "PushResponse {"
                + "url=" + resp.getRequest().getUrl()
                + ",funNo=" + header.getFunNo()
                + ",msgType=" + header.getMsgType()
                + ",dataLen=" + header.getDataLen()
                + ",origDataLen=" + header.getOrigDataLen()
                + ("} from " + (resp.isCache() ? "cache" : "network"))
                + "}"
                + "\n"
                + (resp.getBody().getData() != null ? SocketManager.logger.format(resp.getBody().getData()) : "body=null");
        SocketManager.logger.debug("OKSocket", msg);
    }

    /**
     * 处理连接：带 th_type 的请求交给 handleTypedConnection，其余交给 handleDefaultConnection
     */
    @Override
    public final void handleConnection(Socket socket, Call call) throws NetException, IOException {
        // A new buffered sink for each call; both writers only fill it, and the single flush below
        // sends everything, so subclasses need not flush.
        BufferedSink sink = Okio.buffer(Okio.sink(socket));
        String type = call.getRequest().getHeaders().getValue("th_type");
        if (type != null && !type.isEmpty()) {
            handleTypedConnection(type, socket, sink, call);
        } else {
            handleDefaultConnection(socket, sink, call);
        }
        sink.flush();
    }

    /**
     * 写出普通请求
     *
     * @param socket SOCKET实例
     * @param call   发送实体
     * @throws NetException
     */
    protected abstract void handleDefaultConnection(Socket socket, BufferedSink sink, Call call)
            throws NetException, IOException;

    /**
     * 写出带 th_type 的请求（心跳包、getIP包）
     *
     * @param socket SOCKET实例
     * @param call   发送实体
     */
    protected abstract void handleTypedConnection(String type
            , Socket socket, BufferedSink sink, Call call) throws IOException;

    @Override
    public void onStateChanged(ConnectInfo info, ConnectionState.StateRecord state) {
        // Same local-copy pattern as onResponse, so setListener(null) racing with a report is
        // harmless.
        ConnectionState listener = this.listener;
        if (listener != null) {
            listener.onStateChanged(info, state);
        }
    }

    public void setListener(ConnectionState callback) {
        this.listener = callback;
    }

    public void setPushCallback(PushCallback callback) {
        this.pushCallback = callback;
    }

    /**
     * ConnectionClient adds the payload decoder before DefaultInterceptor and the frame decoder
     * after it.
     */
    public abstract Interceptor getFrameDecoder();

    public abstract Interceptor getPayloadDecoder();
}
