/*
 * Supplies per-client routing data keyed by name: socket type, candidate addresses, the address to
 * use, and whether to send getIP after connecting.
 */
package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.ConnectInfo;

import java.util.Collection;

/**
 * @Description: 路由仓库接口
 */
public interface RouterStore {
    SocketType getSocketType(String name);

    Collection<ConnectInfo> getAddresses(String clientName);

    void setBestAddress(String clientName, ConnectInfo best);

    ConnectInfo getCurrentAddress(String clientName);

    /**
     * 连接成功后是否需要发送 getIP 包
     *
     * @param clientName 客户端的路由Key(name值)
     */
    boolean shouldRequestIp(String clientName);
}
