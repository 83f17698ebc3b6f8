/*
 * Downloads one URL into a file and resumes from the file's current length. Calls go in this
 * order: the constructor, then setCallback, then init() to pick the path and set the state to
 * waiting, then the listener, store and observer setters, then run(). Each state change goes
 * through changeState, which writes the store and then tells the listener. Progress is reported
 * once per buffer. The observer hears the end last, whether the task finished, failed or was
 * paused.
 */
package com.zaltatro.downloader;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP download to a file. It resumes from the bytes already in the file (Range request),
 * reports progress and state to its listener, keeps the state in its store and tells its observer
 * when it ends. run() does the work on the calling thread; cancel() stops it between reads.
 */
public class DownloadTask implements Runnable {

    /**
     * The listener and the store get this same object each time, not a snapshot.
     */
    private final DownloadInfo info = new DownloadInfo();
    private TaskCallback callback;
    private TaskListener listener;
    private TaskObserver observer;
    private TaskStore store;
    /**
     * Volatile, so a cancel() from another thread is seen by the read loop.
     */
    private volatile boolean cancelled;

    public DownloadTask(String album, String title, String url, long size, String key) {
        info.setAlbum(album);
        info.setTitle(title);
        info.setUrl(url);
        info.setTotalSize(size);
        info.setKey(key);
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /** Sets the target file from the callback; the task starts waiting. */
    public void init() {
        // Without a callback the path stays null. new File(null) in run() then throws, and the
        // task ends FAILED.
        if (callback != null) {
            info.setFilePath(callback.getSavePath(info));
        }
        info.setState(DownloadInfo.STATE_WAITING);
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void setTaskListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setTaskObserver(TaskObserver observer) {
        this.observer = observer;
    }

    public void setDatabase(TaskStore store) {
        this.store = store;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The error code goes only to the listener. The store receives the info alone.
     */
    private void changeState(int state, int error) {
        info.setState(state);
        if (store != null) {
            store.update(info);
        }
        if (listener != null) {
            listener.onStateChanged(info, error);
        }
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        InputStream in = null;
        int error = 0;
        try {
            changeState(DownloadInfo.STATE_RUNNING, 0);
            File file = new File(info.getFilePath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Example: 1000 bytes on disk sends "bytes=1000-".
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // A 200 means the server ignored the Range. The download restarts at 0 and the file is
            // truncated below. Any code other than 200 or 206 fails the task.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("http " + code);
            }
            // getContentLength is -1 when unknown, and then the constructor's size stays. Example:
            // 1000 bytes done plus a 206 of 4000 gives a total of 5000.
            long length = conn.getContentLength();
            if (length > 0) {
                info.setTotalSize(done + length);
            }
            out = new RandomAccessFile(file, "rw");
            if (done == 0) {
                // a full answer replaces what was on disk
                out.setLength(0);
            }
            out.seek(done);
            in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            // Cancel is checked before each read. A buffer read while cancelling is still written.
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                info.setDownloadedSize(done);
                if (listener != null) {
                    listener.onProgressChanged(info, 0);
                }
            }
            DownloadSdk.log("download " + info.getKey() + (cancelled ? " cancelled" : " done") + " at " + done);
        } catch (Exception e) {
            // Any exception counts as error 1, including a bad HTTP code or a null path.
            error = 1;
            DownloadSdk.log("download " + info.getKey() + " failed: " + e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (java.io.IOException ignored) {
                // nothing more to read
            }
            try {
                if (out != null) out.close();
            } catch (java.io.IOException ignored) {
                // nothing more to write
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Cancellation wins over an error: the state becomes PAUSED. The partial file is kept, so
        // the next run resumes with Range.
        if (cancelled) {
            changeState(DownloadInfo.STATE_PAUSED, 0);
        } else if (error != 0) {
            changeState(DownloadInfo.STATE_FAILED, error);
        } else {
            changeState(DownloadInfo.STATE_FINISHED, 0);
        }
        // Runs on every path, after the final state has been stored and reported.
        if (observer != null) {
            observer.onTaskEnded(this);
        }
    }
}
