package com.caldalor.networking.oksocket;

/**
 * One server address; equal host and port make equal keys.
 */
public final class ConnectInfo {
    private final String url;
    private final String host;
    private final int port;

    public ConnectInfo(String url, String host, int port) {
        this.url = url;
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getAddress() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConnectInfo)) {
            return false;
        }
        ConnectInfo other = (ConnectInfo) o;
        return port == other.port && host.equals(other.host);
    }

    @Override
    public int hashCode() {
        return host.hashCode() * 31 + port;
    }

    @Override
    public String toString() {
        return url;
    }
}
