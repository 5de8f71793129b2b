/*
 * Blocks requests for whitelisted local files whose MD5 hash differs from the value recorded in an
 * encrypted H5MD5.json table under the web root. A blocked request gets an empty HTML page, and a
 * callback is posted to the main thread. interceptRequest first checks that the URL is an allowed
 * file URI, contains one of the given paths and names an existing file; only then does it hash the
 * file against the table. The table is static and shared by all instances, and it is reloaded
 * whenever AppUtils.getMaxVersionCode reports a different value.
 */
package com.caldalor.framework.web.webview.intercept;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.android.jalvirex.framework.utils.AESUtil;
import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.AppUtils;
import com.android.jalvirex.framework.utils.IoUtils;
import com.android.jalvirex.framework.utils.Md5Utils;
import com.android.jalvirex.framework.utils.PathUtils;
import com.android.jalvirex.framework.utils.StringUtils;
import com.android.jalvirex.framework.utils.ThreadUtils;

import app.log.Logger;
import plugin.config.PluginConfig;
import app.util.file.FileUris;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * H5 资源请求拦截器
 *
 * 本地文件的 MD5 摘要与 H5MD5.json 中记录的不一致时拦截该请求
 *
 */
public class Md5RequestInterceptor implements RequestInterceptor {

    /**
     * Written only under the class lock in reloadIfBuildChanged but read without it, hence
     * volatile. Keys are lowercase paths relative to the web root, with forward slashes.
     */
    private static volatile Map<String, String> md5Table;
    /**
     * Starts at -1 so the first lookup sees a mismatch and loads the table, unless the reported
     * code is also -1.
     */
    private static int h5Build = -1;
    private List<String> allowedPaths;

    private Runnable onBlocked;

    public Md5RequestInterceptor(List<String> allowedPaths, Runnable onBlocked) {
        this.allowedPaths = allowedPaths;
        this.onBlocked = onBlocked;
    }

    /*-------------------------------------- 本地操作 --------------------------------------*/

    /**
     * 是否为白名单内且存在的本地文件
     * @param string WebView 访问资源地址
     */
    private boolean isAllowedFile(String string) {
        if (!FileUris.isAllowedFileUri(string)) {
            return false;
        }
        final String path = FileUris.getPath(string);
        // A false result lets the request load unchecked; only paths that pass this test are
        // hashed.
        if(!StringUtils.containsAnyIgnoreCase(path, this.allowedPaths)) {
            return false;
        }
        final File file = new File(path);
        // Missing files are not blocked, so the request falls through to the WebView's normal
        // loading.
        if (!file.exists()) {
            return false;
        }
        return true;
    }


    /**
     *
     * @param string WebView 访问资源地址
     * @return 返回true, 认为应拦截该资源
     */
    private boolean isMd5Mismatch(String string) {
        reloadIfBuildChanged();
        final String path = FileUris.getPath(string);
        final File file = new File(path);
        // Blocking is the default: only a table entry that equals the file's hash, ignoring case,
        // clears it.
        boolean shouldBlocked = Boolean.TRUE;
        if (file.exists()) {
            // The key is the path with the configured web root removed, then lowercased to match
            // normalizeKeys. For example, base "/data/h5" with path "/data/h5/js/App.js" gives
            // "/js/app.js". replaceFirst treats the base as a regex.
            final String key = path.replaceFirst(PluginConfig.getInstance().getWebRoot(), "").toLowerCase();
            final String expectMd5 = md5Table.get(key);
            if (!TextUtils.isEmpty(expectMd5)) {
                // If hashing throws, actualMd5 stays null, equalsIgnoreCase returns false and the
                // file is blocked.
                String actualMd5 = null;
                try {
                    actualMd5 = Md5Utils.fileMd5(file);
                } catch (IOException e) {
                    Logger.error("是否应该拦截(资源)请求 - MD5拦截器", String.format("拦截->计算文件的MD5摘要出错, 文件路径 : %s", path), e);
                }
                if (!expectMd5.equalsIgnoreCase(actualMd5)) {
                    Logger.error("是否应该拦截(资源)请求 - MD5拦截器", String.format("拦截->MD5摘要不为空, 但是MD5摘要与文件的MD5摘要不一致, 认为被拦截, 文件路径 : %s", path));
                } else {
                    shouldBlocked = Boolean.FALSE;
                }
            } else {
                // A file absent from the table, or with an empty recorded hash, is blocked.
                Logger.error("是否应该拦截(资源)请求 - MD5拦截器", String.format("拦截->MD5摘要为空, 认为被拦截, 文件路径 : %s", path));
            }
        } else {
            // Reached only if the file vanished after isAllowedFile checked it.
            shouldBlocked = Boolean.FALSE;
            Logger.error("是否应该拦截(资源)请求 - MD5拦截器", String.format("拦截->文件不存在, 认为不需要拦截, 文件路径 : %s", path));
        }
        return shouldBlocked;
    }

