/*
 * Defines a download manager keyed by string ids. A caller starts or cancels a download by id and
 * looks up its state as a DownloadInfo, while status changes and progress arrive through a
 * DownloadListener. DownloadInfo is a mutable record of url, name, MIME type, save path, byte
 * counts and DownloadStatus, and its equality rests on id, url and save path. DownloadStatus can
 * be rebuilt from an int through fromValue.
 */
package com.caldalor.framework.domain.common;

public interface IDownloadManager {

    void startDownload(String id, DownloadListener downloadListener);

    void cancelDownload(String id);

    DownloadInfo getTask(String id);

    public class DownloadInfo {

        private String url;

        private String name;

        private String mimeType;

        private String id;

        private long totalBytes;

        /**
         * Both byte counters start at 0, and the status starts at STATUS_PENDDING until a setter
         * changes it.
         */
        private long downloadedBytes = 0;

        private long byteOffset = 0;

        private DownloadStatus status = DownloadStatus.STATUS_PENDDING;

        private String savePath;

        public long getTotalBytes() {
            return totalBytes;
        }

        public String getSavePath() {
            return savePath;
        }

        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Two records are equal when id, url and savePath all match, and a null url or savePath
         * matches only null. id must be set before this is called, since both branches call
         * id.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof DownloadInfo)) {
                return false;
            }
            DownloadInfo other = (DownloadInfo)o;

            // This branch is taken when url or savePath is null and uses null-aware checks; the
            // branch below can call equals directly because both fields are non-null there.
            if (url == null || savePath == null) {
                return id.equals(other.id)
                        && (url == null ? other.url == null : url.equals(other.url))
                        && (savePath == null ? other.savePath == null : savePath.equals(other.savePath));
            }

            if (!url.equals(other.url) || !id.equals(other.id)
                    || !savePath.equals(other.savePath)) {
                return false;
            }
            return true;
        }

        public DownloadStatus getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public long getByteOffset() {
            return byteOffset;
        }

        @Override
        public int hashCode() {
            // Combines only id and url, which equals compares in both branches, so equal records
            // share a hash; id must be non-null here as well.
            return id.hashCode() + (url == null ? 0 : url.hashCode());
        }

        public String getId() {
            return id;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setStatus(DownloadStatus status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setByteOffset(long byteOffset) {
            this.byteOffset = byteOffset;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

    /**
     * One callback per status change, plus onProgress for progress.
     */
    interface DownloadListener {

        void onFinished(DownloadInfo downloadInfo);

        void onCanceled(DownloadInfo downloadInfo);

        void onProgress(DownloadInfo downloadInfo);

        void onResumed(DownloadInfo downloadInfo);

        void onError(DownloadInfo downloadInfo, String message);

        void onPaused(DownloadInfo downloadInfo);

        void onStarted(DownloadInfo downloadInfo);
    }

    enum DownloadStatus {
        STATUS_PENDDING,
        STATUS_RUNNING,
        STATUS_PAUSED,
        STATUS_CANCELED,
        STATUS_FINISHED,
        STATUS_ERROR;

        /**
         * Maps 0 to 5 onto the constants in declaration order, so fromValue(s.ordinal()) returns
         * s; any other value, such as 6 or -1, returns null.
         */
        public static DownloadStatus fromValue(int value) {
            switch (value) {
                case 0 :
                    return STATUS_PENDDING;
                case 1 :
                    return STATUS_RUNNING;
                case 2 :
                    return STATUS_PAUSED;
                case 3 :
                    return STATUS_CANCELED;
                case 4 :
                    return STATUS_FINISHED;
                case 5 :
                    return STATUS_ERROR;
                default :
                    return null;
            }
        }
    }
}
