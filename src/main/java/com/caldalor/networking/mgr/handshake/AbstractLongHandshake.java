/*
 * Base for handshakes that use the "TH" tag with a 12-byte header of three big-endian ints:
 * function number, length and body length. It extends SocketIoBase and leaves request building and
 * response checking to subclasses.
 */
package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.mgr.SocketIoBase;
import com.caldalor.networking.oksocket.MessageHeader;

/**
 * 数字平台，认证实现基类
 */
public abstract class AbstractLongHandshake extends SocketIoBase implements Handshake {
    private static final String PROTOCOL_NAME = "TH";

    @Override
    public String getProtocolName() {
        return PROTOCOL_NAME;
    }

    @Override
    public MessageHeader decodePacket(String protocolName, okio.Buffer source) {
        int funNo = source.readInt();
        int length = source.readInt();
        // The third int keeps the body length separate from the length field; RsaHandshake uses
        // that length field to split its decrypted reply.
        int bodyLength = source.readInt();
        return MessageHeader.create(protocolName, funNo, length, bodyLength);
    }

    @Override
    public int getTagLength() {
        return 2;
    }

    @Override
    public int getHeaderSize() {
        return 12;
    }
}
