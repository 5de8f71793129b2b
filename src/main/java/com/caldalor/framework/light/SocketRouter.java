/*
 * Routes each service name to one fixed ConnectInfo from the map built at setup. Reporting a
 * better address does nothing, so routes never change after construction.
 */
package com.caldalor.framework.light;

import com.caldalor.networking.mgr.RouterStore;
import com.caldalor.networking.mgr.SocketType;
import com.caldalor.networking.mgr.SoaUrlChecker;
import com.caldalor.networking.oksocket.ConnectInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public class SocketRouter implements RouterStore {

    private final Map<String, ConnectInfo> sockets;

    public SocketRouter(Map<String, ConnectInfo> sockets) {
        // A read-only view, not a copy: writes made to the caller's map would still show through
        // here.
        this.sockets = Collections.unmodifiableMap(sockets);
    }

    @Override
    public Collection<ConnectInfo> getAddresses(String service) {
        HashSet<ConnectInfo> collection = new HashSet<>();
        // The set always holds one element, and an unknown service yields a set holding null,
        // since HashSet accepts null.
        collection.add(getCurrentAddress(service));
        return collection;
    }

    @Override
    public boolean shouldRequestIp(String service) {
        return SoaUrlChecker.isSoaUrl(this, service);
    }

    @Override
    public ConnectInfo getCurrentAddress(String service) {
        return sockets.get(service);
    }

    @Override
    public SocketType getSocketType(String service) {
        return SocketType.TF_BASE;
    }

    @Override
    public void setBestAddress(String service, ConnectInfo connectInfo) {
    }
}
