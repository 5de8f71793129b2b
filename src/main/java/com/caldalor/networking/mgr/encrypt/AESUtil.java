/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS7 padding, using the
 * cryptographic provider returned by SocketManager. Each call creates a fresh Cipher, so the
 * static methods hold no shared state. Every listed checked failure, plus
 * IllegalArgumentException, reaches the caller as CryptoException.
 */
package com.caldalor.networking.mgr.encrypt;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.caldalor.networking.mgr.SocketManager;

/**
 * AES 加解密工具类
 */
public class AESUtil {

    /**
     * Wraps the raw bytes as an AES key without checking their length. A null or empty array makes
     * SecretKeySpec throw IllegalArgumentException, while a length other than 16, 24 or 32 bytes
     * fails later in cipher.init.
     */
    private static Key buildKey(final byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * One checked wrapper for all cipher setup, key and padding errors, keeping the original
     * exception as its cause.
     */
    public static class CryptoException extends Exception {
        public CryptoException(Throwable throwable) {
            super(throwable);
        }
    }

    public static byte[] decrypt(final byte[] encrypted, final byte[] keyBytes) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", SocketManager.getInstance().getProvider());
            Key key = buildKey(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key or corrupted data usually shows up here as BadPaddingException. Input
            // that is not a multiple of 16 bytes gives IllegalBlockSizeException.
            return cipher.doFinal(encrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            throw new CryptoException(e);
        }
    }

    public static byte[] encrypt(final byte[] original, final byte[] keyBytes) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", SocketManager.getInstance().getProvider());
            Key key = buildKey(keyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Output is padded up to the next multiple of 16 bytes, so 10 input bytes give 16 and
            // 16 input bytes give 32.
            return cipher.doFinal(original);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            throw new CryptoException(e);
        }
    }
}
