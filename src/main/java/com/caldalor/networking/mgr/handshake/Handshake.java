package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.mgr.ProtocolCodec;
import com.caldalor.networking.oksocket.HandshakeException;
import com.caldalor.networking.oksocket.MessageHeader;

import okio.c_2;

/**
 * 数字平台，认证
 */
public interface Handshake extends ProtocolCodec {
    c_2 createRequest() throws HandshakeException;

    void verifyResponse(MessageHeader header, c_2 source) throws HandshakeException;
}
