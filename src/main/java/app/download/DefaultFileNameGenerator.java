/*
 * Derives a download's file name by passing its id through Md5Utils.stringMd5; enqueue uses it
 * when no stored record shares the save path.
 */
package app.download;

import com.android.jalvirex.framework.utils.Md5Utils;
import com.caldalor.framework.domain.common.IDownloadManager;

/**
 *默认实现
 */
public class DefaultFileNameGenerator implements FileNameGenerator {
    @Override
    public String generateFileName(IDownloadManager.DownloadInfo downloadInfo) {
        return Md5Utils.stringMd5(downloadInfo.getId());
    }
}
