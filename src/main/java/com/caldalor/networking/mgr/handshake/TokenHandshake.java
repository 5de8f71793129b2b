/*
 * Token handshake step: it builds no request. On the reply, it reads the server random and derives
 * an 8-character token from it together with the stored username and password. getToken returns
 * null until verifyResponse has run.
 */
package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.util.HashUtil;

import okio.Buffer;

/**
 * 数字平台，TOKEN认证包
 */
public class TokenHandshake extends AbstractHandshake {
    private final String username;
    private final String password;
    private String token;

    public TokenHandshake(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Moves the first half after the second. On odd lengths the second half gets the extra
     * character, so "abcde" becomes "cdeab".
     */
    private String swapHalves(String str) {
        String ss1 = str.substring(0, str.length() / 2);
        String ss2 = str.substring(str.length() / 2, str.length());
        return ss2 + ss1;
    }

    private String computeToken(String serverRandomNumber, String userId, String pwd) {
        String origin = serverRandomNumber + userId + pwd;
        String origin_md5 = HashUtil.md5(origin);
        String swapped = swapHalves(origin_md5);
        // The token is the MD5 of the joined inputs with its halves swapped, hashed again, then
        // cut to its first 8 characters.
        String token = HashUtil.md5(swapped).substring(0, 8);
        return token;
    }

    @Override
    public Buffer createRequest() {
        return null;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void verifyResponse(MessageHeader header, Buffer source) {
        // The whole remaining body is taken as the server random, decoded as UTF-8.
        String serverRandomNumber = source.readUtf8();
        token = computeToken(serverRandomNumber, username, password);
    }
}
