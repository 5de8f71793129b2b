package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.oksocket.HandshakeException;
import com.caldalor.networking.oksocket.MessageHeader;

import okio.c_2;

/**
 * 数字平台，登录用户认证包
 */
public class UserHandshake extends AbstractHandshake {
    private final String username;
    private final String password;

    public UserHandshake(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public c_2 createRequest() {
        c_2 request = new c_2();
        request.o0("TH".getBytes());
        request.v0(0x02);
        request.v0(28);
        byte[] usernameBytes = new byte[20];
        System.arraycopy(username.getBytes(), 0, usernameBytes, 0, username.getBytes().length);
        byte[] passwordBytes = new byte[8];
        System.arraycopy(password.getBytes(), 0, passwordBytes, 0, password.getBytes().length);
        request.o0(usernameBytes);
        request.o0(passwordBytes);
        return request;
    }

    @Override
    public void verifyResponse(MessageHeader header, c_2 response) throws HandshakeException {
        int ret;
        try {
            ret = response.r();
        } catch (Exception e) {
            throw new HandshakeException("未读取到服务端握手数据", e);
        }
        if (ret != 0) {
            throw new HandshakeException("认证失败! errorCode=" + ret, null);
        }
    }
}
