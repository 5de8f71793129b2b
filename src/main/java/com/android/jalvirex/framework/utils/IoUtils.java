/*
 * Reads a whole InputStream into a byte array and closes Closeables, ignoring any IOException from
 * close.
 */
package com.android.jalvirex.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 封装了 io 相关的工具方法
 *
 */
public final class IoUtils {

    /**
     * Reads until -1 without closing inputStream; bufferSize serves as both initial capacity and
     * chunk size and must be positive.
     */
    public static byte[] readStream(InputStream inputStream, int bufferSize) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bufferSize);
        byte[] buf = new byte[bufferSize];
        int len;
        while (-1 != (len = inputStream.read(buf))) {
            outputStream.write(buf, 0, len);
        }
        outputStream.close();
        return outputStream.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

}
