/*
 * Extracts the host, an IPv4-like address or a port from URL strings using java.net.URL and
 * regular expressions. getHostOrIp prefers the first dotted quad of numbers anywhere in the string
 * and falls back to URL parsing.
 */
package com.android.jalvirex.framework.utils;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * 根据链接地址获取域名或者host
     *
     * @param link url
     * @return host
     */
    public static String getHostFromUrl(String link) {
        if (!TextUtils.isEmpty(link)) {
            if (!link.startsWith("http") && !link.startsWith("https")) {
                link = "http://" + link;
            }
            try {
                URL url = new URL(link);
                return url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // Null for empty input or for a string that URL cannot parse.
        return null;
    }

    /**
     * 根据Url获取域名或者IP
     *
     * @param url url
     * @return hostOrIp
     */
    public static String getHostOrIp(String url) {
        String hostOrIp;
        hostOrIp = extractIp(url);
        if (hostOrIp == null) {
            hostOrIp = getHostFromUrl(url);
        }

        return hostOrIp;
    }

    /**
     * 从url中提取ip地址
     */
    public static String extractIp(String url) {
        final String IPADDRESS_PATTERN =
                "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

        Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }

        return null;
    }

    /**
     * 从url中提取port
     */
    public static int extractPort(String url) {
        final String PORT_PATTERN =
                "\\:\\d{1,5}";

        Pattern pattern = Pattern.compile(PORT_PATTERN);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group().replace(":", ""));
        }

        return url.regionMatches(true, 0, "https://", 0, 8) ? 443 : 80;
    }
}
