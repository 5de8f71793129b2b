/*
 * RSA handshake step: it sends the client certificate plus a fresh client random, encrypted with
 * the public key taken from the server certificate. It then decrypts the reply with the client's
 * Base64 PKCS#8 private key. The reply is accepted only if the certificate it carries has the same
 * MD5 as the locally held server certificate. The last 32 bytes of the decrypted reply become
 * serverRandom, which is exposed together with the client random through the getters.
 */
package com.caldalor.networking.mgr.handshake;

import com.caldalor.networking.mgr.encrypt.RsaUtil;
import com.caldalor.networking.oksocket.HandshakeException;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.util.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import okio.ByteString;
import okio.Buffer;

/**
 * 数字平台， RSA 认证包
 */
public class RsaHandshake extends AbstractLongHandshake {
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private final byte[] clientCert;
    private final byte[] serverCert;
    private final String privateKey;
    private String serverRandom;
    private final String clientRandom;

    public RsaHandshake(byte[] clientCert, byte[] serverCert, String privateKey) {
        this.clientCert = clientCert;
        this.serverCert = serverCert;
        this.privateKey = privateKey;
        // The client random is fixed for each instance, so calling createRequest again on the same
        // object resends the same value.
        this.clientRandom = generateRandomDigits();
    }

    /**
     * Parses X.509 certificate bytes and returns only the certificate's public key.
     */
    private PublicKey parseCertificate(byte[] encoded) throws IOException, CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream bytesInputStream = new ByteArrayInputStream(encoded);
        Certificate certificate = certificateFactory.generateCertificate(bytesInputStream);
        bytesInputStream.close();

        return certificate.getPublicKey();
    }

    /**
     * @param src   byte[] 数组
     * @param start 开始位置
     * @param end   结束位置（不含）
     * @return byte[]
     */
    public static byte[] copyRange(byte[] src, int start, int end) {
        // end is exclusive. An end below start makes the array size negative and throws
        // NegativeArraySizeException, and an end past src.length makes arraycopy throw.
        int length = end - start;
        byte des[] = new byte[length];
        System.arraycopy(src, start, des, 0, length);
        return des;
    }

    private String generateRandomDigits() {
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        // Produces exactly 32 decimal digits, each drawn uniformly from 0–9, so the random is 32
        // ASCII bytes. That is the same size verifyResponse cuts from the reply for the server
        // random.
        int count = 32;
        for (int index = 0; index < count; index++) {
            int value = random.nextInt(10);
            builder.append(value);
        }

        return builder.toString();
    }

    private byte[] encryptWithServerCert(byte[] rawData) throws Exception {
        // The server certificate is parsed again on every call.
        PublicKey publicKey = parseCertificate(serverCert);

        return RsaUtil.encrypt(publicKey, rawData, RSA_TRANSFORMATION);
    }

    private Buffer buildClientHello() {
        Buffer source = new Buffer();
        source.write(clientCert);
        source.write(clientRandom.getBytes());
        return source;
    }

    @Override
    public Buffer createRequest() throws HandshakeException {
        Buffer rawData = buildClientHello();
        // rawLen is captured before readByteArray drains the buffer, because reading leaves its
        // size at zero.
        int rawLen = (int) rawData.size();

        byte[] encryptedData;
        try {
            encryptedData = encryptWithServerCert(rawData.readByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            throw new HandshakeException("公钥加密本地证书错误", e);
        }

        int encryptedLength = encryptedData.length;
        Buffer rasReq = new Buffer();
        rasReq.write("TH".getBytes());
        // Header: tag, function number 4, plaintext length, ciphertext length, then the
        // ciphertext. A 900-byte certificate gives 932 plaintext bytes, which RsaUtil splits into
        // 8 chunks of at most 117 bytes.
        rasReq.writeInt(0x04);
        rasReq.writeInt(rawLen);
        rasReq.writeInt(encryptedLength);
        rasReq.write(encryptedData);

        return rasReq;
    }

    private byte[] decryptWithPrivateKey(byte[] encryptedData) throws HandshakeException {
        // Any failure while building the private key or decrypting is reported as a single
        // HandshakeException.
        byte[] data = ByteString.decodeBase64(privateKey).toByteArray();
        byte[] decryptedData;
        try {
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(data);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey key = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            decryptedData = RsaUtil.decrypt(key, encryptedData, RSA_TRANSFORMATION);
        } catch (Exception e) {
            //认证失败
            throw new HandshakeException("服务器证书解密失败!", e);
        }

        return decryptedData;
    }

    @Override
    public void verifyResponse(MessageHeader header, Buffer source) throws HandshakeException {
        byte[] encryptedData = source.readByteArray();
        byte[] decryptedData = decryptWithPrivateKey(encryptedData);
        // The header's length field marks where the decrypted payload ends: bytes before length
        // minus 32 are the server certificate, and the final 32 bytes are the server random. With
        // a length of 1032, the certificate is bytes 0–999 and the random is bytes 1000–1031. A
        // length under 32, or beyond the decrypted size, makes copyRange throw.
        byte[] remoteCerByte = copyRange(decryptedData, 0, header.getLength() - 32);
        byte[] serverRandomNumberByte = copyRange(decryptedData, header.getLength() - 32, header.getLength());
        String localServerCerMd5 = HashUtil.md5(serverCert);
        String remoteServerCerMd5 = HashUtil.md5(remoteCerByte);
        try {
            // serverRandom is stored before the certificate check, so it is set even when
            // verification then fails. Every JVM supports UTF-8, so this catch does not run in
            // practice.
            serverRandom = new String(serverRandomNumberByte, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getInstance().info("localServerCerMd5:" + localServerCerMd5 + " remoteServerCerMd5:" + remoteServerCerMd5);
        // Only the certificate digests are compared; the server random itself is not checked here.
        if (!localServerCerMd5.equals(remoteServerCerMd5)) {
            //认证失败
            throw new HandshakeException("证书不匹配!", null);
        }
    }

    public String getClientRandom() {
        return clientRandom;
    }

    public String getServerRandom() {
        return serverRandom;
    }
}
