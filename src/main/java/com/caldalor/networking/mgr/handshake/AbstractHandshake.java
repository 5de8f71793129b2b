/*
 * Base for handshakes whose replies use the "TH" tag and a short header of two big-endian ints,
 * function number then length, giving the 8 bytes reported by getHeaderSize. Subclasses supply
 * request building and response checking.
 */
package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.oksocket.MessageHeader;

/**
 * 数字平台 认证协议的解析器基类
 */
public abstract class AbstractHandshake implements Handshake {
    private static final String PROTOCOL_NAME = "TH";

    @Override
    public String getProtocolName() {
        return PROTOCOL_NAME;
    }

    @Override
    public MessageHeader decodePacket(String protocolName, okio.Buffer source) {
        int funNo = source.readInt();
        int length = source.readInt();
        // 该协议头中长度字段同时用作请求号
        return MessageHeader.create(protocolName, funNo, length, length);
    }

    @Override
    public int getTagLength() {
        return 2;
    }

    @Override
    public int getHeaderSize() {
        return 8;
    }
}
