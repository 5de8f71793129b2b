/*
 * Matches a key against one fixed name, exactly and case-sensitively; a null key returns false.
 */
package com.caldalor.networking.mgr;

/**
 * 判断 keysUrl 是否为 "COMMON_URL_SOA"
 */
public final class SoaUrlChecker {
    public static boolean isSoaUrl(RouterStore routerStore, String keysUrl) {
        // routerStore 不参与判断
        final String COMMON_URL_SOA = "COMMON_URL_SOA";
        return COMMON_URL_SOA.equals(keysUrl);
    }
}
