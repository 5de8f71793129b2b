package com.caldalor.networking.oksocket;

import com.caldalor.networking.oksocket.util.SocketStack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One socket stack with its interceptors; each call gets the next flow number.
 */
public class Connection {
    private final SocketStack socketStack;
    private final SharedConfig sharedConfig;
    private final Cache cache;
    private final List<Interceptor> interceptors;
    private final AtomicInteger idGenerator;

    private Connection(Builder builder) {
        this.socketStack = builder.socketStack;
        this.sharedConfig = builder.sharedConfig;
        this.cache = builder.cache;
        this.interceptors = new ArrayList<>(builder.interceptors);
        this.idGenerator = builder.idGenerator != null ? builder.idGenerator : new AtomicInteger();
    }

    public Call newCall(Request request) {
        return new Call(this, request, idGenerator.incrementAndGet());
    }

    public SocketStack getSocketStack() {
        return socketStack;
    }

    List<Interceptor> interceptors() {
        return interceptors;
    }

    public static class Builder {
        private SocketStack socketStack;
        private SharedConfig sharedConfig;
        private Cache cache;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private AtomicInteger idGenerator;

        public Builder setSocketStack(SocketStack socketStack) {
            this.socketStack = socketStack;
            return this;
        }

        public Builder setSharedConfig(SharedConfig sharedConfig) {
            this.sharedConfig = sharedConfig;
            return this;
        }

        /** A null interceptor (e.g. logging when debug is off) is skipped. */
        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder setIdGenerator(AtomicInteger idGenerator) {
            this.idGenerator = idGenerator;
            return this;
        }

        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Connection build() {
            return new Connection(this);
        }
    }
}
