/*
 * Contract for deriving a download's file name from its DownloadInfo.
 */
package app.download;

import com.caldalor.framework.domain.common.IDownloadManager;

/**
 * 由url 生成唯一的fileName 接口
 */
public interface FileNameGenerator {
    String generateFileName(IDownloadManager.DownloadInfo downloadInfo);
}
