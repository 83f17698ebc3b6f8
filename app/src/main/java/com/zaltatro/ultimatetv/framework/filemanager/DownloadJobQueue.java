/*
 * Keeps download jobs in two places, a running map keyed by file id and a pending list, and starts
 * them through DownloadManager.startDownloadJob. enqueue runs a job at once when fewer than
 * MAX_RUNNING jobs are running or when it is high priority, so high-priority jobs can push the
 * running count past the limit; otherwise the job waits at the head or tail of pending.
 * DownloadManager feeds engine state and progress into onDownloadStateChanged and
 * onDownloadProgress. States 5, 6 and 7 end a job, free its slot and let startNext promote waiting
 * jobs. The map and list change only under the manager's lock, while listeners and the engine are
 * called outside it.
 */
package com.zaltatro.ultimatetv.framework.filemanager;

import com.zaltatro.common.filemanager.downloadengine.DownloadFileInfo;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download jobs of DownloadManager: a few run in the engine at once, the rest wait in line.
 */
public class DownloadJobQueue {
    private static final String TAG = "KGSDKDownloadJobQueue";
    /** Jobs running in the engine at once. */
    private static final int MAX_RUNNING = 2;

    /** One file to download, with the listeners that follow it. */
    public static class DownloadJob {
        private final DownloadManager downloadManager;
        private final KGFile kgFile;
        private final String fileProxyUrl;
        private final int speedPriority;
        private final boolean checkEncrypt;
        private final boolean silentUpdate;
        /**
         * Copy-on-write, so the notify loops iterate a snapshot while other threads add listeners;
         * this class has no remove, so listeners stay for the job's life.
         */
        private final List<DownloadManager.DownloadJobListener> listeners = new CopyOnWriteArrayList<>();

        public DownloadJob(DownloadManager downloadManager, KGFile kgFile, String fileProxyUrl, int speedPriority,
                           boolean checkEncrypt, boolean silentUpdate, DownloadManager.DownloadJobListener listener) {
            this.downloadManager = downloadManager;
            this.kgFile = kgFile;
            this.fileProxyUrl = fileProxyUrl;
            this.speedPriority = speedPriority;
            this.checkEncrypt = checkEncrypt;
            this.silentUpdate = silentUpdate;
            // addListener skips a null listener, so a job may start with none.
            addListener(listener);
        }

        public String getFileId() {
            return kgFile.getFileKey();
        }

        public String getFileProxyUrl() {
            return fileProxyUrl;
        }

        public int getSpeedPriority() {
            return speedPriority;
        }

        /** What the engine downloads: the file's URLs into its path. */
        public DownloadFileInfo getDownloadFileInfo() {
            // Builds a new DownloadFileInfo on each call from the file's key, main and backup URL,
            // path and size.
            return new DownloadFileInfo(kgFile.getFileKey(), kgFile.getFileUrl(), kgFile.getFileUrlBk(),
                    kgFile.getFilePath(), kgFile.getFileSize());
        }

        public void addListener(DownloadManager.DownloadJobListener listener) {
            // contains compares by equals, so adding the same listener twice keeps one entry.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void notifyStateChanged(int state, DownloadStateInfo info) {
            for (DownloadManager.DownloadJobListener l : listeners) {
                l.onDownloadStateChanged(getFileId(), state, info);
            }
        }

        void notifyProgress(long downloadSize, long fileSize) {
            for (DownloadManager.DownloadJobListener l : listeners) {
                l.onDownloadProgress(getFileId(), downloadSize, fileSize);
            }
        }

        boolean start() {
            // Returns the engine's answer; on false the caller must take the job out of running
            // itself.
            return downloadManager.startDownloadJob(this);
        }
    }

    /** Runs up to MAX_RUNNING jobs and starts the next waiting one when a job ends. */
    public static class DownloadJobManager {
        /**
         * Insertion-ordered and keyed by file id; a second put for the same id replaces the
         * earlier job.
         */
        private final Map<String, DownloadJob> running = new LinkedHashMap<>();
        private final LinkedList<DownloadJob> pending = new LinkedList<>();

        public synchronized DownloadJob getRunningJob(String key) {
            return running.get(key);
        }

