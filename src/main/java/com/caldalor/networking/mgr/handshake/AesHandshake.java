/*
 * AES handshake step: it derives a session key from the client and server random strings and sends
 * the server random encrypted under that key. It accepts the reply only if the reply decrypts to
 * the client random. createRequest must run before verifyResponse, because it sets randomKey,
 * which verifyResponse and getRandomKey read.
 */
package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.mgr.encrypt.AESUtil;
import com.caldalor.networking.oksocket.HandshakeException;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.util.HashUtil;

import java.io.UnsupportedEncodingException;

import okio.Buffer;

/**
 * 数字平台， AES 认证包
 */
public class AesHandshake extends AbstractLongHandshake {
    private final String clientRandom;
    private final String serverRandom;
    private byte[] randomKey;

    public AesHandshake(String clientRandom, String serverRandom) {
        this.clientRandom = clientRandom;
        this.serverRandom = serverRandom;
    }

    @Override
    public Buffer createRequest() throws HandshakeException {
        byte[] rawData = serverRandom.getBytes();
        // The key is the MD5 of the client random, the server random and a fixed suffix. The
        // digest string's first and last characters are dropped and "TF" is prefixed, so the key
        // has as many bytes as the digest string, for example 32 for a 32-character hex digest;
        // AES needs 16, 24 or 32.
        String preKey = HashUtil.md5(clientRandom + serverRandom + "1111");
        preKey = preKey.substring(1, preKey.length() - 1);
        String key = "TF" + preKey;
        randomKey = key.getBytes();
        byte[] encryptedData;

        try {
            encryptedData = AESUtil.encrypt(rawData, randomKey);
        } catch (AESUtil.CryptoException e) {
            e.printStackTrace();
            throw new HandshakeException("加密随机数出错", e);
        }

        int rawLen = rawData.length;
        int encryptedDataLen = encryptedData.length;
        Buffer aesReq = new Buffer();
        // Layout fits the 12-byte long header: tag, function number 6, plaintext length, encrypted
        // length, then the ciphertext. A 20-byte server random gives lengths 20 and 32.
        aesReq.write("TH".getBytes());
        aesReq.writeInt(0x06);
        aesReq.writeInt(rawLen);
        aesReq.writeInt(encryptedDataLen);
        aesReq.write(encryptedData);

        return aesReq;
    }

    @Override
    public void verifyResponse(MessageHeader header, Buffer source) throws HandshakeException {
        // Every remaining byte is treated as ciphertext. trim strips leading and trailing
        // characters up to space, including zero bytes, before the comparison.
        byte[] encryptedData = source.readByteArray();


        String remoteRandomNumber;
        try {
            byte[] decryptedData = AESUtil.decrypt(encryptedData, randomKey);
            String remoteRandomNumberTmp = new String(decryptedData, "utf-8");
            remoteRandomNumber = remoteRandomNumberTmp.trim();
        } catch (AESUtil.CryptoException e) {
            throw new HandshakeException("解密服务器返回随机数错误", e);
        } catch (UnsupportedEncodingException e) {
            throw new HandshakeException("不支持将服务器随机数编码成utf-8", e);
        }

        if (!clientRandom.equals(remoteRandomNumber)) {
            throw new HandshakeException("随机数校验失败!", null);
        }
    }


    public byte[] getRandomKey() {
        return randomKey;
    }
}
