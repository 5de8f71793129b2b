package app.download;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.FileUtils;
import com.android.jalvirex.framework.utils.Md5Utils;
import com.android.jalvirex.framework.utils.PathUtils;
import com.android.jalvirex.framework.utils.ThreadUtils;
import com.caldalor.framework.domain.common.IDownloadManager;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.lib.store.schema.DownloadStore;
import okhttp3.HttpUrl;

/**
 * 下载逻辑处理 单例
 */

public class DownloadManagerImpl implements IDownloadManager {
    /**
     * At most three downloads run at once; later tasks wait in the executor queue.
     */
    private static int threadCount = 3;
    /**
     * Created when the class loads, so AppContext must already hold a context before first access.
     */
    private static DownloadManagerImpl instance = new DownloadManagerImpl();
    private Context context;
    private ExecutorService executor;
    private DownloadStore store;

    /**
     * Entries live from enqueue until a canceled, failed or finished notice removes them.
     */
    private Map<DownloadInfo, DownloadTask> tasks; // 等待或运行时的下载任务
    private Map<DownloadInfo, DownloadListener> listeners; //  任务状态变化监听器

    private DownloadManagerImpl() {
        context = ContextUtils.getContext();
        executor = Executors.newFixedThreadPool(threadCount);
        tasks = new ConcurrentHashMap<>();
        listeners = new ConcurrentHashMap<>();
        store = DownloadStore.getInstance(context);
    }

    public static DownloadManagerImpl getInstance() {
        return instance;
    }

    /**
     * 格式化url
     */
    private String normalizeUrl(String url) {
        // When HttpUrl.parse yields null, the input string is returned unchanged.
        HttpUrl okhttpUrl = HttpUrl.parse(url);
        if (null != okhttpUrl) {
            return okhttpUrl.toString();
        }
        return url;
    }

    /**
     * 添加到下载队列
     */
    private void enqueue(DownloadInfo info, DownloadListener listener) {
        // 已存在下载任务
        if (tasks.containsKey(info)) {
            // A task already waiting or running for this info is not queued twice, and its
            // listener is kept.
            return;
        }
        DownloadTask task = new DownloadTask(info, this);

        tasks.put(info, task);

        if (listener != null) {
            listeners.put(info, listener);
        }
        // 状态
        info.setStatus(DownloadStatus.STATUS_PENDDING);

        // 判断本地是否有该下载信息
        DownloadInfo storage = store.findByPath(info.getSavePath());
        // No stored record: the generated name is saved as the path and a new row is inserted.
        if (storage == null) {
            String fileName = new DefaultFileNameGenerator().generateFileName(info);
            info.setName(fileName);

            // 添加至数据库
            store.insert(info);
        } else {
            //删除已缓存的文件
            String path = (info.getSavePath());
            FileUtils.deleteRecursively(new File(path));
            store.update(info);
        }
        //启动线程执行下载任务
        executor.submit(task);
    }


    /**
     * 从tasks里查找该下载信息
     */
    private DownloadInfo findTask(String id) {
        // Linear scan by id; callers must pass the normalized url that startDownload stored as the
        // id.
        Set<DownloadInfo> mTasks = tasks.keySet();
        DownloadInfo info = null;
        for (DownloadInfo mTask : mTasks) {
            info = mTask;
            if (info.getId().equals(id)) {
                return info;
            }
        }
        return null;
    }


    /**
     * downloadTask完成后 从tasks中移除
     */
    private void removeTask(DownloadInfo info) {
        tasks.remove(info);
        listeners.remove(info);
    }

    /**
     * 下载任务
     * 保存在默认目录下的 download 文件夹
     */
    @Override
    public void startDownload(String url, DownloadListener listener) {
        startDownload(url, PathUtils.joinPaths(true, PathUtils.getFilesPath(), "download"), listener);
    }

    @Override
    public DownloadInfo getTask(String id) {
        // Reads the store, not the task map, so records of ended downloads are still found.
        return store.findById(id);
    }

    /**
     * 取消下载任务
     */
    @Override
    public void cancelDownload(String id) {
        DownloadInfo info = findTask(id);
        if (info == null) {
            return;
        }
        // The running task reports the cancel itself once it sees the flag between reads.
        DownloadTask task = tasks.get(info);
        if (task != null) {
            task.cancel();
        } else {
            info.setStatus(DownloadStatus.STATUS_CANCELED);
            store.update(info);
        }
    }

    /**
     * Status changes on the download thread; the store write and listener call run on the main
     * thread.
     */
    protected void notifyCanceled(final DownloadInfo info) {
        info.setStatus(DownloadStatus.STATUS_CANCELED);
        // The listener is fetched before removeTask, so it is still called after the maps are
        // cleared.
        final DownloadListener listener = listeners.get(info);
        removeTask(info);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                store.update(info);
                if (listener != null) {
                    listener.onCanceled(info);
                }
            }
        });
    }

    /**
     * Only status is set here; the byte count and speed already sit in info.
     */
    protected void notifyProgress(final DownloadInfo info, long bytesRead, long bps) {
        info.setStatus(DownloadStatus.STATUS_RUNNING);
        final DownloadListener listener = listeners.get(info);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                store.update(info);
                if (listener != null) {
                    listener.onProgress(info);
                }
            }
        });
    }

    /**
     * Removes the task first so the same url can be queued again at once.
     */
    protected void notifyFailed(final DownloadInfo info, final String err) {
        info.setStatus(DownloadStatus.STATUS_ERROR);
        final DownloadListener listener = listeners.get(info);
        removeTask(info);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                store.update(info);
                if (listener != null) {
                    listener.onError(info, err);
                }
            }
        });
    }

    protected void notifyFinished(final DownloadInfo info) {
        info.setStatus(DownloadStatus.STATUS_FINISHED);
        final DownloadListener listener = listeners.get(info);
        removeTask(info);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                store.update(info);
                if (listener != null) {
                    listener.onFinished(info);
                }
            }
        });
    }

    protected void notifyPaused(final DownloadInfo info) {
        info.setStatus(DownloadStatus.STATUS_PAUSED);
        final DownloadListener listener = listeners.get(info);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                store.update(info);
                if (listener != null) {
                    listener.onPaused(info);
                }
            }
        });
    }

    protected void notifyStarted(final DownloadInfo info) {
        info.setStatus(DownloadStatus.STATUS_RUNNING);
        final DownloadListener listener = listeners.get(info);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                store.update(info);
                if (listener != null) {
                    listener.onStarted(info);
                }
            }
        });
    }

    protected void notifyResumed(final DownloadInfo info) {
        info.setStatus(DownloadStatus.STATUS_RUNNING);
        final DownloadListener listener = listeners.get(info);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                store.update(info);
                if (listener != null) {
                    listener.onResumed(info);
                }
            }
        });
    }


    /**
     * 开始下载
     *
     * @param url      下载地址
     * @param parentPath 下载文件的路径
     * @param listener 下载监听，用以监听文件下载状态
     */
    public void startDownload(String url, String parentPath, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            // Listener must not be null here, and the error carries a null info.
            listener.onError(null, "download url can‘t be empty!");
            return;
        }
        url = normalizeUrl(url);

        DownloadInfo info = new DownloadInfo();
        // The whole url is hashed, so two urls ending in the same name keep their own local paths.
        String name = Md5Utils.stringMd5(url);
        info.setUrl(name);
        // The normalized url is the id that DownloadTask opens and findTask matches.
        info.setId(url);
        // getSavePath() holds the absolute target path, parentPath joined with the hashed name.
        info.setSavePath(new File(parentPath, name).getAbsolutePath());

        enqueue(info, listener);
    }
}
