package com.caldalor.networking.oksocket;

import java.io.IOException;
import java.net.Socket;

import okio.BufferedSource;

/**
 * Protocol side of a SocketStack: handshake, writing calls and reading frames.
 */
public interface SocketHandler {
    MessageHeader readHeader(Socket socket, BufferedSource source) throws IOException;

    void handshake(Socket socket) throws HandshakeException, IOException;

    void handleConnection(Socket socket, Call call) throws NetException, IOException;

    void onPacket(MessageHeader header, ResponseBody body);

    void onResponse(Response response);

    void reset();

    void onStateChanged(ConnectInfo info, ConnectionState.StateRecord state);
}