        public synchronized DownloadJob getPendingJob(String key) {
            // Linear scan in line order; the first job with an equal file id wins.
            for (DownloadJob job : pending) {
                if (job.getFileId().equals(key)) {
                    return job;
                }
            }
            return null;
        }

        public synchronized DownloadJob findJob(String key) {
            DownloadJob job = running.get(key);
            return job != null ? job : getPendingJob(key);
        }

        /** Adds a job; it starts now when a slot is free (or it is high priority), else waits (state 2). */
        public String enqueue(DownloadJob job, boolean highPriority, boolean appendTop) {
            boolean startNow;
            synchronized (this) {
                // Example: with two jobs running and highPriority false, startNow is false and the
                // job goes to pending; with highPriority true it runs as a third.
                startNow = highPriority || running.size() < MAX_RUNNING;
                if (startNow) {
                    running.put(job.getFileId(), job);
                } else if (appendTop) {
                    pending.addFirst(job);
                } else {
                    pending.addLast(job);
                }
            }
            if (!startNow) {
                job.notifyStateChanged(2, null);
                return job.getFileId();
            }
            // start runs outside the lock, with the slot already reserved in running. On refusal
            // the slot is released, the job reports state 6, startNext refills the slot and null
            // is returned instead of the id.
            if (!job.start()) {
                KGLog.e(TAG, "enqueue, engine refused job " + job.getFileId());
                synchronized (this) {
                    running.remove(job.getFileId());
                }
                job.notifyStateChanged(6, null);
                startNext();
                return null;
            }
            return job.getFileId();
        }

        /** Moves a waiting job to the head of the line. */
        public synchronized void raisePriority(String key) {
            // Does nothing for a key that is only running or unknown.
            DownloadJob job = getPendingJob(key);
            if (job != null) {
                pending.remove(job);
                pending.addFirst(job);
            }
        }

        /** Stops a running job in the engine, or drops a waiting one (state 7); false when none. */
        public boolean stopJob(String key) {
            DownloadJob job;
            boolean isRunning;
            synchronized (this) {
                isRunning = running.containsKey(key);
                job = isRunning ? running.get(key) : getPendingJob(key);
                if (job != null && !isRunning) {
                    pending.remove(job);
                }
            }
            if (job == null) {
                return false;
            }
            // A running job stays in running here; it leaves only when the engine reports an end
            // state through onDownloadStateChanged.
            if (isRunning) {
                return DownloadManager.getInstance().stopDownloadJobByEngine(key);
            }
            job.notifyStateChanged(7, null);
            return true;
        }

        public void onDownloadStateChanged(String key, int state, DownloadStateInfo info) {
            DownloadJob job;
            // Example: state 5 for "a" with running {a, b} and pending [c] removes a and tells a's
            // listeners, then startNext moves c into running. startNext also runs on an end state
            // when the key had no running job.
            boolean ended = state == 5 || state == 6 || state == 7;
            synchronized (this) {
                job = ended ? running.remove(key) : running.get(key);
            }
            if (job != null) {
                job.notifyStateChanged(state, info);
            }
            if (ended) {
                startNext();
            }
        }

        public void onDownloadProgress(String key, long downloadSize, long fileSize) {
            DownloadJob job;
            synchronized (this) {
                // Progress for a pending or unknown key is dropped.
                job = running.get(key);
            }
            if (job != null) {
                job.notifyProgress(downloadSize, fileSize);
            }
        }

        private void startNext() {
            List<DownloadJob> failed = new ArrayList<>();
            while (true) {
                DownloadJob next;
                synchronized (this) {
                    // The loop ends because each pass either breaks or removes one job from
                    // pending; a refused job frees its slot, so the next pending job is tried.
                    if (running.size() >= MAX_RUNNING || pending.isEmpty()) {
                        break;
                    }
                    next = pending.removeFirst();
                    running.put(next.getFileId(), next);
                }
                if (!next.start()) {
                    synchronized (this) {
                        running.remove(next.getFileId());
                    }
                    failed.add(next);
                }
            }
            // Failed jobs hear state 6 only after the loop, outside the lock.
            for (DownloadJob job : failed) {
                job.notifyStateChanged(6, null);
            }
        }
    }
}
