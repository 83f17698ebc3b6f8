/*
 * Chooses a root storage directory for the app's cached files, derives a fixed set of subdirectory
 * paths from it into shared static fields, and creates most of them on disk. The root comes from
 * the persisted preference, a device check, or external or internal app storage, and initDirs
 * writes the chosen root back to PreferenceStore so later runs try it first. The first getInstance
 * call runs initDirs, so the static path fields stay null until then. setDirectoryPath swaps the
 * root and reruns initDirs. clearCache and getCacheSize both work on the same six-directory list
 * from getCacheDirs.
 */
package com.zaltatro.ultimatetv;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheDirManager {
    private static final String LOG_TAG = "jdoe";

    /**
     * Static so other code can read paths directly; every field below is rebuilt by initDirs from
     * rootDir, so change the root by setting rootDir and calling initDirs rather than editing one
     * path field.
     */
    public static String rootDir;
    public static String lyricDir;
    public static String recordDir;
    public static String accDir;
    public static String mvDir;
    public static String opusDir;
    public static String tmpDir;
    public static String dwlDir;
    public static String logDir;
    public static String fltsDir;
    public static String monitorDataDir;
    public static String imgDir;
    public static String effectDir;

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a reference
     * before the constructor, including initDirs, has finished.
     */
    private volatile static CacheDirManager instance;
    private CacheDirManager() {
        initDirs();
    }

    public static CacheDirManager getInstance() {
        if (instance == null) {
            synchronized (CacheDirManager.class) {
                if (instance == null) {
                    instance = new CacheDirManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the directory if absent and returns the same path string; a null or empty path falls
     * back to dwlDir without creating anything, and a failed mkdirs is not reported.
     */
    public String ensureDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return path;
        } else {
            return dwlDir;
        }
    }

    /**
     * 清理缓存文件
     */
    public void clearCache() {
        KGLog.d(LOG_TAG, "clearCache");
        // Resets the file cache manager's bookkeeping before deleting; the log, flts, dwl and
        // monitorData directories are not in the list and survive.
        FileCacheManager.getInstance().resetData();
        List<String> list = getCacheDirs();
        for (String path : list) {
            FileUtil.deleteFile(path, false);
        }
    }

    /**
     * Returns 1 when the new root exists and is readable and writable after mkdirs, otherwise 0
     * with rootDir unchanged. E.g. a successful "/data/x" makes lyricDir "/data/x/lyric" and
     * persists "/data/x" through initDirs.
     */
    public int setDirectoryPath(String newRootPath) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setDirectoryPath:" + newRootPath);
        }

        if ((newRootPath != null) && !TextUtils.isEmpty(newRootPath)) {
            File makeDir = new File(newRootPath);
            makeDir.mkdirs();
            if (makeDir.exists() && makeDir.canRead() && makeDir.canWrite()) {
                rootDir = newRootPath;
                if (KGLog.DEBUG) {
                    KGLog.d(LOG_TAG, "setDirectoryPath CACHE_DATA_DIR change to: " + rootDir);
                }
                initDirs();
                return 1;
            }
        }
        return 0;
    }

    /**
     * Only these six directories count as clearable cache, for both clearCache and getCacheSize.
     */
    public List<String> getCacheDirs() {
        List<String> list = new ArrayList<>();
        list.add(lyricDir);
        list.add(recordDir);
        list.add(accDir);
        list.add(mvDir);
        list.add(opusDir);
        list.add(tmpDir);
        return list;
    }

    /**
     * 获取默认文件根路径
     *
     * @return 文件根路径
     */
    public String getDefaultCacheDir() {
        // Tried in order: the saved preference directory if readable and writable after mkdirs,
        // then the internal files dir on devices matching the product prefix or build ID below,
        // then the external app files dir when storage is mounted or non-removable and that dir is
        // usable, and finally the internal files dir.
        String savedCacheFilePath = PreferenceStore.getInstance().getCacheFileDir();
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getCacheFilesDir, savedCacheFilePath: " + savedCacheFilePath);
        }
        if (!TextUtils.isEmpty(savedCacheFilePath)) {
            File savedCacheFileDir = new File(savedCacheFilePath);
            // Any Throwable from mkdirs or the permission checks is logged, and the method falls
            // through to the device-based choices.
            try {
                savedCacheFileDir.mkdirs();
                if (savedCacheFileDir.canRead() && savedCacheFileDir.canWrite()) {
                    // 存储设备可用
                    return savedCacheFileDir.getAbsolutePath();
                }
            } catch (Throwable t) {
                if (KGLog.DEBUG) {
                    KGLog.d(LOG_TAG, "getCacheFilesDir Throwable: " + t.getLocalizedMessage());
                }
                t.printStackTrace();
            }
        }
        if (Build.PRODUCT != null && Build.PRODUCT.startsWith("mt5520")) {
            // Use Internal Storage
            File result = ContextProvider.get().getContext().getFilesDir();
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "getCacheFilesDir, result: " + result);
            }
            return result.getAbsolutePath();
        }
        if (Build.ID != null && Build.ID.equals("JDQ39")) {
            // Use Internal Storage
            File result = ContextProvider.get().getContext().getFilesDir();
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "getCacheFilesDir, result: " + result);
            }
            return result.getAbsolutePath();
        }
        // getExternalFilesDir can return null; both a null and a non-null but unreadable or
        // unwritable result fall through to the internal files dir.
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File result = ContextProvider.get().getContext().getExternalFilesDir(null);
            if (result != null) {
                if (result.canRead() && result.canWrite()) {
                    if (KGLog.DEBUG) {
                        KGLog.d(LOG_TAG, "getCacheFilesDir, result: " + result);
                    }
                    return result.getAbsolutePath();
                }
            }

        }
        File result = ContextProvider.get().getContext().getFilesDir();
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getCacheFilesDir, result: " + result);
        }
        return result.getAbsolutePath();
    }

    /**
     * Sums FileUtil.getSize over the same directories clearCache deletes, so the total reflects
     * what clearing would remove.
     */
    public long getCacheSize() {
        List<String> list = getCacheDirs();
        long size = 0;
        for (String str : list) {
            size += FileUtil.getSize(str);
        }
        return size;
    }

    public void initDirs() {
        // An empty rootDir, as on first use, is resolved to the default; a rootDir already set by
        // setDirectoryPath is kept.
        if (TextUtils.isEmpty(rootDir)) {
            rootDir = getDefaultCacheDir();
        }
        // Persisting here means the next launch's getDefaultCacheDir returns this same root first,
        // as long as it is still readable and writable.
        PreferenceStore.getInstance().setCacheFileDir(rootDir);
        lyricDir = rootDir + "/lyric";
        recordDir = rootDir + "/record";
        accDir = rootDir + "/acc";
        mvDir = rootDir + "/mv";
        opusDir = rootDir + "/opus";
        tmpDir = rootDir + "/tmp";
        logDir = rootDir + "/log";
        fltsDir = rootDir + "/flts";
        dwlDir = rootDir + "/dwl";
        monitorDataDir = rootDir + "/monitorData";
        imgDir = rootDir + "/img";
        effectDir = rootDir + "/effect";
        // Ten of the twelve paths are created here; imgDir and effectDir are assigned but not
        // created by this method.
        File savedStorePath = new File(lyricDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(recordDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(accDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(mvDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(opusDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(tmpDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(logDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(fltsDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(monitorDataDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }
        savedStorePath = new File(dwlDir);
        if (!savedStorePath.exists()) {
            savedStorePath.mkdirs();
        }

        // Reset after the paths change so the cache manager starts fresh against the new
        // directories.
        FileCacheManager.getInstance().resetData();
    }

    public String getTempFilePath(KGFile file) {
        // E.g. a file key "abc" gives tmpDir + "/abc.kgtmp".
        return tmpDir + File.separator + file.getFileKey() + ".kgtmp";
    }
    public String getSavedCacheDir() {
        return PreferenceStore.getInstance().getCacheFileDir();
    }

    public boolean hasCustomTmpDir() {
        // False when tmpDir is null, empty, or exactly "/tmp", which is what the concatenation in
        // initDirs yields for an empty root string.
        return !TextUtils.isEmpty(tmpDir) && !"/tmp".equals(tmpDir);
    }
}
