package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache cleaner driven by download activity (UltimateTv.setAutoClearLimit): when enabled, the
 * cache directories are trimmed to the size limit, dropping files older than the time limit
 * first and then the oldest ones. A pass runs on clear(), after every maxWriteCount downloads
 * and when a download fails for lack of space.
 */
public final class AutoClearConfig {

    private static final String TAG = "AutoClearConfig";

    private static final AutoClearConfig sInstance = new AutoClearConfig();

    private volatile boolean enabled;
    /** Bytes the cache directories may hold; 0 = no limit. */
    private volatile long sizeLimit;
    /** Age in ms after which a file is dropped first; 0 = no limit. */
    private volatile long timeLimit;
    private volatile long maxReadCount;
    private volatile long maxWriteCount;
    private volatile long minFreeMb;
    /** Bytes the MV cache directory may hold; 0 = no limit. */
    private volatile long mvSizeLimit;
    private int downloadCount;

    private AutoClearConfig() {
    }

    public static AutoClearConfig getInstance() {
        return sInstance;
    }

    /** The cache size limit in bytes (0 = no limit), as the startup report reads it. */
    public static long getMaxCacheSize() {
        return sInstance.sizeLimit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLimit(long sizeLimit, long time) {
        this.sizeLimit = sizeLimit;
        this.timeLimit = time;
    }

    public void setLimitAndCounts(long sizeLimit, long maxReadCount, long minFreeMb, long maxWriteCount) {
        this.sizeLimit = sizeLimit;
        this.maxReadCount = maxReadCount;
        this.minFreeMb = minFreeMb;
        this.maxWriteCount = maxWriteCount;
    }

    /** Limits the MV cache directory to maxSize bytes (0 = no limit); the oldest MV files go first. */
    public void setMvMaxCacheSize(long maxSize) {
        this.mvSizeLimit = maxSize;
        if (maxSize > 0) {
            KGThreadPool.getInstance().execute(this::trimMv);
        }
    }

    public synchronized void onDownloadStart() {
        downloadCount++;
        if (maxWriteCount > 0 && downloadCount >= maxWriteCount) {
            downloadCount = 0;
            clear();
        }
    }

    /** kind 1: the disk is full. */
    public void onDownloadFailed(int kind) {
        if (kind == 1) {
            clear();
        }
    }

    /** Trims the cache in the background when enabled. */
    public void clear() {
        if (!enabled) {
            return;
        }
        KGThreadPool.getInstance().execute(this::trim);
    }

    private void trim() {
        List<File> files = new ArrayList<>();
        for (String dir : CacheDirManager.getInstance().getCacheDirs()) {
            collect(dir == null ? null : new File(dir), files);
        }
        // Oldest first.
        Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        long now = System.currentTimeMillis();
        long free = CacheDirManager.rootDir == null ? Long.MAX_VALUE : new File(CacheDirManager.rootDir).getUsableSpace();
        for (File f : files) {
            boolean tooOld = timeLimit > 0 && now - f.lastModified() > timeLimit;
            boolean tooBig = sizeLimit > 0 && total > sizeLimit;
            boolean lowDisk = minFreeMb > 0 && free < minFreeMb * 1024L * 1024L;
            if (!tooOld && !tooBig && !lowDisk) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
                free += len;
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "trim done, cache size now " + total);
        }
        trimMv();
    }

    private void trimMv() {
        long limit = mvSizeLimit;
        if (limit <= 0 || CacheDirManager.mvDir == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        collect(new File(CacheDirManager.mvDir), files);
        Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (File f : files) {
            if (total <= limit) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }
}
