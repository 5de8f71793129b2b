package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.ConnectionState;

/**
 * Called after the client has handled the change itself.
 */
public interface StateListener {
    /**
     * 连接状态发生变化
     *
     * @param fsm   客户端
     * @param state 连接状态
     */
    void onStateChanged(RequestSender fsm, ConnectionState.StateRecord state);
}
