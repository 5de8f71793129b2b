/*
 * Case-insensitive substring and prefix tests, case-insensitive membership of a string in an
 * Iterable, null-to-empty conversion, trimming of whitespace plus one chosen character from both
 * ends, and formatted resource strings through the ContextUtils context.
 */
package com.android.jalvirex.framework.utils;

import android.text.TextUtils;

/**
 * 用于字符串操作的工具类
 */
public final class StringUtils {

    /**
     * Null or empty search entries are skipped, so a list holding only such entries returns false.
     */
    public static boolean containsAnyIgnoreCase(String text, Iterable<? extends CharSequence> searchs) {
        for (CharSequence search : searchs) {
            if (TextUtils.isEmpty(search)) continue;
            if (containsIgnoreCase(text, search)) return true;
        }
        return false;
    }

    /**
     * @return true - 表示包含; false - 表示不包含.
     */
    public static boolean containsString(Iterable<String> list, String searchStr) {
        // A null searchStr matches only a null element; otherwise equalsIgnoreCase is false for
        // every null element.
        if (null == searchStr) {
            for (String str : list) {
                if (null == str) return true;
            }
            return false;
        }

        for (String str : list) {
            if (searchStr.equalsIgnoreCase(str)) return true;
        }
        return false;
    }

    /**
     * 调用者必须保证 text, subStr 不等于 null
     */
    public static boolean containsIgnoreCase(String text, CharSequence subStr) {
        String subString = subStr.toString();
        // Tries an exact match, then upper-cased, then lower-cased forms, because some characters
        // map case asymmetrically; both case conversions use the default locale.
        return text.contains(subString)
                || text.toUpperCase().contains(subString.toUpperCase())
                || text.toLowerCase().contains(subString.toLowerCase());
    }

    public static String getString(int resId, Object... args) {
        return ContextUtils.getContext().getString(resId, args);
    }

    public static boolean startsWithIgnoreCase(String text, CharSequence prefix) {
        String prefixString = prefix.toString();
        return text.startsWith(prefixString)
                || text.toUpperCase().startsWith(prefixString.toUpperCase())
                || text.toLowerCase().startsWith(prefixString.toLowerCase());
    }

    public static String nullToEmpty(String str) {
        return null == str ? "" : str;
    }

    /**
     * 消除空白字符, 消除等于 delChar 的字符
     * @param text 原始字符串
     * @param delChar 待删除的字符
     * @return 消除空白字符和 delChar 后的字符串
     */
    public static String trimChar(String text, char delChar) {
        // Removes characters up to ' ' (space and control characters) and delChar from the ends
        // only. Example: (" ,a,b, ", ',') gives start 2, end 5, so "a,b"; null or empty text is
        // returned unchanged.
        if (!TextUtils.isEmpty(text)) {
            int fStart = 0;
            int fEnd = text.length();

            // 找到开始点
            while (fStart < fEnd && (text.charAt(fStart) <= ' ' || text.charAt(fStart) == delChar)) {
                ++fStart;
            }
            // 找到结束点
            while (fEnd > fStart && (text.charAt(fEnd - 1) <= ' ' || text.charAt(fEnd - 1) == delChar)) {
                --fEnd;
            }
            // When nothing was trimmed, the same String instance is returned.
            if (fStart > 0 || fEnd < text.length()) {
                text = text.substring(fStart, fEnd);
            }
        }

        return text;
    }

}
