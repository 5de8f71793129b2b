/*
 * Runnable that copies one DownloadInfo's URL into its save path. It resumes from downloadedBytes
 * with an HTTP Range request and reports each state change back to DownloadManagerImpl. run opens
 * the file at the saved offset and connects, restarting from zero if the server returns the whole
 * body. It then copies in 10 KB reads, publishing progress about every 100 KB. cancel and resume
 * change volatile flags that the copy loop reads; a paused task blocks in wait() on its own
 * monitor until resume notifies it. IOExceptions restart the whole attempt, up to three attempts
 * in all, while any other exception fails at once.
 */
package app.download;

import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.caldalor.framework.domain.common.IDownloadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 下载任务
 */
public class DownloadTask implements Runnable {
    /**
     * Volatile so a cancel from another thread is seen by the worker loop, which checks it before
     * each read.
     */
    private volatile boolean cancelled;
    private volatile boolean paused;
    private IDownloadManager.DownloadInfo info;
    private DownloadManagerImpl mDownloadManager;
    /**
     * Counts IOException retries across attempts within one run. A first and second failure raise
     * it to 1 and 2; a third sees 2 > 1 and reports failure, so three attempts in all.
     */
    private int retryCount;

    public DownloadTask(IDownloadManager.DownloadInfo info, DownloadManagerImpl dm) {
        mDownloadManager = dm;
        this.info = info;
        this.retryCount = 0;
    }

    /**
     * 打开文件流并移动指针至上次下载结束位置，开始/继续下载时候就在返回的文件流上读写
     */
    private RandomAccessFile openFile() throws IOException {
        //判断本地文件是否存在
        File file = new File(info.getSavePath());
        // The save path is absolute, so the parent exists as a path. If it cannot be created, the
        // IOException is counted as a retry.
        if (!file.getParentFile().isDirectory()) {
            if (!file.getParentFile().mkdirs()) {
                throw new IOException("cannot create download folder");
            }
        }
        boolean fileExists = file.exists();

        // 打开文件流
        RandomAccessFile tmpFile = new RandomAccessFile(file, "rw");

        //移动文件流指针
        long pointerPos = info.getDownloadedBytes();
        // Seeks to the recorded progress. Because downloadedBytes is only recorded about every 100
        // KB, bytes written past that point are written again on the next attempt.
        if (0 != pointerPos) {
            tmpFile.seek(pointerPos);
        }

        return tmpFile;
    }

    /**
     * 构造SSL加密方式  HTTPS
     */
    private SSLSocketFactory buildSslSocketFactory(URL url) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Loading CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        java.security.cert.Certificate ca;
        String caAsset = null;

