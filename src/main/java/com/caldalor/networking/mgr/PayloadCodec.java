package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.RequestBody;

/**
 * 底层编解码接口
 */
public interface PayloadCodec {
    /**
     * 业务功能号转换
     *
     * @param input 功能号
     * @return 转换后的功能号
     */
    @Deprecated
    String convertLegacy(String input);

    /**
     * 解码
     *
     * @param data byte数据
     */
    Object decode(byte[] data, int cut);

    /**
     * 解码，失败时可抛出 NetException
     *
     * @param data byte数据
     */
    Object decodeChecked(byte[] data, int cut) throws NetException;

    /**
     * @param data   byte数据
     * @param record 请求体
     * @param header 消息头
     */
    @Deprecated
    Object decodeWithContext(byte[] data, RequestBody record, MessageHeader header);
}
