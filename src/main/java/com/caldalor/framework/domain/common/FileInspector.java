/*
 * Declares operations that read a file's signature or info, or upload it plainly or encrypted.
 * Each operation returns a FileInfo holding a version code, package name, md5 and download URL,
 * which are set only through the constructor.
 */
package com.caldalor.framework.domain.common;

import java.io.File;

public interface FileInspector {
    FileInfo readFileSignature(File file);

    FileInfo readFileInfo(File file);

    FileInfo upload(File file);

    FileInfo uploadEncrypted(File file);

    class FileInfo {
        private final String md5, packageName, downloadUrl;
        private final int versionCode;

        /**
         * The parameter order differs from the field order: versionCode comes first, then
         * packageName, md5 and downloadUrl.
         */
        public FileInfo(int versionCode, String packageName, String md5, String downloadUrl) {
            this.versionCode = versionCode;
            this.packageName = packageName;
            this.md5 = md5;
            this.downloadUrl = downloadUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMd5() {
            return md5;
        }
    }
}