    private void reloadIfBuildChanged() {
        // The code is read outside the lock, while the compare and reload happen inside it, so
        // concurrent requests load the table once per change.
        int newH5Build = AppUtils.getMaxVersionCode(ContextUtils.getContext());
        synchronized (Md5RequestInterceptor.class) {
            if (h5Build != newH5Build) {
                Logger.error("是否应该拦截(资源)请求 - MD5拦截器", String.format("拦截->文件初始化, oldMd5H5Build : %1$d," + "newH5Build:%2$d", h5Build, newH5Build));
                // The table is replaced before the build marker moves, so a failed load still
                // records the build and is not retried until the code changes again.
                md5Table = loadMd5Table();
                h5Build = newH5Build;
            }
        }
    }

    private Map<String, String> normalizeKeys(Map<String, String> origin) {
        final Map<String, String> normalizedMap = new HashMap<>();
        final Set<Map.Entry<String, String>> entrySet = origin.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            // For example, a key written as "\JS\App.js" becomes "/js/app.js", the same form that
            // isMd5Mismatch builds from a request path.
            final String normalizedKey = entry.getKey().replaceAll("\\\\", "/").toLowerCase();
            normalizedMap.put(normalizedKey, entry.getValue());
        }
        return normalizedMap;
    }

    private Map<String, String> loadMd5Table() {
        // Every parse failure is logged and leaves this map empty, so every lookup misses and
        // every existing allowed file is blocked.
        final Map<String, String> keyValueMap = new HashMap<>();
        BufferedReader reader = null;
        try {
            // The table file sits under the configured web root. It holds Base64 text, possibly
            // spread over several lines, that decrypts to a JSON object mapping path to hash.
            final String url = PathUtils.joinPaths(false, PluginConfig.getInstance().getWebRoot(), "H5MD5.json");
            final File file = new File(url);
            final FileInputStream stream = new FileInputStream(file);

            // Closing the reader in finally also closes the file stream beneath it.
            reader = new BufferedReader(new InputStreamReader(stream));
            String encryptedString;
            final StringBuilder b64StringBuilder = new StringBuilder();
            while ((encryptedString = reader.readLine()) != null) {
                b64StringBuilder.append(encryptedString);
            }
            // Line breaks were dropped while reading, so the decoder sees one string; malformed
            // input throws IllegalArgumentException.
            final byte[] data = Base64.decode(b64StringBuilder.toString(), Base64.DEFAULT);
            // new String without a charset decodes with the platform default.
            final String decryptedString = new String(AESUtil.decrypt(data, "Secret16BytesKeySecret16BytesKey".getBytes()));
            final JSONObject jsonObject = new JSONObject(decryptedString);
            final Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                // optString stores non-string values as their text form.
                keyValueMap.put(key, jsonObject.optString(key));
            }
        } catch (FileNotFoundException e) {
            Logger.error("是否应该拦截(资源)请求 - MD5拦截器", "解析H5MD5文件失败: H5MD5文件不存在", e);
        } catch (IOException e) {
            Logger.error("是否应该拦截(资源)请求 - MD5拦截器", "解析H5MD5文件失败: H5MD5文件读取时报IO异常", e);
        } catch (IllegalArgumentException e) {
            Logger.error("是否应该拦截(资源)请求 - MD5拦截器", "解析H5MD5文件失败: H5MD5文件Base64解码出错", e);
        } catch (AESUtil.CryptoException e) {
            Logger.error("是否应该拦截(资源)请求 - MD5拦截器", "解析H5MD5文件失败: H5MD5文件AES解密出错", e);
        } catch (JSONException e) {
            Logger.error("是否应该拦截(资源)请求 - MD5拦截器", "解析H5MD5文件失败: H5MD5文件JSON解析语法错误", e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return normalizeKeys(keyValueMap);
    }

    /*-------------------------------------- 拦截操作 --------------------------------------*/

    private boolean shouldBlock(String url) {
        // isAllowedFile runs first, so only allowed existing files reach the table reload and
        // hashing.
        return isAllowedFile(url) && isMd5Mismatch(url);
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        WebResourceResponse interceptedResponse = null;
        // Each blocked request serves an empty HTML document and posts one callback, so a page
        // with many mismatched files triggers the callback many times.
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
