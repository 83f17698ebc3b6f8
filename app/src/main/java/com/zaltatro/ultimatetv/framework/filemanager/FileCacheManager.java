/*
 * Treats a file's last-modified time as its last-use time: touch, reached from notifyReadFile and
 * notifyWriteFile, sets it to now, and clear sorts on it. setAutoClearCacheConfig counts app
 * starts in SharedPreferences and, once the count is due, runs clear on KGThreadPool. clear walks
 * every cache directory from CacheDirManager recursively and deletes files only. Nothing is
 * touched or cleared until enable(true), since enabled starts false; resetData sets the count back
 * to zero.
 */
package com.zaltatro.ultimatetv.framework.filemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache cleaner driven by use (UltimateTv.setAutoClearCacheConfig): each read or write of a cache
 * file marks it as used now; once the app has been started minLaunchTimes times, cache files
 * unused for longer than cacheMaxMilliseconds are deleted, oldest first, until the cache is
 * under clearSizeMb.
 */
public final class FileCacheManager {

    private static final String TAG = "FileCacheManager";
    private static final String PREFS = "kg_file_cache_manager";
    private static final String KEY_LAUNCH_TIMES = "launch_times";

    private static final FileCacheManager sInstance = new FileCacheManager();

    private volatile boolean enabled;

    private FileCacheManager() {
    }

    public static FileCacheManager getInstance() {
        return sInstance;
    }

    public void enable(boolean enable) {
        this.enabled = enable;
    }

    public void notifyReadFile(String path) {
        touch(path);
    }

    public void notifyWriteFile(String path) {
        touch(path);
    }

    private void touch(String path) {
        if (!enabled || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Missing files are left alone; touch never creates a file.
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /** Starts counting launches again (the cache was cleared or moved). */
    public void resetData() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(KEY_LAUNCH_TIMES, 0).apply();
        }
    }

    /** Called once per start of the app; counts the start and clears when due. */
    public void setAutoClearCacheConfig(final long cacheMaxMilliseconds, final long clearSizeMb, final int minLaunchTimes) {
        SharedPreferences prefs = prefs();
        // Without a context the count is not stored and stays 1, so a minLaunchTimes above 1 is
        // never reached.
        int launches = 1;
        if (prefs != null) {
            launches = prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1;
            prefs.edit().putInt(KEY_LAUNCH_TIMES, launches).apply();
        }
        // Example: with minLaunchTimes 3, the first two starts return here, and the third and
        // every later start clear until resetData.
        if (!enabled || launches < minLaunchTimes) {
            return;
        }
        // Converts megabytes to bytes: 100 becomes 104857600.
        KGThreadPool.getInstance().execute(() -> clear(cacheMaxMilliseconds, clearSizeMb * 1024L * 1024L));
    }

    private void clear(long maxAgeMs, long maxBytes) {
        List<File> files = new ArrayList<>();
        for (String dir : CacheDirManager.getInstance().getCacheDirs()) {
            collect(dir == null ? null : new File(dir), files);
        }
        Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        long now = System.currentTimeMillis();
        int deleted = 0;
        for (File f : files) {
            // Files are oldest first, so the first file used within maxAgeMs ends the loop.
            // Example: with a 100 MB limit and 150 MB total in three old 30 MB files, total drops
            // to 120 MB and then 90 MB, so two files are deleted and the third is kept.
            if (total <= maxBytes || now - f.lastModified() <= maxAgeMs) {
                break;
            }
            long len = f.length();
            // A failed delete leaves total unchanged and moves on to the next file.
            if (f.delete()) {
                total -= len;
                deleted++;
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "clear: deleted " + deleted + " files, cache size now " + total);
        }
    }

    private static void collect(File dir, List<File> out) {
        // A null directory, or one that listFiles cannot read, adds nothing.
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

    private static SharedPreferences prefs() {
        Context context = ContextProvider.get().getContext();
        // Returns null when ContextProvider has no context, and callers then skip the stored
        // count.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
