/*
 * Parsing helpers with fallbacks, plus byte read and write helpers shared by protocol handlers.
 */
package com.caldalor.networking.mgr;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;

public class SocketIoBase {

    public static int parseIntOrDefault(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * Any failure, including null or out-of-range text, returns the default; for example "70000"
     * gives defaultValue.
     */
    public static short parseShortOrDefault(String str, short defaultValue) {
        try {
            return Short.parseShort(str);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    protected final Buffer readBuffer(BufferedSource source, int byteCount) {
        Buffer buf = new Buffer();
        try {
            buf.write(source, byteCount);
        } catch (IOException e) {
            // 不声明受检异常，原样向上抛出
            throw SocketIoBase.<RuntimeException>sneakyThrow(e);
        }
        return buf;
    }

    /**
     * Always writes exactly length bytes: a 3-byte func with length 5 gives 3 bytes plus 2 zeros,
     * and a 7-byte func gives its first 5.
     */
    protected void writePadded(BufferedSink sink, byte[] func, int length) throws IOException {
        if (func.length < length) {
            sink.write(func);
            sink.write(new byte[length - func.length]);
        } else {
            sink.write(func, 0, length);
        }
    }

    /**
     * The cast to T is erased, so the checked exception is thrown as is; the RuntimeException
     * return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
