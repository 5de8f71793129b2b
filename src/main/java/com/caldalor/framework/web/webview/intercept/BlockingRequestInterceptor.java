/*
 * Replaces file-scheme requests whose normalised path lies outside a set of allowed directories
 * with an empty HTML page, and posts the given callback to the main thread on each block. The
 * allowed list is built once in the constructor from the bundled asset directory, the configured
 * web root and the configured whitelist. interceptRequest checks the scheme first, then normalises
 * the path and prefix-matches it against that list.
 */
package com.caldalor.framework.web.webview.intercept;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.android.jalvirex.framework.utils.ThreadUtils;

import plugin.config.PluginConfig;
import app.util.file.FileUris;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * WebView 白名单拦截器
 * 功能说明：只拦截超出白名单限制的文件资源
 */
public class BlockingRequestInterceptor implements RequestInterceptor {

    private final List<String> allowedPaths;

    private final Runnable onBlocked;

    public BlockingRequestInterceptor(Runnable onBlocked) {
        final List<String> paths = PluginConfig.getInstance().getWhiteList();
        // Capacity covers the whitelist plus the two fixed entries added first.
        allowedPaths = new ArrayList<>(paths.size() + 2);
        allowedPaths.add("/android_asset");
        allowedPaths.add(PluginConfig.getInstance().getWebRoot());
        allowedPaths.addAll(paths);

        this.onBlocked = onBlocked;
    }


    /**
     * 判断是否为超出白名单的文件
     */
    private boolean isOutsideAllowed(String string) {
        // Matching is a case-insensitive prefix test on the normalised path, ending at a path
        // segment boundary.
        final String path = normalizePath(FileUris.getPath(string));
        // A file URL whose path cannot be extracted is treated as outside and blocked.
        if (path == null) {
            return true;
        }
        for (String allowed : allowedPaths) {
            // The boundary check stops "/data/h5" from admitting "/data/h5x/a.js": the prefix
            // matches, but the next character is 'x', not '/'.
            if (path.regionMatches(true, 0, allowed, 0, allowed.length())
                    && (path.length() == allowed.length() || allowed.endsWith("/")
                    || path.charAt(allowed.length()) == '/')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 规范化路径，去除 "." 与 ".." 段
     */
    private static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        final List<String> parts = new ArrayList<>();
        // Collapsing ".." before matching turns "/data/h5/../secret" into "/data/secret", which no
        // longer passes the "/data/h5" prefix; a ".." at the root is dropped.
        for (String part : path.split("/")) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
                continue;
            }
            parts.add(part);
        }
        final StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append('/').append(part);
        }
        // A path with no segments, such as "" or "/..", normalises to "/".
        return builder.length() == 0 ? "/" : builder.toString();
    }

    /**
     * 判断是否为文件地址
     */
    private boolean isFileUrl(String string) {
        return FileUris.isFileUri(string);
    }

    /**
     * 是否阻塞资源访问
     */
    private boolean shouldBlock(String string) {
        // Non-file URLs short-circuit here and are never path-checked.
        return isFileUrl(string) && isOutsideAllowed(string);
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        WebResourceResponse interceptedResponse = null;
        if (shouldBlock(url)) {
            final ByteArrayInputStream inputStream = new ByteArrayInputStream("<html/>".getBytes());
            interceptedResponse = new WebResourceResponse("text/html", "utf-8", inputStream);
            if (onBlocked != null) {
                ThreadUtils.runOnMainThread(onBlocked);
            }
        }
        return interceptedResponse;
    }
}
