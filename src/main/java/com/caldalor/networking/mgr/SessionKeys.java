/*
 * Server and client certificate bytes and the client private key held by SocketManager.
 */
package com.caldalor.networking.mgr;

public interface SessionKeys {
    byte[] getServerCert();

    byte[] getClientCert();

    String getClientPrivateKey();
}
