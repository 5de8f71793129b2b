package com.caldalor.networking.oksocket;

/**
 * Decoded frame header. getLength is the number of body bytes that follow the header on the
 * stream, except for handshake headers (create with 4 args), where the body is getDataLen bytes
 * and getLength is the length of its plain text.
 */
public final class MessageHeader {
    private final String protocol;
    private final int msgType;
    private final int length;
    private final int dataLen;
    private final int origDataLen;
    private final int funNo;
    private final int flowNo;
    private final int tag;
    private final boolean control;

    private MessageHeader(String protocol, int msgType, int length, int dataLen, int origDataLen,
                          int funNo, int flowNo, int tag, boolean control) {
        this.protocol = protocol;
        this.msgType = msgType;
        this.length = length;
        this.dataLen = dataLen;
        this.origDataLen = origDataLen;
        this.funNo = funNo;
        this.flowNo = flowNo;
        this.tag = tag;
        this.control = control;
    }

    /** Handshake (or mock) header: type, plain length, bytes on the wire. */
    public static MessageHeader create(String protocol, int type, int length, int dataLen) {
        return new MessageHeader(protocol, type, length, dataLen, length, type, 0, 0, true);
    }

    /** Data frame; a non-zero tag marks a frame the server pushed unasked. */
    public static MessageHeader create(String protocol, int msgType, int origDataLen, int dataLen,
                                       int funNo, int flowNo, int tag) {
        return new MessageHeader(protocol, msgType, dataLen, dataLen, origDataLen, funNo, flowNo, tag, false);
    }

    /** Control reply (pulse, getIP) with a body of length bytes. */
    public static MessageHeader createTh(String protocol, int type, int length, int flowNo) {
        return new MessageHeader(protocol, type, length, length, length, type, flowNo, 0, true);
    }

    public static MessageHeader createPush(String protocol, int funNo, int length) {
        return new MessageHeader(protocol, 0, length, length, length, funNo, 0, 1, false);
    }

    public String getProtocol() {
        return protocol;
    }

    public int getTag() {
        return tag;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getFunNo() {
        return funNo;
    }

    public int getFuncNo() {
        return funNo;
    }

    public int getFlowNo() {
        return flowNo;
    }

    public int getDataLen() {
        return dataLen;
    }

    public int getOrigDataLen() {
        return origDataLen;
    }

    public int getLength() {
        return length;
    }

    public boolean isControlPacket() {
        return control;
    }

    public boolean isPush() {
        return tag != 0;
    }
}
