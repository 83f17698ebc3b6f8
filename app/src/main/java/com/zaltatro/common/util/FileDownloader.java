/*
 * Runs HTTP downloads as numbered jobs held by one shared downloader. Each start call builds a
 * Job, enters it in the id-keyed table and launches a thread whose run method connects, appends to
 * the temporary file and finally renames it. Pause, resume and cancel only flip the job's volatile
 * flags or start a fresh thread, and the worker checks those flags between reads. addDownload
 * wraps the caller's listener so the file manager's records follow the job, and getDownloadingInfo
 * copies a job's live counters into a snapshot. Every listener call is made on the job's worker
 * thread.
 */
package com.zaltatro.common.util;

import android.text.TextUtils;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.Md5Helper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads files (apps offered by the recommendations) over HTTP as jobs. Each job runs on its
 * own thread and writes "<file>.tmp" in the download folder, renamed to the file when complete.
 * A paused job stops and keeps its bytes; resuming asks the server for the rest (Range). The
 * listener hears the start, the progress in percent, the end (with the file's path) or an error
 * code.
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";

    /** Error codes handed to DownloadListener.onError: 102, 103 and 109 are passing network faults. */
    public static final int ERROR_FILE = 1;
    /**
     * Reported when the folder's usable space is smaller than the bytes the server announces for
     * this response.
     */
    public static final int ERROR_NO_SPACE = 7;
    /**
     * Any response other than 200 or 206.
     */
    public static final int ERROR_HTTP_STATUS = 101;
    /**
     * Opening the connection or reading the status failed with an error other than a timeout.
     */
    public static final int ERROR_CONNECT = 102;
    /**
     * Reading the body or writing the temp file failed with an error other than a timeout.
     */
    public static final int ERROR_READ = 103;
    /**
     * A SocketTimeoutException in either the connect or the read phase.
     */
    public static final int ERROR_TIMEOUT = 109;

    /** Folder the downloaded files are saved to. */
    private static final String DOWNLOAD_DIR = PathConstants.ROOT_PATH + "app" + File.separator;

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Created lazily by the synchronized getInstance, so two threads cannot build two downloaders.
     */
    private static FileDownloader instance;

    /**
     * Every method runs on the job's worker thread, not the caller's, and onStart runs again on
     * each resume.
     */
    public interface DownloadListener {
        void onStart(String key);

        /**
         * progress is a whole percentage from integer division, sent only when it changes; it
         * stays 0 when the server gives no length.
         */
        void onProgress(String key, int progress);

        /**
         * Not called for a cancelled job.
         */
        void onError(String key, int errorCode);

        void onComplete(String key, String path);
    }

    /**
     * Ids start at 1 and are drawn atomically, so two jobs started at once get different ids.
     */
    private final AtomicLong nextJobId = new AtomicLong(1);
    /**
     * Guarded by synchronizing on the map itself; a cancelled job is removed, so later lookups for
     * it return null.
     */
    private final Map<Long, Job> jobs = new HashMap<>();

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /** Key of a download: its source and the MD5 of its address. */
    public static String buildKey(int source, String url) {
        // A null url is hashed as an empty string rather than passed on; the same source and url
        // always give the same key.
        return source + "_" + Md5Helper.getMd5(url == null ? "" : url);
    }

    /** Starts downloading url; returns the job's id. */
    public long startDownload(int source, String name, String url, DownloadListener listener) {
        // The saved name comes from the url, with name used when none can be taken from it.
        String fileName = FileNameUtil.getFileNameFromUrl(url);
        if (TextUtils.isEmpty(fileName)) {
            fileName = name;
        }
        Job job = new Job(nextJobId.getAndIncrement(), buildKey(source, url), url,
                new File(DOWNLOAD_DIR, fileName), listener);
        synchronized (jobs) {
            jobs.put(job.id, job);
        }
        // The job is in the table before its thread starts, so pause or getDownloadingInfo called
        // right after this returns can find it.
        job.start();
        return job.id;
    }

    /**
     * startDownload whose progress is also kept in the file manager's download records under the
     * job's key (DownloadManager.getDownloadInfo reads it back): not complete while running,
     * complete with the file's size and path at the end. The job is kept under the app package
     * holder (DownloadManager.getDownloadingInfos finds it).
     */
    public long addDownload(int source, String name, String url, final DownloadListener listener) {
        // Computed again so the wrapping listener can write the record under it; it equals the
        // job's key, since both come from buildKey(source, url).
        final String key = buildKey(source, url);
        final String downloadUrl = url;
        long jobId = startDownload(source, name, url, new DownloadListener() {
            @Override
            public void onStart(String k) {
                // Runs on every start, each resume included, so the record is reset to not
                // complete each time.
                DownloadManager.saveDownloadRecord(key, downloadUrl, null, 0, 0, 0);
                if (listener != null) {
                    listener.onStart(k);
                }
            }

            @Override
            public void onProgress(String k, int progress) {
                if (listener != null) {
                    listener.onProgress(k, progress);
                }
            }

            @Override
            public void onError(String k, int errorCode) {
                if (listener != null) {
                    listener.onError(k, errorCode);
                }
            }

            @Override
            public void onComplete(String k, String path) {
                // The size is read from the finished file after the rename and stored as both the
                // downloaded and the total size.
                long size = new File(path).length();
                DownloadManager.saveDownloadRecord(key, downloadUrl, path, size, size, 1);
                if (listener != null) {
                    listener.onComplete(k, path);
                }
            }
        });
        // Registered only after startDownload has returned, so the job's thread may already be
        // running when this holder entry is added.
        DownloadManager.addHolderJob(jobId, FileHolderType.FILE_HOLDER_TYPE_APPPACKAGE.getId());
        return jobId;
    }

    /** Starts downloading url into target (a file of the file manager, e.g. a song); returns the job's id. */
    public long startDownload(String key, String url, File target, DownloadListener listener) {
        // Here the caller chooses the key and the exact target file; the temp file sits next to
        // target.
        Job job = new Job(nextJobId.getAndIncrement(), key, url, target, listener);
        synchronized (jobs) {
            jobs.put(job.id, job);
        }
        job.start();
        return job.id;
    }

    /** The state of a job; null for an unknown or cancelled one. */
    public KGDownloadingInfo getDownloadingInfo(long jobId) {
        Job job = job(jobId);
        if (job == null) {
            return null;
        }
        // The job's volatile fields are read one at a time, so done and total may come from
        // slightly different moments; the file size is 0 before the first connection and -1 when
        // the server gave no length.
        KGDownloadingInfo info = new KGDownloadingInfo();
        info.setJobId(job.id);
        info.setJobKey(job.key);
        info.setState(job.state);
        info.setDownloadedSize(job.done);
        info.setFileSize(job.total);
        info.setTempPath(job.tempFile().getAbsolutePath());
        return info;
    }

    public void pause(long jobId) {
        Job job = job(jobId);
        // Only a running job is flagged; its thread notices after its next read returns and ends
        // with state STOP.
        if (job != null && job.state == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
            job.stopRequested = true;
        }
    }

    public void resume(long jobId) {
        Job job = job(jobId);
        // A waiting, stopped or failed job restarts on a new thread and continues from the temp
        // file's length.
        if (job != null && job.state != DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING
                && job.state != DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED) {
            job.start();
        }
    }

    /** Pauses every running job. */
    public void pauseAll() {
        synchronized (jobs) {
            for (Job job : jobs.values()) {
                if (job.state == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                    job.stopRequested = true;
                }
            }
        }
    }

    /** Stops a job and forgets it; its partial file is deleted. */
    public void cancel(long jobId) {
        Job job;
        synchronized (jobs) {
            // Removed first, so no later pause, resume or lookup can reach the job.
            job = jobs.remove(jobId);
        }
        if (job != null) {
            job.cancelled = true;
            job.stopRequested = true;
            // A running thread deletes the temp file itself once it sees the stop request with
            // cancelled set; otherwise it is deleted here.
            if (job.state != DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                job.tempFile().delete();
            }
        }
    }

    private Job job(long jobId) {
        synchronized (jobs) {
            return jobs.get(jobId);
        }
    }

    /**
     * Its fields are volatile because the worker thread writes them while other threads read them.
     */
    private static class Job implements Runnable {
        final long id;
        final String key;
        final String url;
        final File target;
        final DownloadListener listener;
        volatile DownloadState state = DownloadState.FILE_DOWNLOAD_STATE_WAITING;
        volatile boolean stopRequested;
        volatile boolean cancelled;
        /**
         * Counts the bytes in the temp file, any resumed part included.
         */
        volatile long done;
        /**
         * The full size of the file, or -1 when the server gives no length.
         */
        volatile long total;

        Job(long id, String key, String url, File target, DownloadListener listener) {
            this.id = id;
            this.key = key;
            this.url = url;
            this.target = target;
            this.listener = listener;
        }

        File tempFile() {
            return new File(target.getPath() + ".tmp");
        }

        void start() {
            // Cleared before the thread starts, so a pause request left over from the last run
            // does not stop the new one at once.
            stopRequested = false;
            state = DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING;
            new Thread(this, "FileDownloader-" + id).start();
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onStart(key);
            }
            File temp = tempFile();
            File dir = temp.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                fail(ERROR_FILE);
                return;
            }
            // A resume continues after the bytes already on disk: a 4000-byte temp file gives the
            // header bytes=4000-.
            long offset = temp.exists() ? temp.length() : 0;
            HttpURLConnection conn;
            int status;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                status = conn.getResponseCode();
            } catch (IOException e) {
                KGLog.e(TAG, "connect " + url + ": " + e);
                fail(e instanceof SocketTimeoutException ? ERROR_TIMEOUT : ERROR_CONNECT);
                return;
            }
            // Only 200 and 206 are accepted; anything else fails without touching the temp file.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                fail(ERROR_HTTP_STATUS);
                return;
            }
            // The temp file is then cut to zero by setLength below and writing starts over.
            if (status == HttpURLConnection.HTTP_OK) {
                // the server sends the whole file again
                offset = 0;
            }
            long length = conn.getContentLength();
            // With 4000 bytes kept and a 206 of length 6000, total becomes 10000; an unknown
            // length (-1) makes total -1.
            total = length >= 0 ? offset + length : -1;
            // Only the bytes still to come are checked against the usable space, and only when the
            // length is known.
            if (length > 0 && dir != null && dir.getUsableSpace() < length) {
                conn.disconnect();
                fail(ERROR_NO_SPACE);
                return;
            }
            // Counting starts at the kept bytes, so the first percent after a resume is already
            // above zero, for example 40 for 4000 of 10000.
            done = offset;
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
                // Cuts off anything past offset, which matters when a 200 restarts a file whose
                // old temp was longer.
                out.setLength(offset);
                out.seek(offset);
                byte[] buf = new byte[16 * 1024];
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // The flag is checked after a read, so that last chunk is dropped rather than
                    // written, and done still matches the file length for the next resume.
                    if (stopRequested) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    // With done 5000 and total 10000 this gives 50; done is multiplied first so
                    // the division does not round down to 0.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onProgress(key, percent);
                    }
                }
            } catch (IOException e) {
                KGLog.e(TAG, "read " + url + ": " + e);
                // The bytes written so far stay in the temp file, so a resume continues after
                // them.
                fail(e instanceof SocketTimeoutException ? ERROR_TIMEOUT : ERROR_READ);
                return;
            } finally {
                conn.disconnect();
            }
            // A pause or cancel ends here with state STOP and no listener call; a paused job keeps
            // its temp file.
            if (stopRequested) {
                state = DownloadState.FILE_DOWNLOAD_STATE_STOP;
                if (cancelled) {
                    temp.delete();
                }
                return;
            }
            // Any file already at the target path is removed first, since File.renameTo may fail
            // when the destination exists.
            target.delete();
            if (!temp.renameTo(target)) {
                fail(ERROR_FILE);
                return;
            }
            // Set before onComplete, so resume refuses this job from then on.
            state = DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED;
            if (listener != null) {
                listener.onComplete(key, target.getAbsolutePath());
            }
        }

        /**
         * Sets FAILED, which resume accepts, and tells the listener only when the job was not
         * cancelled.
         */
        private void fail(int code) {
            state = DownloadState.FILE_DOWNLOAD_STATE_FAILED;
            if (listener != null && !cancelled) {
                listener.onError(key, code);
            }
        }
    }
}
