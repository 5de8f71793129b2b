/*
 * Contract for one handshake exchange: createRequest builds the bytes to send, and verifyResponse
 * checks the reply body and throws HandshakeException to reject it.
 */
package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.mgr.ProtocolCodec;
import com.caldalor.networking.oksocket.HandshakeException;
import com.caldalor.networking.oksocket.MessageHeader;

import okio.Buffer;

/**
 * 数字平台，认证
 */
public interface Handshake extends ProtocolCodec {
    Buffer createRequest() throws HandshakeException;

    void verifyResponse(MessageHeader header, Buffer source) throws HandshakeException;
}