        // When caAsset is empty the method returns null before any certificate work, and applySsl
        // then leaves the connection's default socket factory in place.
        if (TextUtils.isEmpty(caAsset)) {
            return null;
        }
        InputStream caInput = new BufferedInputStream(ContextUtils.getContext().getAssets().open(caAsset));
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }

        // Creatint a KeyStore containing ou trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        // An empty in-memory key store, from load(null, null), holding just the one CA under alias
        // "ca", so the trust manager accepts chains ending at that certificate.
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Creating a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Creating an SSLSocketFactory that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and random source mean no client certificate and the default
        // SecureRandom.
        sslContext.init(null, tmf.getTrustManagers(), null);
        SSLSocketFactory sslSF = sslContext.getSocketFactory();
        return sslSF;
    }

    /**
     * HTTPS支持
     */
    private void applySsl(URL originURL, HttpURLConnection connection) {
        SSLSocketFactory sslSf = null;
        try {
            String p = originURL.getProtocol();
            if ("https".equals(p.toLowerCase())) {
                sslSf = buildSslSocketFactory(
                        new URL("https://" + originURL.getHost()));
            }
        } catch (CertificateException e) {
            // Any failure building the custom factory is printed and swallowed; sslSf stays null
            // and the connection continues with its default factory.
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The cast relies on an https URL yielding an HttpsURLConnection.
        if ("https".equals(originURL.getProtocol()) && null != sslSf) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSf);
        }
    }

    /**
     * 打开与url的连接，并设置一些连接属性
     */
    private HttpURLConnection openConnection() throws IOException {
        // The id holds the real normalized URL; url holds only the hashed name.
        URL originURL = new URL(info.getId());
        HttpURLConnection connection = (HttpURLConnection) originURL.openConnection();
        // A 60-second connect or read timeout surfaces as a SocketTimeoutException, an
        // IOException, and so counts toward the retry limit.
        connection.setConnectTimeout(60 * 1000);
        connection.setReadTimeout(60 * 1000);
        connection.setUseCaches(false);

        long pos = info.getDownloadedBytes();
        // With 204800 bytes recorded, the header is "bytes=204800-", asking for everything from
        // that byte to the end.
        if (0 != pos) {
            // 设置请求的数据范围
            connection.setRequestProperty("Range", "bytes=" + pos + "-");
        }

        applySsl(originURL, connection);

        return connection;
    }

    /**
     * 取消下载任务
     */
    protected void cancel() {
        // Waking a paused task lets it leave its wait loop, write the buffer it holds, and then
        // stop at the cancelled check before the next read.
        cancelled = true;
        resume();
    }

    /**
     * 继续下载任务
     */
    protected void resume() {
        // The flag is cleared before notify so the woken thread's while (paused) check fails and
        // it continues. notify must be called while holding this monitor.
        if (!paused) {
            return;
        }
        paused = false;
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void run() {
        // IO 异常时重新下载，超过重试次数后通知失败
        while (true) {
            // Each attempt opens fresh streams; the finally block closes them before any retry.
            RandomAccessFile localFile = null;
            InputStream readStream = null;

            try {
                // The file is positioned at downloadedBytes before the request is built, so the
                // write position matches the Range start.
                localFile = openFile();
                HttpURLConnection connection = openConnection();

                // 打开网络读取流
                connection.connect();

                // A full body instead of the requested range is written from the file start.
                if (0 != info.getDownloadedBytes()
                        && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    localFile.seek(0);
                    // Resetting the count also makes lastSaved below start from zero.
                    info.setDownloadedBytes(0);
                }

                // A zero byteOffset means no size has been recorded yet. getContentLength() is -1
                // when unknown, which skips this. A 5,000,000-byte body presizes the file to
                // 5,000,000 bytes.
                if (0 == info.getByteOffset() && connection.getContentLength() > 0) {
                    info.setByteOffset(connection.getContentLength());
                    info.setTotalBytes(connection.getContentLength()); // 总大小
                    localFile.setLength(connection.getContentLength());
                }

                // The MIME type is taken from the first response that supplies one and kept on
                // retries.
                if (TextUtils.isEmpty(info.getMimeType())) {
                    info.setMimeType(connection.getContentType());
                }

                // 保存下载信息
                info.setStatus(IDownloadManager.DownloadStatus.STATUS_RUNNING);
                // Sent on every attempt, so a retry after an IOException is reported as a resume.
                mDownloadManager.notifyResumed(info);

                readStream = connection.getInputStream();

                // 临时下载缓冲区
                byte buffer[] = new byte[10 * 1024];
                int hasRead;
                // Running byte count for this attempt, starting at the recorded offset, which is 0
                // after a reset.
                long lastSaved = info.getDownloadedBytes();
                long perspeedSaved = System.currentTimeMillis();
                long speed = 0;
                // The cancel flag is checked only before a read, so a cancel during a blocking
                // read takes effect once that read returns.
                while (!cancelled && (hasRead = readStream.read(buffer)) != -1) {
                    // 支持暂停
                    while (paused) {
                        // 更新任务状态并通知
                        mDownloadManager.notifyPaused(info);
                        //暂停时，保持等待状态，直到任务重新激活
                        synchronized (this) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                mDownloadManager.notifyStarted(info);
                            }
                        }
                    }

                    localFile.write(buffer, 0, hasRead);
                    long currentTime = System.currentTimeMillis();
                    lastSaved += hasRead;
                    // Bytes copied since the last recorded progress. With 10240-byte reads, ten
                    // reads give 102400, which is not above the limit, and the eleventh gives
                    // 112640, so progress is published about every eleven full reads.
                    long saveDelta = lastSaved - info.getDownloadedBytes();
                    if (saveDelta > 1024 * 100) {  // 下载了100K
                        //这里计算平均速率，只记录在有下载的过程中才记录时间，如果在暂停中就会出问题了
                        long timeDelta = currentTime - perspeedSaved;
                        perspeedSaved = System.currentTimeMillis();
                        if (0 != timeDelta) {
                            // Bytes per second over the interval. For example, 112640 bytes in 500
                            // ms gives 112640 * 1000 / 500 = 225280.
                            speed = saveDelta * 1000 / timeDelta; //  速度
                        }

                        info.setDownloadedBytes(lastSaved); // 已下载大小
                        // 每100K保存文件和更新通知了一下下载进度
                        mDownloadManager.notifyProgress(info, lastSaved, speed);
                    }
                }
                // Records the tail below 100 KB that the loop never published, before the final
                // notification.
                info.setDownloadedBytes(lastSaved);

                if (cancelled) {
                    mDownloadManager.notifyCanceled(info);
                } else {
                    mDownloadManager.notifyFinished(info);
                }
                return;
            } catch (IOException e) {
                // Only IOExceptions are retried, and the loop reopens the file and connection from
                // the recorded offset.
                if (retryCount > 1) {
                    mDownloadManager.notifyFailed(info, e.getMessage());
                    return;
                } else {
                    retryCount++;
                }
            } catch (Exception e) {
                // Any other exception ends the task at once, without retrying.
                mDownloadManager.notifyFailed(info, e.getMessage());
                return;
            } finally {
                // Close failures are ignored so they cannot replace the outcome already reported.
                try {
                    if (readStream != null) {
                        readStream.close();
                    }
                    if (localFile != null) {
                        localFile.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
