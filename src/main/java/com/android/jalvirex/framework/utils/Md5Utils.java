/*
 * Computes MD5 digests of files, strings and byte arrays and returns them as lowercase hex, two
 * characters per byte, 32 in all. If no MD5 provider exists, the error is logged and an empty
 * digest is hex-encoded, which yields an empty string.
 */
package com.android.jalvirex.framework.utils;

import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用于计算MD5摘要的工具类
 */
public final class Md5Utils {

    /**
     * Masking with 0xFF maps each signed byte to 0..255, so its hex has one or two digits; one
     * digit is padded. Examples: byte -1 gives "ff", byte 10 gives "a" and then "0a".
     */
    public static String toHexString(byte[] b) {
        final StringBuilder sb = new StringBuilder();
        for (byte b0 : b) {
            final String hex = Integer.toHexString(b0 & 0xFF);
            switch (hex.length()) {
                case 2:
                    break;
                case 1:
                    sb.append("0");
                    break;
                default:
                    continue;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Reads the file in 1 KB chunks into the digest; an open or read failure propagates as
     * IOException, and the stream is closed in finally.
     */
    public static String fileMd5(File file) throws IOException {
        MessageDigest digest;
        byte[] data=new byte[0];
        InputStream is = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            int read = -1;
            byte[] buffer = new byte[1024];
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            data=digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.error("消息摘要工具", "使用MD5进行摘要出错 : 没有支持MD5算法的provider",e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return toHexString(data);
    }

    /**
     * 从字符串中计算MD5值
     *
     * @return 如果出错, 返回空字符串
     */
    public static String stringMd5(String data) {
        // getBytes uses the platform default charset (UTF-8 on Android), so non-ASCII text hashes
        // over those bytes; a null data throws.
        return bytesMd5(data.getBytes());
    }

    public static String bytesMd5(byte[] datas){
        byte[] data=new byte[0];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(datas);
            data = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.error("消息摘要工具", "使用MD5进行摘要出错 : 没有支持MD5算法的provider",e);
        }
        return toHexString(data);
    }

}
