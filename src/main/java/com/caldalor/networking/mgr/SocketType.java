/*
 * Each constant picks a protocol handler and a funcNo layout in ConnectionClient.
 */
package com.caldalor.networking.mgr;

public enum SocketType {
    TF_BASE,
    TF_QUOTATIUON,
    JALVIREX_QUOTATIUON,
    TF_QUOTATIUON_PUSH,
}
