/*
 * Splits, parses and rebuilds URL query strings, and resolves a local file path from file or
 * content Uris. appendParams chains stripQuery, parseQuery, a merge and buildQuery. parseQuery
 * URL-decodes keys and values, while buildQuery writes them as given without encoding. Because the
 * merged map is a HashMap, the rebuilt parameter order needn't match the original URL.
 */
package com.android.jalvirex.framework.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 封装了处理 Uri 和 Url 的相关工具类
 *
 */
public final class UriUtils {

    public static String appendParams(String originalUrl, Map<String, String> params) {
        String uriNoQuery = stripQuery(originalUrl);
        Map<String, String> oldParams = parseQuery(originalUrl);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (null == entry || TextUtils.isEmpty(entry.getKey())) continue;
            oldParams.put(entry.getKey(), entry.getValue());
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(uriNoQuery);
        String query = buildQuery(oldParams);
        // With no parameters left, no trailing '?' is added.
        if (!TextUtils.isEmpty(query))
            urlBuilder.append('?').append(query);
        return urlBuilder.toString();
    }

    public static String buildQuery(Map<String, String> params) {
        String tag;
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        boolean start = true;
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry == null || TextUtils.isEmpty(entry.getKey()))
                continue;
            if (!start) builder.append('&');
            builder.append(entry.getKey());
            // A null value is written as "key=".
            tag = StringUtils.nullToEmpty(entry.getValue());
            builder.append('=').append(tag);
            start = false;
        }
        return builder.toString();
    }

    /**
     * No scheme or "file" gives the Uri path; "content" reads the first row's MediaStore DATA
     * column, yielding "" when there's no row or column; any other scheme gives "".
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = "";
        String scheme = uri.getScheme();
        if (scheme == null)
            path = uri.getPath();
        else {
            switch (scheme) {
                case ContentResolver.SCHEME_FILE:
                    path = uri.getPath();
                    break;

                case ContentResolver.SCHEME_CONTENT:
                    ContentResolver cr = context.getContentResolver();
                    Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int iIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if (iIndex > -1) path = cursor.getString(iIndex);
                        }
                        cursor.close();
                    }
                    break;
                default:
                    break;
            }
        }
        return path;
    }

    public static String stripQuery(String url) {
        // Cuts at the first '?', so anything after it, a fragment included, is dropped:
        // "a/b?x=1#f" gives "a/b".
        return url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
    }

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> query = new HashMap<>();
        if (!url.contains("?")) return query;
        // Limit 2 keeps any later '?' inside the query part.
        String[] components = url.split("\\?", 2);
        try {
            if (components.length > 1 && components[1].length() > 0) {
                for (String keyValueString : components[1].split("&")) {
                    if (keyValueString.length() <= 0) continue;
                    // Limit 2 keeps '=' in the value: "t=a=b" gives t to "a=b"; a piece without
                    // '=' is skipped, and a repeated key keeps its last value.
                    String[] keyValue = keyValueString.split("=", 2);
                    if (keyValue.length > 1)
                        query.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
        }
        // A malformed escape stops parsing at that pair, returning the pairs decoded before it.
        return query;
    }

}
