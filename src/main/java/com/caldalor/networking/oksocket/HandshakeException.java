package com.caldalor.networking.oksocket;

/**
 * A handshake step failed (code -999001).
 */
public class HandshakeException extends NetException {
    public HandshakeException(String reason, Throwable cause) {
        super(-999001, reason, cause);
    }
}
