package com.caldalor.networking.oksocket.util;

import com.android.jalvirex.framework.utils.Md5Utils;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ThreadFactory;

public final class HashUtil {

    /** Lowercase hex MD5. */
    public static String md5(String data) {
        return Md5Utils.stringMd5(data);
    }

    public static String md5(byte[] data) {
        return Md5Utils.bytesMd5(data);
    }

    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(daemon);
            return thread;
        };
    }

    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
