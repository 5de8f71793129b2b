package com.caldalor.networking.mgr.router;

import com.caldalor.networking.oksocket.ConnectInfo;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.util.HashUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collection;

/**
 * Speed test: connects to each address in turn and picks the one that connected fastest.
 */
public final class BestSiteSelector {
    private static final int CONNECT_TIMEOUT = 3000;

    /** Returns null when no address can be reached. */
    public static ConnectInfo select(String name, Collection<ConnectInfo> addresses) {
        ConnectInfo best = null;
        long bestTime = Long.MAX_VALUE;
        for (ConnectInfo address : addresses) {
            if (address == null) {
                continue;
            }
            Socket socket = new Socket();
            long start = System.nanoTime();
            try {
                socket.connect(new InetSocketAddress(address.getAddress(), address.getPort()), CONNECT_TIMEOUT);
                long time = System.nanoTime() - start;
                if (time < bestTime) {
                    bestTime = time;
                    best = address;
                }
            } catch (Exception e) {
                Logger.getInstance().info(name + " speed test " + address + " failed: " + e.getMessage());
            } finally {
                HashUtil.closeSocket(socket);
            }
        }
        return best;
    }
}
