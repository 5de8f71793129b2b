/*
 * Performs RSA encryption and decryption on inputs longer than one RSA block. It slices the input
 * into fixed-size chunks, runs each through one Cipher with doFinal, and concatenates the outputs.
 * The transformation string comes from the caller and the provider from SocketManager. Decryption
 * takes 128-byte ciphertext chunks and encryption takes 117-byte plaintext chunks, so both sizes
 * must suit the key and padding in use.
 */
package com.caldalor.networking.mgr.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.caldalor.networking.mgr.SocketManager;

/**
 * RSA 加解密工具类
 */
public class RsaUtil {

    /**
     * 用私钥给数据解密（转换）
     */
    public static byte[] decrypt(PrivateKey privateKey, byte[] raw, String transformation) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The same Cipher is reused for every chunk. doFinal returns it to its initialised state,
        // so each chunk is an independent RSA operation.
        Cipher cipher = Cipher.getInstance(transformation, SocketManager.getInstance().getProvider());
        //使用私钥解密
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int MAX_DECRYPT_BLOCK = 128;         //单次解密的最大字节数
        int inputLen = raw.length;         //要解密的数组的长度
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对加密的数组进行切割
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                //表示从offSet位置开始（往数组的后半部分去），截取MAX_DECRYPT_BLOCK位
                cache = cipher.doFinal(raw, offSet, MAX_DECRYPT_BLOCK);
            } else {
                //表示：如果解密的个数不够MAX_DECRYPT_BLOCK位，则把剩余部分单独切割出来进行解密（处理）
                cache = cipher.doFinal(raw, offSet, inputLen - offSet);
            }
            b.write(cache, 0, cache.length);
            i++;
            // Offsets advance by whole blocks: for 300 input bytes the slices are 0–127, 128–255
            // and 256–299. An empty array skips the loop and yields an empty result.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = b.toByteArray();
        b.close();
        return decryptedData;
    }

    /**
     * 用公钥给数据加密（转换）
     */
    public static byte[] encrypt(PublicKey publicKey, byte[] raw, String rsaTransformation) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(rsaTransformation, SocketManager.getInstance().getProvider());
            //使用公钥加密
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int MAX_ENCRYPT_BLOCK = 117;         //单次加密的最大字节数
            int inputLen = raw.length;         //要加密的数组的长度
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密（当要加密的数据长度超过一次加密的最大上限时，不能报错，要拆分再加密）
            while (inputLen - offSet > 0) {
                // For 250 input bytes this gives slices of 117, 117 and 16 bytes. Each slice is
                // encrypted into its own full RSA block, so the output length is the block count
                // times the key's block size.
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    //注意是：MAX_ENCRYPT_BLOCK 而不是：offSet
                    //表示从offSet位置开始（往数组的后半部分去），截取MAX_ENCRYPT_BLOCK位
                    cache = cipher.doFinal(raw, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    //表示：如果加密的个数不够MAX_ENCRYPT_BLOCK位，则把剩余部分单独切割出来进行加密（处理）
                    cache = cipher.doFinal(raw, offSet, inputLen - offSet);
                }
                b.write(cache, 0, cache.length);              //cache是加密后的字节。
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = b.toByteArray();         //B里面就是加密了的字节数组。
            b.close();
            return encryptedData;
        } catch (Exception e) {
            // Callers receive a plain Exception that carries only the original message text.
            throw new Exception(e.getMessage());
        }
    }
    
}
