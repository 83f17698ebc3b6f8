// Stand-in for the download engine (outside, obfuscated native P2P/HTTP download engine library).
// A small working replacement: downloads over plain HTTP(S) into the job's file (resuming from the
// bytes already there), reports state and progress, hands out read streams on local files and on
// files being downloaded, and takes cached data written by the player. No P2P, NAT or local proxy.
package com.zaltatro.common.filemanager.downloadengine;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.DownloadState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadEngine {
    private static final String TAG = "DownloadEngine";

    /** Error codes in DownloadStateInfo. */
    public static final int ERROR_NETWORK = 101;
    public static final int ERROR_HTTP = 102;
    public static final int ERROR_FILE = 103;
    public static final int ERROR_NO_SPACE = 115;

    /** A read-only stream over the cached bytes of one file. */
    public static class CacheStream extends FileInputStream {
        private final String key;

        CacheStream(String key, String path) throws FileNotFoundException {
            super(path);
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** One download: where it writes, how far it has got, and whether it has ended. */
    static final class Job {
        final DownloadFileInfo info;
        final boolean resume;
        private long written;
        private long totalSize;
        private volatile boolean stopped;
        private boolean finished;
        private boolean failed;

        Job(DownloadFileInfo info, boolean resume) {
            this.info = info;
            this.resume = resume;
            this.totalSize = info.getFileSize();
        }

        synchronized long getTotalSize() {
            return totalSize;
        }

        synchronized boolean isFinished() {
            return finished;
        }

        synchronized boolean isFailed() {
            return failed;
        }

        synchronized void progress(long written, long totalSize) {
            this.written = written;
            if (totalSize > 0) {
                this.totalSize = totalSize;
            }
            notifyAll();
        }

        synchronized void end(boolean failed) {
            this.finished = true;
            this.failed = failed;
            notifyAll();
        }

        /** Waits until count bytes are on disk or the download ends; true when they are there. */
        synchronized boolean awaitBytes(long count, long timeoutMs) {
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (written < count && !finished) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return written >= count;
        }
    }

    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final Map<String, String> paths = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private Engine.EngineCallback callback;
    private volatile Proxy proxy = Proxy.NO_PROXY;
    private volatile boolean running = true;
    private volatile long minFreeSpace;

    protected DownloadEngine() {
    }

    protected void setCallback(Engine.EngineCallback callback) {
        this.callback = callback;
    }

    // ---- downloads ----

    /** Starts (or goes on with) the download of info; false when it can't be started. */
    public boolean startDownload(DownloadFileInfo info, boolean resume) {
        if (info == null || TextUtils.isEmpty(info.getKey()) || TextUtils.isEmpty(info.getPath())
                || !running) {
            return false;
        }
        Job old = jobs.get(info.getKey());
        if (old != null && !old.isFinished()) {
            return true;
        }
        final Job job = new Job(info, resume);
        jobs.put(info.getKey(), job);
        paths.put(info.getKey(), info.getPath());
        reportState(info.getKey(), DownloadState.FILE_DOWNLOAD_STATE_WAITING, 0, 0, null);
        executor.execute(() -> runJob(job));
        return true;
    }

    /** Stops a running download; it reports the stop state. */
    public void stopDownload(String key) {
        Job job = key == null ? null : jobs.get(key);
        if (job != null && !job.isFinished()) {
            job.stopped = true;
        }
    }

    /** Forgets an ended download (its file and streams stay). */
    protected void forgetJob(String key) {
        if (key != null) {
            Job job = jobs.get(key);
            if (job != null && job.isFinished()) {
                jobs.remove(key);
            }
        }
    }

    public void setProxy(String host, int port) {
        proxy = TextUtils.isEmpty(host) || port <= 0 ? Proxy.NO_PROXY
                : new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    /** Takes the system's HTTP proxy again (after a carrier proxy change). */
    public void refreshProxy() {
        setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", -1));
    }

    public void setMinFreeSpace(long minFreeSpace) {
        this.minFreeSpace = minFreeSpace;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    /** Stops every download; new ones are refused until start(). */
    public void release() {
        running = false;
        for (String key : jobs.keySet()) {
            stopDownload(key);
        }
    }

    /** Proxy for one URL (the host's header provider may name one). */
    protected Proxy proxyFor(String url) {
        return proxy;
    }

    /** Extra request headers for one URL. */
    protected void addHeaders(HttpURLConnection conn, String url) {
    }

    private void runJob(Job job) {
        String key = job.info.getKey();
        long startMs = System.currentTimeMillis();
        String url = job.info.getUrl();
        int[] error = runDownload(job, url);
        if (error != null && error[0] != ERROR_NO_SPACE && !job.stopped
                && !TextUtils.isEmpty(job.info.getBackupUrl())) {
            url = job.info.getBackupUrl();
            error = runDownload(job, url);
        }
        if (job.stopped) {
            job.end(false);
            reportState(key, DownloadState.FILE_DOWNLOAD_STATE_STOP, 0, 0, null);
        } else if (error == null) {
            job.end(false);
            reportState(key, DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED, 0, 0, null);
        } else {
            job.end(true);
            reportState(key, DownloadState.FILE_DOWNLOAD_STATE_FAILED, error[0], error[1], "url: " + url);
        }
        onDownloadEnded(key, url, System.currentTimeMillis() - startMs, error == null && !job.stopped,
                error == null ? 0 : error[0]);
    }

    /** Hook for the statistics of one ended download. */
    protected void onDownloadEnded(String key, String url, long durationMs, boolean success, int error) {
    }

    /** Downloads url into the job's file; null on success, else {error code, error number}. */
    private int[] runDownload(Job job, String url) {
        if (TextUtils.isEmpty(url)) {
            return new int[]{ERROR_HTTP, 0};
        }
        File file = new File(job.info.getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return new int[]{ERROR_FILE, 0};
        }
        long have = job.resume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection(proxyFor(url));
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            addHeaders(conn, url);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                // the file is already whole
                job.progress(have, have);
                reportProgress(job.info.getKey(), have, have, 0);
                return null;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return new int[]{ERROR_HTTP, code};
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length > 0 ? have + length : 0;
            if (total > 0 && minFreeSpace > 0 && dir != null && dir.getUsableSpace() - (total - have) < minFreeSpace) {
                return new int[]{ERROR_NO_SPACE, 0};
            }
            reportState(job.info.getKey(), DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING, 0, 0, null);
            job.progress(have, total);
            long startMs = System.currentTimeMillis();
            long lastReport = 0;
            try (InputStream in = conn.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[16 * 1024];
                long done = have;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (job.stopped) {
                        return null;
                    }
                    out.write(buf, 0, n);
                    out.flush();
                    done += n;
                    job.progress(done, total);
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        reportProgress(job.info.getKey(), done, total, speed(done - have, now - startMs));
                    }
                }
                if (total > 0 && done < total) {
                    return new int[]{ERROR_NETWORK, 0};
                }
                job.progress(done, done);
                reportProgress(job.info.getKey(), done, done, speed(done - have, System.currentTimeMillis() - startMs));
            }
            return null;
        } catch (IOException e) {
            String msg = String.valueOf(e.getMessage());
            EngineLog.e(TAG, "download " + job.info.getKey(), e);
            return new int[]{msg.contains("ENOSPC") || msg.contains("No space") ? ERROR_NO_SPACE : ERROR_NETWORK, 0};
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static long speed(long bytes, long ms) {
        return ms <= 0 ? bytes : bytes * 1000 / ms;
    }

    private void reportState(String key, DownloadState state, int error, int errorNo, String detail) {
        Engine.EngineCallback cb = callback;
        if (cb != null) {
            Job job = jobs.get(key);
            cb.onDownloadStateChanged(key, new DownloadStateInfo(key, state, error, errorNo, detail, job == null ? 0 : job.getTotalSize()));
        }
    }

    private void reportProgress(String key, long done, long total, long speed) {
        Engine.EngineCallback cb = callback;
        if (cb != null) {
            cb.onDownloadStatus(key, new DownloadStatusInfo(key, done, total, speed));
        }
    }

    // ---- streams ----

    /** A read stream on a local file; 0 when the file is not there. */
    public long makeLocalStream(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return 0;
        }
        return Engine.addStream(new Engine.Stream(filePath, null));
    }

    /** A read stream on the file of a download (running or ended); 0 when the key is unknown. */
    public long makeNetStream(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Job job = jobs.get(key);
        String path = job != null ? job.info.getPath() : paths.get(key);
        if (path == null) {
            return 0;
        }
        return Engine.addStream(new Engine.Stream(path, job != null && !job.isFinished() ? job : null));
    }

    public void releaseStream(long streamPtr) {
        Engine.removeStream(streamPtr);
    }

    /** The cached bytes of a download's file. */
    public CacheStream openCacheStream(String key) throws IOException {
        String path = key == null ? null : paths.get(key);
        if (path == null) {
            throw new FileNotFoundException("no cache for " + key);
        }
        return new CacheStream(key, path);
    }

    /** Appends data to the file of a download; the count written, or -1. */
    public int writeCacheData(String key, byte[] data) {
        String path = key == null ? null : paths.get(key);
        if (path == null || data == null) {
            return -1;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.seek(file.length());
            file.write(data);
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }
}
