/*
 * Base for a named client that reads its socket type from the router store once and owns one
 * background thread, which calls sendPulse every 30 s starting 30 s after construction. State
 * changes reported by the bound protocol handler drive its actions: state 4 starts a speed test,
 * state 3 calls onConnected, and every change is then passed on to the state listener if one is
 * set. Subclasses must call bindHandler for each new handler so its reports reach this class.
 */
package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.ConnectInfo;
import com.caldalor.networking.oksocket.ConnectionState;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.util.HashUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class HeartbeatClient implements RequestSender {
    protected final String clientName;
    protected final RouterStore routerStore;
    private final SocketType socketType;

    private ProtocolHandler handler;
    private StateListener stateListener;
    private boolean connected;
    /**
     * Single-threaded, so pulse, speed test and getIP tasks run one after another.
     */
    protected final ScheduledExecutorService scheduler;

    // 默认心跳间隔30S
    private int pulseInterval = 30 * 1000;

    public HeartbeatClient(String name, RouterStore routerStore) {
        this.clientName = name;
        this.routerStore = routerStore;

        this.socketType = this.routerStore.getSocketType(name);
        // 初始化用于心跳维护等操作的后台线程
        scheduler = Executors.newSingleThreadScheduledExecutor(HashUtil.createThreadFactory(clientName + "_bgThread", false));
        // pulseTask and pulseInterval are field initializers and are already set here even though
        // pulseTask is declared below; pulseInterval is read once, so changing it later would not
        // reschedule.
        scheduler.scheduleAtFixedRate(pulseTask, pulseInterval, pulseInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * 绑定协议处理器
     */
    protected void bindHandler(ProtocolHandler handler) {
        // Unhooks the replaced handler so late reports from its socket cannot change connected or
        // trigger callbacks; handler itself must not be null.
        if (this.handler != null) {
            this.handler.setListener(null);
        }
        handler.setListener(stateCallback);
        this.handler = handler;
    }

    /**
     * 发送心跳包
     */
    protected abstract void sendPulse();

    public String getName() {
        return clientName;
    }

    protected ConnectInfo getAddress() {
        return routerStore.getCurrentAddress(clientName);
    }

    public SocketType getSocketType() {
        return socketType;
    }

    /**
     * 连接成功
     */
    protected void onConnected() {
    }

    private final Runnable pulseTask = new Runnable() {
        @Override
        public void run() {
            sendPulse();
        }
    };

    private ConnectionState stateCallback = new ConnectionState() {
        @Override
        public void onStateChanged(ConnectInfo connectInfo, ConnectionState.StateRecord state) {
            // 状态 3 为已连接，4 为已断开
            connected = (state.getState() == 3);
            Logger.getInstance().debug(clientName + " url:" + connectInfo.toString() + " state:" + state.getState() + " reason:" + state.getReason());
            if (state.getState() == 4) {
                startSpeedTest();
            } else if (state.getState() == 3) {
                onConnected();
            }
            if (stateListener != null) {
                stateListener.onStateChanged(HeartbeatClient.this, state);
            }
        }
    };
}
