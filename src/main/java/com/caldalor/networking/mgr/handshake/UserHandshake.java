/*
 * Login step: sends the username and password in fixed-width fields under the short "TH" header.
 * The reply is accepted only when its first int is 0.
 */
package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.oksocket.HandshakeException;
import com.caldalor.networking.oksocket.MessageHeader;

import okio.Buffer;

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
    public Buffer createRequest() {
        Buffer request = new Buffer();
        request.write("TH".getBytes());
        request.writeInt(0x02);
        // 28 is the body size: 20 bytes of username plus 8 bytes of password.
        request.writeInt(28);
        byte[] usernameBytes = new byte[20];
        // Bytes in the default charset are cut or zero-padded to the field width. "alice" fills 5
        // bytes followed by 15 zeros, while a 25-byte name keeps only its first 20 bytes, which
        // can split a multibyte character.
        System.arraycopy(username.getBytes(), 0, usernameBytes, 0, Math.min(username.getBytes().length, usernameBytes.length));
        byte[] passwordBytes = new byte[8];
        System.arraycopy(password.getBytes(), 0, passwordBytes, 0, Math.min(password.getBytes().length, passwordBytes.length));
        request.write(usernameBytes);
        request.write(passwordBytes);
        return request;
    }

    @Override
    public void verifyResponse(MessageHeader header, Buffer response) throws HandshakeException {
        int ret;
        try {
            // Fewer than four remaining bytes makes readInt throw, which is reported as missing
            // handshake data. Any non-zero value is reported as the error code.
            ret = response.readInt();
        } catch (Exception e) {
            throw new HandshakeException("未读取到服务端握手数据", e);
        }
        if (ret != 0) {
            throw new HandshakeException("认证失败! errorCode=" + ret, null);
        }
    }
}
