/*
 * Process-wide singleton holding the settings that clients read: router store, session keys,
 * payload codec, cache, security provider, last known IP and the loggers. getClient creates one
 * ConnectionClient per name on first use and returns that same client afterwards. The router store
 * must therefore be set before any client is requested. ConsoleLogger is the default logger and
 * also the socket-layer logger, forwarding socket logs to whichever logger is current.
 */
package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.Cache;
import com.caldalor.networking.oksocket.RequestListener;

import java.io.File;
import java.security.Provider;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketManager {
    public static SocketManager getInstance() {
        return instance;
    }

    Cache getCache() {
        return cache;
    }

    public SessionKeys getSessionKeys() {
        return sessionKeys;
    }

    /**
     * The lock-free read serves existing clients, and the locked re-check makes two threads asking
     * for the same new name share one client. A client keeps the router store it was created with,
     * so setRouterStore does not affect existing clients; a null store makes creation throw in
     * getSocketType.
     */
    public RequestSender getClient(String name) {
        RequestSender socketClient = clients.get(name);
        if (null != socketClient) {
            return socketClient;
        } else {
            synchronized (clients) {
                socketClient = clients.get(name);
                if (socketClient == null) {
                    socketClient = new ConnectionClient(name, routerStore);
                    clients.put(name, socketClient);
                }
            }
        }
        return socketClient;
    }

    public SocketType getSocketType(String name) {
        return routerStore.getSocketType(name);
    }

    public RequestListener getConnectionConfig() {
        return connectionConfig;
    }

    public String getIp() {
        return ip;
    }

    public PayloadCodec getPayloadCodec() {
        return payloadCodec;
    }

    public void setRouterStore(RouterStore routerStore) {
        this.routerStore = routerStore;
    }

    public void setSessionKeys(SessionKeys sessionKeys) {
        this.sessionKeys = sessionKeys;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * A null logger is ignored; otherwise the socket-layer logger becomes a new ConsoleLogger that
     * forwards under tag OKCORE to the logger just set.
     */
    public void setLogger(Logger logger) {
        if (logger != null) {
            this.logger = logger;
            com.caldalor.networking.oksocket.Logger.setInstance(new ConsoleLogger());
        }
    }

    public void setPayloadCodec(PayloadCodec payloadCodec) {
        this.payloadCodec = payloadCodec;
    }

    public void initCache(File cacheDir, int capacity) {
        this.cache = new Cache(cacheDir, capacity);
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public Provider getProvider() {
        return provider;
    }

    public boolean isNetworkConnected() {
        return networkConnected.get();
    }

    /**
     * Has no initializer of its own, so the value the constructor assigns while instance is
     * created is kept.
     */
    public static Logger logger;

    //对外提供单例
    public static SocketManager instance = new SocketManager();

    private SocketManager() {
        logger = new ConsoleLogger();
    }

    private Cache cache;
    private final Map<String, RequestSender> clients = new ConcurrentHashMap<>();

    private RouterStore routerStore;
    private SessionKeys sessionKeys;

    private RequestListener connectionConfig;

    private PayloadCodec payloadCodec;

    private String ip;
    private Provider provider;
    /**
     * Starts true; ConnectionClient.startSpeedTest skips its run while this is false.
     */
    private final AtomicBoolean networkConnected = new AtomicBoolean(true);

    /**
     * 输出到控制台的日志，调试日志不输出；
     * 同时作为底层 socket 日志，转发给当前设置的 logger
     */
    private static class ConsoleLogger extends com.caldalor.networking.oksocket.Logger implements Logger {
        private String tag = "OKCORE";

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public void debug(String tag, String msg) {
        }

        @Override
        public void warn(String tag, String msg) {
            System.err.println(tag + " " + msg);
        }

        @Override
        public void info(String tag, String msg) {
            System.out.println(tag + " " + msg);
        }

        @Override
        public void error(String tag, String msg, Throwable e) {
            System.err.println(tag + " " + msg);
            if (e != null) {
                e.printStackTrace();
            }
        }

        @Override
        public String format(Object obj) {
            // Throws on null, so callers such as logPushResponse check for null first.
            return obj.toString();
        }

        @Override
        public void info(String msg) {
            SocketManager.logger.info(this.tag, msg);
        }

        @Override
        public void error(String msg) {
            SocketManager.logger.error(this.tag, msg, null);
        }

        @Override
        public void error(String msg, Throwable e) {
            SocketManager.logger.error(this.tag, msg, e);
        }

        @Override
        public void debug(String msg) {
            SocketManager.logger.debug(this.tag, msg);
        }
    }
}
