/*
 * Lists the kinds of network connection, each carrying a fixed short Chinese label for display;
 * NONE and UNKNOWN are separate states with their own labels.
 */
package com.caldalor.framework.domain.common.network;

public enum NetworkType {

    /**
     * 无网络
     */
    NONE("无网络"),
    /**
     * WiFi网络
     */
    WIFI("WIFI"),
    /**
     * 2G网络
     */
    _2G("2G"),
    /**
     * 3G网络
     */
    _3G("3G"),
    /**
     * 4G网络
     */
    _4G("4G"),
    /**
     * 5G网络
     */
    _5G("5G"),

    /**
     * 未知类型
     */
    UNKNOWN("未知网络");


    /**
     * Set once by the constructor; nothing in the enum changes it afterwards.
     */
    private String mChineseSimpleName;


    NetworkType(String chineseSimpleName) {
        mChineseSimpleName = chineseSimpleName;
    }


    public String getChineseSimpleName() {
        return mChineseSimpleName;
    }
}
