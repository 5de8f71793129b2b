package com.caldalor.networking.oksocket;

/**
 * Sends calls over one connection.
 */
public interface Engine {
    Response send(Call call) throws NetException;

    boolean isConnected();

    void shutDown(boolean now);

    /** Waiters for a response give up once the connection is gone. */
    default boolean isAlive() {
        return isConnected();
    }
}
