/*
 * Deletes whole file trees and derives a file name from a URL's last path segment.
 */
package com.android.jalvirex.framework.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class FileUtils {
    /**
     * File.delete可以删除文件或者空文件夹，此方法无条件删除所有文件及文件夹
     */
    public static boolean deleteRecursively(File dir) {
        // Returns false only when the path does not exist; otherwise it returns true even if a
        // delete fails, because File.delete results are ignored.
        if (!dir.exists()) {
            return false;
        } else if (dir.isFile()) {
            dir.delete();
            return true;
        } else if (dir.isDirectory()) {
            // listFiles returns null on an I/O error. Children are removed first because
            // File.delete cannot remove a non-empty directory.
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                dir.delete();
            } else {
                for (File file : files) {
                    deleteRecursively(file);
                }
                dir.delete();
            }
        }

        return true;
    }

    /**
     * 从URL中提取文件名
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int indexOfQueryParamsStart = url.lastIndexOf('?');
        int indexOfFileNameDiv = url.lastIndexOf("/");
        if (indexOfQueryParamsStart > 0 && indexOfFileNameDiv >= indexOfQueryParamsStart) {
            return UUID.randomUUID().toString();
        } else {
            int startIndex = indexOfFileNameDiv + 1;
            int endIndex = indexOfQueryParamsStart < 0 ? url.length() : indexOfQueryParamsStart;
            return url.substring(startIndex, endIndex);
        }
    }
}
