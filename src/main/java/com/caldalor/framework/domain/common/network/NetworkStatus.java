/*
 * Reports whether the device is online and which NetworkType it is on.
 */
package com.caldalor.framework.domain.common.network;

/**
 * 网络状态
 */
public interface NetworkStatus {
    boolean isConnected();


    NetworkType getNetworkType();
}
