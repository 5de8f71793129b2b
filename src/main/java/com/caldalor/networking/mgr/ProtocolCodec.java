/*
 * Describes a frame header's layout: a protocol tag of getTagLength bytes, then getHeaderSize
 * bytes that decodePacket turns into a MessageHeader.
 */
package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.MessageHeader;

import java.io.IOException;

import okio.Buffer;

public interface ProtocolCodec {
    String getProtocolName();

    /**
     * 获取协议标识字段长度
     */
    int getTagLength();

    /**
     * 获取协议头部长度
     */
    int getHeaderSize();

    /**
     * 解码返回协议头
     */
    MessageHeader decodePacket(String protocol, Buffer buffer) throws IOException;
}
