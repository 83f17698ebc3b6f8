/*
 * Finds audio files on the device's storage and media-library folders, hands new or restored ones
 * to PlaybackServiceUtil, and saves them in batches while telling registered listeners how far the
 * scan has got. Each scan runs under mScanLock in three stages: onPreparedScan resets the counters
 * and loads database caches, the folder walk runs, and onScanEnd flushes the remaining songs and
 * notifies listeners. scanAllAudios does this on a new thread; scanFolder does it on the calling
 * thread. All these stages share the instance fields, so per-scan state lives in the shared
 * instance and clear() resets it. The static helpers decide whether a song or file is present
 * locally. They combine download info, file-holder records and a check that the file exists, and
 * remember results in FileLocalCache.
 */
package com.zaltatro.framework.scan;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.entity.FolderInfo;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.db.FileHolderDao;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.player.core.control.PlayerController;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.DownloadTaskDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.dao.FolderDao;
import com.zaltatro.framework.service.trace.TraceLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ultimatetv.util.WakeLockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扫描工具类
 */
public class ScanUtil {
    /**
     * Shared instance handed out by getInstance; it keeps the context of whichever caller created
     * it first.
     */
    private static ScanUtil mSelf;
    private final Context mContext;// 上下文
    /**
     * Selects the formula in getScanPersent: SCAN_ALL uses bytes scanned against used storage, and
     * any other value uses the node counter against max.
     */
    public static final int SCAN_ALL = 0;
    public static final int SCAN_FOLDER = 1;

    /**
     * Case-sensitive suffix test against the same folder name that scanPCUsbFolder appends to each
     * mount, so the argument must end with "/"; callers build it as parent + "/".
     */
    private boolean isPCUsbRootDir(String tempRootPath) {
        return tempRootPath.endsWith("kugoumusic/");
    }

    /**
     * Filled by scanFolder from its argument and emptied after its loop and by clear().
     */
    private final ArrayList<String> mPaths = new ArrayList<String>(0);// 要扫描的文件路径
    /**
     * Lower-cased folders already scanned one level deep by onScanAll; isFileNeedScan skips them
     * during the later deep walk over each volume, and onScanAll empties the set when it finishes.
     */
    private HashSet<String> mScanedForlderPaths = new HashSet<String>(0);// 被扫描的文件夹路径
    /**
     * Fixed skip list for the volume currently being walked, rebuilt by resetFilterFolder and
     * emptied after each volume.
     */
    private final HashSet<String> mFilterForlderPaths = new HashSet<String>(0);// 要过滤的文件夹路径

    /**
     * 自定义的屏蔽文件夹
     */
    private HashSet<String> mUserFilterForlderPaths;

    /**
     * Lower-cased paths of songs already in the database, loaded in onPreparedScan; scanFile
     * counts a hit as a success without scanning the file again.
     */
    private final Set<String> mExitSongsFilePathCache = new HashSet<String>();// 所有歌曲的文件路径缓存
    /**
     * Key is the lower-cased media-library folder path and value is the path as stored; onScanAll
     * scans the values directly, and scanDeepPaths uses the keys to skip audio files when not in
     * media-folder mode.
     */
    private final HashMap<String, String> musicFolders = new HashMap<String, String>();
    /**
     * Keyed by String.hashCode of the exact-case absolute path; a hit in scanFile means the song
     * was marked deleted, and it is restored through scanDeleteSongs unless a length limit or
     * PC-USB rule stops it.
     */
    private final HashMap<Integer, LocalMusic> mDeleteSongsFilePathCache = new HashMap<Integer, LocalMusic>();// 被删除歌曲的文件路径缓存
    /**
     * Database songs whose files are gone; scanAllAudios purges them from songs, download tasks
     * and caches before walking any folder.
     */
    private final ArrayList<LocalMusic> fileNoExitSongs = new ArrayList<LocalMusic>();// 文件不存在的歌曲

    /**
     * Extensions without the dot, all lower case; scanDeepPaths lower-cases the file's extension
     * before the lookup, so "A.MP3" matches "mp3".
     */
    private HashSet<String> includeExt; // 歌曲类型过滤
    private int scanSuccessNumber;// 扫描的歌曲成功数目
    /**
     * Grows by what PlaybackServiceUtil reports per flush (deletes plus scans), so it can differ
     * from canSavedNumber.
     */
    private int scanHaveSavedNumber;// 扫描的歌曲数目已经存入数据库的数目
    /**
     * Songs queued for saving in this scan; saveScanSongs flushes once it is at least 10 ahead of
     * scanHaveSavedNumber.
     */
    private int canSavedNumber;// 可以扫描保存的歌曲
    private int scanFailedNumber;// 扫描的歌曲失败数目
    /**
     * First set from ScanPathsHolder.getMountPaths; a folder equal to one of these is never
     * walked, and media folders under one are kept out of musicFolders.
     */
    private HashSet<String> mRepeatMounts = null;// 去除重复sd卡
    /**
     * Created fresh for each scan in onPreparedScan and finished in onScanEnd; processAndioInfo
     * records each path and asks it whether to skip that path.
     */
    private ScanPathRecorder mScanPathRecorder;// 记录已扫描的路径
    /**
     * Both set by resetFilterFolder for the volume being walked; isFileNeedScan keeps a "cache/"
     * folder only when it equals one of these or matches the fixed exception.
     */
    private String mCurrentRootDir = null;// 当前扫描文件夹
    private String mRootCacheDir = null;// 根目录cache
    /**
     * Every notifier iterates this set while holding listenerLock, so add and remove calls from
     * other threads wait until a notification round ends.
     */
    private final HashSet<ScanStateListener> mListeners = new HashSet<ScanUtil.ScanStateListener>();
    private final byte[] listenerLock = new byte[0];
    /**
     * Set by onScanStart and cleared by onScanCompletion; isScanning also needs isStopped false
     * and no USB-folder scan in progress.
     */
    private boolean isScanning = false;
    private boolean isScanningUsbFolder = false;
    /**
     * Volatile because stopScan is called from other threads while the scanning thread polls this
     * flag in scanDeepPaths and scanFolder.
     */
    private volatile boolean isStopped = false;
    private final String STRING_CACHE_DIR = "cache/";
    /**
     * Makes runs of scanAllAudios and scanFolder take turns, so the shared counters and caches
     * belong to one scan at a time.
     */
    private final byte[] mScanLock = new byte[0];
    private boolean isAutoScan = false;
    /**
     * Taken in onPreparedScan and released in onScanEnd's finally block, so the lock is held only
     * for the length of one scan.
     */
    private final WakeLockManager.KGWakeLocker loker = WakeLockManager.getInstance().newLockerInstance("ScanUtil");

    /**
     * 上次数据库存储时间
     */
    private long lastSaveTime = 0;

    /**
     * progress counts every node scanDeepPaths visits, and max is kept 200 ahead of it; for
     * example, progress 600 gives max 800, which getScanPersent reports as 75 for folder scans.
     */
    private int max = 0;
    private int progress = 0;
    /**
     * Sum of the lengths of every file passed to scanFile, audio or not; it is the numerator of
     * the SCAN_ALL percentage.
     */
    private long alreadyScanFileSize = 0;// 已经扫描的文件大小
    /**
     * Path of the last file passed to scanFile, returned by getScanPath.
     */
    private String textInfo = null;
    /**
     * Audio files reached in scanFile, whatever their outcome.
     */
    private int scanFileCount = 0;// 所有文件的数目
    /**
     * Used bytes summed over existing volumes by countScanStorage; zero keeps the SCAN_ALL
     * percentage at 0.
     */
    private long maxSize = 0;
    /**
     * Songs dropped by the length limit, either from the deleted-song cache or when
     * PlaybackServiceUtil.scanFile returns 2.
     */
    private int filterSongNumber = 0;
    /**
     * Current folder depth. It is reset before each root walk and raised on entering a directory,
     * and the caller restores it after each child, so it tracks depth rather than a running total.
     */
    private int folderLayerCounter = 0; //文件层数计数器

    /**
     * Storage roots from CommonActionHelper.getStoragePaths, refreshed in onPreparedScan;
     * onScanAll walks each one that exists.
     */
    private ArrayList<String> storageInfos;  //获取sd卡路径和外存路径
    /**
     * Replaced by setCompetitorPathsArray; these folders are scanned one level deep, with their
     * own path as the key for success counting.
     */
    private ArrayList<String> competitorPathsArray = new ArrayList<String>(); //竞品文件路径 ---- 外存
    /**
     * Success counts per competitor folder; scanMusicFileAtDirectory passes
     * dirFile.getAbsolutePath() + "/" as the key, so only a stored path in exactly that form is
     * counted.
     */
    private final HashMap<String, Integer> competitorScanSuccessNum = new HashMap<String, Integer>();  //外存成功扫描的个数

    /**
     * Creates the shared instance on first use and returns that instance after that; the
     * constructor is public too, so separate instances can also be built.
     */
    public static ScanUtil getInstance(Context context) {
        if (mSelf == null) {
            mSelf = new ScanUtil(context);
        }
        return mSelf;
    }

    public ScanUtil(Context context) {
        mContext = context;
        initCache();
    }

    /**
     * Called on the scanning thread while listenerLock is held; onScanProgressed gets the songs
     * saved in one flush, the running success count and the audio files seen.
     */
    public interface ScanStateListener{
        void onScanStarted();
        void onScanProgressed(int newSaveSongs, int scanSuccessNumbers, int totalScanNumbers);
        void onScanCompleted(int scanHaveSavedNumber);
        void onSpecialScanResult();
    }

    public void addScanStateListener(ScanStateListener listener){
        synchronized (listenerLock) {
            mListeners.add(listener);
        }
    }

    public void removeScanStateListener(ScanStateListener listener){
        synchronized (listenerLock) {
            mListeners.remove(listener);
        }
    }
    /**
     * Fills includeExt with the audio extensions that scanDeepPaths accepts; any other extension
     * is passed to scanFile only to add its size to the running total.
     */
    private void initCache() {
        // 音频格式s
        includeExt = new HashSet<String>(8);
        includeExt.add("mp3");
        includeExt.add("m4a");
        includeExt.add("wma");
        includeExt.add("ogg");
        includeExt.add("aac");
        includeExt.add("wav");
        includeExt.add("ape");
        includeExt.add("flac");
        includeExt.add("m4r");
        includeExt.add("amr");
    }

    /**
     * 判断是否正在扫描
     *
     * @return 是否正在扫描
     */
    public boolean isScanning() {
        LogUtil.logDebug("Scan", "isStopped: " + isStopped + " isScanning: " + isScanning + " isScanningUsbFolder: " + isScanningUsbFolder);
        // A stopped scan, or a PC-USB folder scan started by scanPCUsbFolder, is reported as not
        // scanning even while the walk is still running.
        return !isStopped && isScanning && !isScanningUsbFolder;
    }

    /**
     * 使扫描停止
     */
    public void stopScan() {
        // Only sets the flag. The walk stops at the next scanDeepPaths call or the next scanFolder
        // root, the current file finishes, and onScanEnd still flushes and notifies.
        isStopped = true;
    }

    /**
     * 获取本次所有扫描文件的数目【去除被过滤的】
     *
     * @return 文件数目
     */
    public int getScanFileCount() {
        return scanFileCount;
    }

    public int getScanSuccessNumber() {
        return scanSuccessNumber;
    }

    public void setScanSuccessNumber(int scanSuccessNumber) {
        this.scanSuccessNumber = scanSuccessNumber;
    }

    public int getScanHaveSavedNumber() {
        return scanHaveSavedNumber;
    }

    public void setHaveScanSavedNumber(int savedNumber) {
        this.scanHaveSavedNumber = savedNumber;
    }

    public int getScanFailedNumber() {
        return scanFailedNumber;
    }

    public String getScanPath() {
        return textInfo;
    }

    /**
     * Returns a whole-number percentage and 0 whenever the divisor is 0.
     */
    public int getScanPersent(int scanType) {
        int persent = 0;
        if (scanType == SCAN_ALL) {
            if (maxSize != 0) {
                // Byte ratio capped at 99; for example, 3 GB scanned of 4 GB used gives 75, and
                // scanning 5 GB still gives 99.
                persent = (int) (100 * ((double) alreadyScanFileSize / (double) maxSize));
                if (persent > 99) {
                    persent = 99;
                }
            }
        } else {
            if (max != 0) {
                // Integer arithmetic; progress 50 with max 250 gives 20.
                persent = progress * 100 / max;
            }
        }
        return persent;
    }

    /**
     * 开始扫描通知
     */
    public void onScanStart(boolean isNotifiedState) {
        // The flag is set even when isNotifiedState is false, so scans that skip the start
        // notification still count as scanning.
        isScanning = true;
        synchronized (listenerLock) {
            if (isNotifiedState) {
                Iterator<ScanStateListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    ScanStateListener listener = iterator.next();
                    if(listener != null){
                        listener.onScanStarted();
                    }
                }
            }
        }
    }

    /**
     * 扫描进行过程 百分比、存入数据库
     */
    public void onScanProgressedChanged(int newSaveSongs, int scanSuccessSongs, int totalScanSongs) {
        // Called from saveScanSongs after each flush with the number saved in that flush, not the
        // running total.
        synchronized (listenerLock) {
            Iterator<ScanStateListener> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                ScanStateListener listener = iterator.next();
                if(listener != null){
                    listener.onScanProgressed(newSaveSongs,scanSuccessSongs,totalScanSongs);
                }
            }
        }
    }
    /**
     * 扫描结束通知
     * @param scanHaveSavedNumber 已存入数据库的歌曲数目
     */
    public void onScanCompletion(int scanHaveSavedNumber) {
        // Clears isScanning before notifying, so a listener that calls isScanning inside
        // onScanCompleted sees false.
        isScanning = false;
        LogUtil.logInfo("scan"," onScanCompletion ----: " + scanHaveSavedNumber);
        synchronized (listenerLock) {
            Iterator<ScanStateListener> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                ScanStateListener listener = iterator.next();
                if(listener != null){
                    listener.onScanCompleted(scanHaveSavedNumber);
                }
            }
        }
    }
    /**
     * 扫描特有结果
     */
    public void onScanSpecialResult(){
        // Fires only when the scan was not stopped, at least one song succeeded, and
        // PlaybackServiceUtil holds a non-empty special file list.
        if(!isStopped && scanSuccessNumber > 0 && !PlaybackServiceUtil.isSpecialFileListEmpty()){
            synchronized (listenerLock) {
                Iterator<ScanStateListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    ScanStateListener listener = iterator.next();
                    if(listener!=null){
                        listener.onSpecialScanResult();
                    }
                }
            }
        }
    }

    public boolean isAutoScan() {
        return isAutoScan;
    }
    /**
     * 准备开始扫描
     */
    private void onPreparedScan(boolean isNotifiedState) {
        // Order matters: clear() must run before LocalMusicDao.getScanFileCache, which refills the
        // same three caches, and the wake lock and recorder must be in place before any file is
        // scanned.
        LogUtil.logDebug("scan", "准备扫描");
        loker.lock();
        mScanPathRecorder = new ScanPathRecorder(mContext);
        isStopped = false;
        clear();
        // Empties PlaybackServiceUtil's pending song cache, so batches from an earlier scan cannot
        // be counted in this one.
        PlaybackServiceUtil.flushScanSongs(false, false);// 清空歌曲缓存
        onScanStart(isNotifiedState);
        mUserFilterForlderPaths = CommonActionHelper.getUserFilterFolders(mContext);
        ArrayList<HashSet<String>> lists = ScanPathsHolder.getMountPaths();
        // Index 0 holds the repeated mounts; index 1 is used by scanPCUsbFolder for USB paths.
        mRepeatMounts = lists.get(0);
        TraceLog.log("scanPaths", "----> " + mRepeatMounts.toString());
        storageInfos = CommonActionHelper.getStoragePaths();
        TraceLog.log("scanPaths", "<<-------storageInfos------>>");
        // Songs stored under repeated mounts are removed from the database only for notifying
        // scans, that is full scans and scanFolder with isScanFromDownLoad true.
        if (mRepeatMounts != null && mRepeatMounts.size() > 0) {
           if(isNotifiedState){
               LocalMusicDao.clearRepeatMountsFile(mRepeatMounts);
           }
        }

        LocalMusicDao.getScanFileCache(mExitSongsFilePathCache,fileNoExitSongs,mDeleteSongsFilePathCache);
    }

    /**
     * 扫描结束
     */
    private void onScanEnd(boolean isScanSpecialResult,boolean isScanFromBoot) {
        // Forces a final save after PlaybackServiceUtil.scanEnd, then notifies; the finally block
        // releases the recorder and wake lock even if saving or a listener throws.
        try {
            PlaybackServiceUtil.scanEnd(isScanSpecialResult,isScanFromBoot);
            saveScanSongs(true);
            if(isScanSpecialResult){
                onScanSpecialResult();
            }
            // 刷新其他界面
            onScanCompletion(scanHaveSavedNumber);
            LogUtil.logDebug("scan", "扫描完成");
        } finally {
            if (mScanPathRecorder != null) {
                mScanPathRecorder.finish();
            }
            loker.unlock();
        }
    }

    /**
     * Deactivates the player on the calling thread, then scans on a new thread; onScanEnd sits in
     * a finally block, so listeners get onScanCompleted even when a step throws.
     */
    public void scanAllAudios(final boolean isLengthLimite, final boolean isScanSpecialResult,final boolean isAutoScan){
        this.isAutoScan = isAutoScan;
        if(PlayerController.isActive()){
            PlayerController.deactivate();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mScanLock) {
                    try {
                        TraceLog.begin("scanner");
                        onPreparedScan(true);
                        TraceLog.end("scanner", "onPreparedScan");
                        TraceLog.begin("scanner");
                        // Stale songs are purged from songs, download tasks and file caches before
                        // the walk, so counts and caches reflect only files that still exist.
                        LocalMusicDao.batchDeleteAudioFromKGSongs(fileNoExitSongs);
                        DownloadTaskDao.deleteTasks(fileNoExitSongs);
                        clearFileNoExistSongs(fileNoExitSongs);
                        TraceLog.end("scanner", "batchDeleteAudioFromKGSongs");
                        TraceLog.begin("scanner");
                        // Clears database songs stored in user-filtered folders before rescanning.
                        LocalMusicDao.clearFilterFolderFile();
                        TraceLog.end("scanner", "clearFilterFolderFile");
                        TraceLog.begin("scanner");
                        onScanAll(isLengthLimite,false);
                        TraceLog.end("scanner", "onScanAll");
                    } finally {
                        TraceLog.begin("scanner");
                        onScanEnd(isScanSpecialResult,false);
                        TraceLog.end("scanner", "onScanEnd");
                    }
                }
            }
        }).start();
    }
    /**
     * For each stale song, removes its download file entry, task and song record, and drops its
     * cached local state so isFileLocal looks again next time.
     */
    private void clearFileNoExistSongs(List<LocalMusic> lists){
        if(lists != null){
            for(LocalMusic localMusic:lists){
                if(localMusic != null){
                    DownloadManager.removeFile(localMusic.getKgFileId());
                    DownloadTaskDao.deleteTask(localMusic.getId(),localMusic.getKgFileId());
                    AppConfig.removeSongRecord(localMusic.getLocalId());
                    KGFile file = localMusic.getKgFile();
                    if(file != null){
                        FileLocalCache.removeLocalState(file.getFileKey());
                    }
                }
            }
        }
    }

    /**
     * True when the path lies under a storage root or a repeated mount; such folders are left to
     * the deep volume walk or skipped instead of being scanned as media folders.
     */
    private boolean isInRepeatStorages(String  path) {
        return isPathInStorages(path, storageInfos) || isPathInStorages(path, mRepeatMounts);
    }

    /**
     * Case-insensitive plain prefix test; "/Storage/SD/Music" matches "/storage/sd", and so does
     * "/storage/sd2/x", since no separator is required after the prefix. An empty path or null
     * collection gives false.
     */
    public static boolean isPathInStorages(String path, Collection<String> storageInfos) {
        boolean isInRepeatStorages = false;
        if (!TextUtils.isEmpty(path) && storageInfos != null) {
            for (String storagePath : storageInfos) {
                if (path.toLowerCase().startsWith(storagePath.toLowerCase())) {
                    isInRepeatStorages = true;
                    break;
                }
            }
        }
        return isInRepeatStorages;
    }

    /**
     * 扫描所有歌曲
     *
     * @param isLengthLimite 音频文件是否限制时长
     */
    private void onScanAll(boolean isLengthLimite,boolean isScanFromBoot) {
        TraceLog.begin("scanner");
        // This alias of storageInfos must not be null, since the loop over volumes below uses it
        // without a check.
        ArrayList<String> medisSdcardPaths = storageInfos;
        // 获取所有媒体库文件夹，跳过格式不对的路径
        ArrayList<FolderInfo> list = FolderDao.getFolders(mContext);
        Iterator<FolderInfo> iterator = list.iterator();
        while (iterator.hasNext()){
            FolderInfo folder = iterator.next();
            if(FileUtils.isValidFolderPath(folder.getPath())){
                String tempfolderPath = folder.getPath();
                TraceLog.log("scanPaths", "folderPath: " + tempfolderPath + " isInRepeatStorages: " + isInRepeatStorages(tempfolderPath));
                // Competitor folders and folders inside storage roots or repeated mounts are
                // excluded here, because later passes cover them.
                if(!competitorPathsArray.contains(tempfolderPath) && !isInRepeatStorages(tempfolderPath)){
                    musicFolders.put(tempfolderPath.toLowerCase(), tempfolderPath);
                }
            }
        }

        // 支持竞品支持 start ---
        HashSet<File> medisSdcardFiles = new HashSet<>();
        // 遍历卡列表
        for (String path : medisSdcardPaths) {
            // Only existing volumes are walked and added to maxSize.
            File file = new File(path);//path有可能外存
            if (file.exists()) {
                medisSdcardFiles.add(file);
                countScanStorage(path);
            }
        }
        Iterator<String> competitorIterator =  competitorPathsArray.iterator();
        while (competitorIterator.hasNext()){
            String tempPath = competitorIterator.next();
            LogUtil.logDebug("jbt", "竞品路径：--" + tempPath);
            File file = new File(tempPath);
            if (file != null && file.exists()) {
                // Each competitor folder's direct files are scanned with the folder path as
                // relativeRoot, so successes there count toward competitorScanSuccessNum.
                scanMusicFileAtDirectory(file, isLengthLimite, isScanFromBoot,true);
            }

            // Marks the folder as done so the deep walk skips it; isFileNeedScan compares
            // lower-cased paths ending in "/", so the skip takes effect only when the stored path
            // has that form.
            if(!mScanedForlderPaths.contains(tempPath) && !medisSdcardPaths.contains(tempPath)){
                mScanedForlderPaths.add(tempPath.toLowerCase());
            }
        }
        // 支持竞品支持 end ---

        TraceLog.end("scanner", "scanMusicFileAtDirectory");
        TraceLog.begin("scanner");
        synchronized (musicFolders) {
            Iterator<Map.Entry<String, String>> iterator1 = musicFolders.entrySet().iterator();
            while (iterator1.hasNext()) {
                try {
                    String tempPath = iterator1.next().getValue();
                    LogUtil.logDebug("jbt", "媒体库：--" + tempPath);
                    File file = new File(tempPath);
                    if (file != null && file.exists()) {
                        // Media-library files are scanned with isCompetitorPath false, so they
                        // count toward no competitor folder.
                        scanMusicFileAtDirectory(file, isLengthLimite, isScanFromBoot,false);
                    }
                    if (!mScanedForlderPaths.contains(tempPath) && !medisSdcardPaths.contains(tempPath)) {
                        mScanedForlderPaths.add(tempPath.toLowerCase());
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
        }
        TraceLog.end("scanner", "scanMusicFileAtDirectory");
        // 遍历卡列表
        Iterator<File> iterator2 = medisSdcardFiles.iterator();
        while(iterator2.hasNext()){
            File file = iterator2.next();
            LogUtil.logDebug("jbt", "根目录：--" + file.getAbsolutePath());//外存路径
            // The per-volume filters and depth counter must be reset before each volume's walk;
            // isFilePath false turns on the .nomedia rule, and isMediaFolder false turns on the
            // musicFolders skip.
            resetFilterFolder(file);
            folderLayerCounter = 0;
            scanDeepPaths(file, isLengthLimite, false,false,true,isScanFromBoot,false,"");
            // 扫描完一张卡
            mFilterForlderPaths.clear();
        }
        // Emptied so the next scan starts with no folders marked as done.
        mScanedForlderPaths.clear();
    }

    /**
     * 扫描文件夹
     *
     * @param isLengthLimite 是否限制歌曲时长
     */
    public void scanFolder(boolean isScanFromDownLoad ,boolean isLengthLimite, ArrayList<String> folderPaths,boolean isScanSpecialResult,boolean isFilterPCUsbFolder,boolean isScanFromBoot) {
        synchronized (mScanLock) {
            try {
                onPreparedScan(isScanFromDownLoad);
                mPaths.addAll(folderPaths);
                for (String dirPath : mPaths) {
                    if (isStopped) {
                        break;
                    }
                    if (TextUtils.isEmpty(dirPath)) {
                        // An empty entry ends the whole loop, so any paths after it are not
                        // scanned.
                        break;
                    }
                    File file = new File(dirPath);
                    folderLayerCounter = 0;
                    // The depth counter is reset per root, so each given folder may go 10 levels
                    // deep.
                    scanDeepPaths(file, isLengthLimite,true,true,false,false,isFilterPCUsbFolder,"");
                }
                mPaths.clear();
            } finally {
                onScanEnd(isScanSpecialResult,isScanFromBoot);
            }
        }
    }

    /**
     * Builds one folder per USB mount by appending a fixed name, so each mount path is expected to
     * end with a separator. It then scans them synchronously with PC-USB filtering on and no start
     * notification, while isScanning reports false.
     */
    public void scanPCUsbFolder() {
        isScanningUsbFolder = true;
        HashSet<String> udiskSDPaths = ScanPathsHolder.getMountPaths().get(1);
        ArrayList<String> floders = new ArrayList<String>();
        for(String floder : udiskSDPaths){
            floders.add(floder + "kugoumusic/");
            LogUtil.logVerbose("CZF", "usbpath:" + floder + "kugoumusic/");
        }
        if (floders.size() > 0) {
            LogUtil.logVerbose("CZF", "pcScan floder size:" + floders.size());
            ScanUtil.getInstance(KugouApplication.getContext()).scanFolder(false, false, floders,false, true,false);
        }
        isScanningUsbFolder = false;
    }

    /**
     * 重置要过滤的文件夹
     */
    private void resetFilterFolder(File directory) {
        // Entries are lower-cased and end with "/" to match the form isFileNeedScan builds; the
        // two PathConstants entries are only lower-cased.
        mCurrentRootDir = directory.getAbsolutePath();
        mRootCacheDir = mCurrentRootDir + "/" + STRING_CACHE_DIR;
        mFilterForlderPaths.clear();
        mFilterForlderPaths.add((mCurrentRootDir + "/media/audio/Ringtones/").toLowerCase());
        mFilterForlderPaths.add((mCurrentRootDir + "/media/audio/Notifications/").toLowerCase());
        mFilterForlderPaths.add((mCurrentRootDir + "/Ringtones/").toLowerCase());
        mFilterForlderPaths.add((mCurrentRootDir + "/Notifications/").toLowerCase());
        mFilterForlderPaths.add((mCurrentRootDir + "/NaviOne/").toLowerCase());
        mFilterForlderPaths.add((mCurrentRootDir + "/recordings/").toLowerCase());
        mFilterForlderPaths.add((mCurrentRootDir + "/MyCloudPlayListEditFragment Documents/MyCloudPlayListEditFragment Recordings/").toLowerCase());
        mFilterForlderPaths.add((mCurrentRootDir + "/iAround/").toLowerCase());
        mFilterForlderPaths.add((mCurrentRootDir + "/dcim/").toLowerCase());//内置的照相目录
        mFilterForlderPaths.add(((PathConstants.SCAN_SKIP_DIR).toLowerCase()));
        mFilterForlderPaths.add(((PathConstants.SCAN_SKIP_EXTRA_DIR).toLowerCase()));
    }

    /**
     * 计算sdcard已使用的大小
     */
    private void countScanStorage(String path) {
        // Used bytes are total blocks minus available blocks, times the block size; for example,
        // 1,000,000 blocks with 250,000 free at 4096 bytes gives 3,072,000,000. The long cast
        // before multiplying keeps that product from overflowing int, and a failing StatFs adds
        // nothing.
        try {
            // 获取到这个SD卡的根目录
            StatFs sf = new StatFs(path);
            // 获取已经使用的block数量
            int mUsedCount = sf.getBlockCount() - sf.getAvailableBlocks();
            long size = (long) sf.getBlockSize() * mUsedCount;
            if (size > 0) {
                maxSize += size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描竞品对应目录
     * @param dirFile
     * @param isLengthLimite
     */
    private void scanMusicFileAtDirectory(final File dirFile, final boolean isLengthLimite, boolean isFromBoot,boolean isCompetitorPath) {
        // Only direct non-directory children are scanned; subfolders are left to the deep walk,
        // and each file is handed to scanDeepPaths with isMediaFolder true so the musicFolders
        // skip does not apply.
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        folderLayerCounter = 0;
                        if(isCompetitorPath){
                            //取相对路径，计算mp3是否是竞品目录下的
                            String relativePath = (dirFile.getAbsolutePath() + "/");
                            scanDeepPaths(file, isLengthLimite,false,true,true,isFromBoot,false,relativePath);
                        } else {
                            scanDeepPaths(file, isLengthLimite,false,true,true,isFromBoot,false,"");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the dot is last, and
     * returns null or "" unchanged. For example, "a.MP3" gives "MP3" and ".flac" gives "flac".
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
            return "";
        }
        return filename;
    }

    /**
     * 保存扫描的歌曲到数据库
     */
    private void saveScanSongs(boolean isForceSaved) {
        // Unless forced, a flush needs both at least 10 unsaved songs and more than 5 seconds
        // since the last flush. For example, 25 queued and 12 saved gives 13, so it flushes if the
        // time allows.
        long nowTime = System.currentTimeMillis();
        if (isForceSaved || ((canSavedNumber - scanHaveSavedNumber) >= 10 && (nowTime - lastSaveTime) > 5000)) {
            int batchDeleteSongsNumber = PlaybackServiceUtil.batchDeleteSongs();// 批量删除文件不存在的歌曲
            int batchScanFileNumber = PlaybackServiceUtil.batchScanFile();// 批量扫描

            int allSaveSongs = batchDeleteSongsNumber + batchScanFileNumber;
            scanHaveSavedNumber += allSaveSongs;
            onScanProgressedChanged(allSaveSongs, scanSuccessNumber, scanFileCount);
            lastSaveTime = System.currentTimeMillis();
        }
    }

    /**
     * 清除缓存数据
     */
    public void clear() {
        // Resets per-scan counters and caches but leaves the scanned-folder set, per-volume
        // filters, competitor counts, lastSaveTime and the depth counter as they are.
        scanSuccessNumber = 0;
        scanFailedNumber = 0;
        max = 0;
        progress = 0;
        alreadyScanFileSize = 0;
        textInfo = null;
        scanFileCount = 0;
        maxSize = 0;
        scanHaveSavedNumber = 0;
        canSavedNumber = 0;
        mExitSongsFilePathCache.clear();
        mDeleteSongsFilePathCache.clear();
        fileNoExitSongs.clear();
        mPaths.clear();
        musicFolders.clear();
        filterSongNumber = 0;
    }

    /**
     * Expects an absolute folder path ending in "/". Checks run in order against repeated mounts,
     * .nomedia (only for non-root folders before KitKat), cache folders, the skip dir, fixed
     * filters and already-scanned folders, and any match returns false.
     */
    private boolean isFileNeedScan(String tempRootPath, boolean isRootPath) {
        if (tempRootPath.startsWith(".")) {
            return false;
        } else {
            String lowTempPath = (tempRootPath.toLowerCase());
            if (mRepeatMounts != null && mRepeatMounts.size() > 0) {
                for (Object obj : mRepeatMounts) {
                    String tempPath = obj.toString();
                    // Case-insensitive test against each repeated mount: a directory is rejected
                    // when it is the mount itself.
                    if (tempPath.equalsIgnoreCase(lowTempPath)) {// 过滤掉重复sd卡扫描
                        return false;
                    }
                }
            }

            if (!isRootPath) {
                // Before KitKat a .nomedia marker hides the folder's files; from KitKat on the
                // marker is ignored here.
                File fileNoMedia = new File(tempRootPath, ".nomedia");
                if (fileNoMedia.exists() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
                    LogUtil.print("scan nomedia : " + fileNoMedia.getAbsolutePath());
                    return false;
                }
            }
            // Any folder ending in "cache/" is dropped unless it is the volume root, the root's
            // own cache folder, or ends with the one fixed app folder plus "cache/"; for example,
            // "/sdcard/app/cache/" is dropped and "/sdcard/cache/" is kept when "/sdcard" is the
            // root.
            if (lowTempPath.endsWith(STRING_CACHE_DIR)
                    && !lowTempPath.equalsIgnoreCase(mCurrentRootDir)
                    && !lowTempPath.equalsIgnoreCase(mRootCacheDir)
                    && !lowTempPath.endsWith("kugou/" + STRING_CACHE_DIR)) {// 过滤掉所有的cache文件夹除KugouMusic根目录
                return false;
            } else if (PathConstants.SCAN_SKIP_DIR.equalsIgnoreCase(lowTempPath)) {
                return false;
            } else if (mFilterForlderPaths.size() > 0
                    && mFilterForlderPaths.contains(lowTempPath.toLowerCase())) {// 过滤异常文件夹

                return false;
            } else if (mScanedForlderPaths.size() > 0
                    && mScanedForlderPaths.contains(lowTempPath.toLowerCase())) {// 已经被扫描过的路径，就不需要重复扫描
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     *判断此文件路径是否是用户设置的不扫描文件夹
     *
     * @param lowTempPath 文件路径
     * @return true 过滤掉 ， false表示不过滤
     */
    private boolean isUserFilterFile(String lowTempPath) {
        // Exact, case-sensitive lookup, so stored user folders only match when written in the same
        // absolute, "/"-terminated form as the scanner's paths.
        return mUserFilterForlderPaths != null && mUserFilterForlderPaths.contains(lowTempPath);
    }

    /**
     * Recursive walk. A folder is depth-checked, filtered and listed, and its children are walked.
     * A file is checked for an audio extension and folder rules, then passed to scanFile. Every
     * node then gets a chance to flush and moves the progress counter.
     */
    private void scanDeepPaths(File childFile, final boolean isLengthLimite, boolean isFilePath,boolean isMediaFolder,boolean isFiltMedia,boolean isFromBoot,boolean isFilterPCUsbFolder,String relativeRoot) {
        if (isStopped || childFile == null) {
            return;
        }
        if (childFile.isDirectory()) {
            // 限定文件夹层数
            String tempRootPath = childFile.getAbsolutePath() + "/";
            // The starting folder counts as level 1, so its children are at level 2; entering
            // level 11 returns at once.
            ++folderLayerCounter;
            if (folderLayerCounter > 10) {
                LogUtil.logInfo("scan","超出十层");
                return;
            }
            // 文件夹过滤
            if (!isFileNeedScan(tempRootPath, isFilePath)) {
                return;
            }
            boolean isUserFilterPath = isUserFilterFile(tempRootPath);
            String[] fileStrings = childFile.list();
            if (fileStrings != null && fileStrings.length > 0) {
                for (String filename : fileStrings) {
                    File tempFile = new File(tempRootPath, filename);
                    // Files directly inside a user-filtered folder are skipped, but its subfolders
                    // are still walked and filtered on their own.
                    if (isUserFilterPath && !tempFile.isDirectory()) {
                        LogUtil.logVerbose("scan", "filter scan : " + tempFile.getAbsolutePath());
                        continue;
                    }
                    // Saving and restoring the counter gives each sibling the same depth, whatever
                    // the previous sibling's subtree did to it.
                    int temp = folderLayerCounter;
                    scanDeepPaths(tempFile, isLengthLimite,isFilePath,isMediaFolder,isFiltMedia,isFromBoot,isFilterPCUsbFolder,relativeRoot);
                    folderLayerCounter = temp;
                }
            }
        } else {
            // 文件是否符合音频格式
            String ext = getExtensionName(childFile.getName()).toLowerCase();
            if (includeExt.contains(ext)) {
                String tempPath = childFile.getParent() + "/";
                if(!isMediaFolder){
                    // 此文件已经在媒体个库文件夹中存在了，就无需再扫描
                    if(musicFolders.containsKey(tempPath.toLowerCase())){
                        LogUtil.logVerbose("scan", "no scan --------" + childFile.getAbsolutePath());
                        return;
                    }
                }
                // The parent is checked again because files can arrive here directly from
                // scanMusicFileAtDirectory without their folder being filtered.
                if (!isFileNeedScan(tempPath, isFilePath) || isUserFilterFile(tempPath)) {
                    return;
                }
                boolean isUsbPCRootDir = isPCUsbRootDir(tempPath);
                // In the PC-USB root folder the isFromBoot argument is forced to true, whatever
                // the caller passed.
                if (isUsbPCRootDir) {
                    // PC传歌目录下的歌曲标记为新增
                    scanFile(childFile, isLengthLimite, true, isFiltMedia, true,isFilterPCUsbFolder,relativeRoot);
                } else {
                    scanFile(childFile, isLengthLimite, true, isFiltMedia, isFromBoot,isFilterPCUsbFolder,relativeRoot);
                }
            } else {
                // Non-audio files go to scanFile only so their size counts toward
                // alreadyScanFileSize.
                scanFile(childFile, isLengthLimite, false, isFiltMedia, isFromBoot,isFilterPCUsbFolder,relativeRoot);
            }

        }
        // 对文件进行批量扫描
        saveScanSongs(false);
        // 显示进度
        progress++;
        max = progress + 200;
    }

    /**
     * 扫描文件
     *
     * @param childFile 要扫描的文件
     * @param isLengthLimite 是否限制歌曲时长
     */
    private void scanFile(File childFile, boolean isLengthLimite, boolean isAudioFormat,boolean isFiltMedia,boolean isFromBoot,boolean isFilterPCUsbFolder,String relativeRoot) {
        String path = childFile.getAbsolutePath();
        String lowerCasePath = path.toLowerCase();
        alreadyScanFileSize += childFile.length();// 累计扫描文件的大小
        textInfo = path;

        if (isAudioFormat) {
            int hashCode = path.hashCode();
            if (mDeleteSongsFilePathCache.containsKey(hashCode)) {//删除的歌曲
                // Duration is in milliseconds and whole seconds are compared: 60,999 ms gives 60
                // and is filtered, while 61,000 ms gives 61 and is restored.
                if(isLengthLimite && (mDeleteSongsFilePathCache.get(hashCode)).getDuration()/1000L <= 60){
                    filterSongNumber++;
                } else {
                    LocalMusic tempLocalMusic = mDeleteSongsFilePathCache.get(hashCode);
                    boolean isJump = false;
                    // With PC-USB filtering on, deleted songs in the PC-USB root folder stay
                    // deleted.
                    if(isFilterPCUsbFolder){
                        String tempPath = childFile.getParent() + "/";
                        boolean isUsbPCRootDir = isPCUsbRootDir(tempPath);
                        if(isUsbPCRootDir){
                            isJump = true;
                        }
                    }
                    if(!isJump){
                        scanDeleteSongs(tempLocalMusic.getLocalId(), tempLocalMusic.getLocalPath(), tempLocalMusic.getHashValue(),relativeRoot);
                    }
                }
            } else if (mExitSongsFilePathCache != null && mExitSongsFilePathCache.contains(lowerCasePath)) {
                scanSuccessNumber++;
                competitorScanSuccessNumIncreaseOne(relativeRoot);
            } else {
                // New files count as successes and are queued for saving; a skipped, filtered or
                // failed file counts as a failure.
                if(processAndioInfo(path, isLengthLimite, isFiltMedia, isFromBoot)){//添加未添加的
                    scanSuccessNumber++;
                    canSavedNumber++;
                    competitorScanSuccessNumIncreaseOne(relativeRoot);
                }else{
                    scanFailedNumber++;
                }
            }
            // Counted for every audio file, so success plus failure can be smaller when songs are
            // filtered or deleted songs stay deleted.
            scanFileCount++;
        }
    }

    /**
     * 扫描需要标记被删除歌曲
     */
    private void scanDeleteSongs(long id, String pathName, String hash,String relativeRoot) {
        PlaybackServiceUtil.scanDeleteSongs(id, pathName, hash);
        scanSuccessNumber++;
        canSavedNumber++;
        competitorScanSuccessNumIncreaseOne(relativeRoot);
    }

    /**
     * 进行歌曲信息的识别
     */
    private boolean processAndioInfo(String path, boolean isLengthLimite, boolean isFiltMedia,boolean isFromBoot) {
        boolean isScanSuccess = false;
        try {
            mScanPathRecorder.recordPath(path);
            if (!mScanPathRecorder.shouldSkip(path)) {// 判断是否需要跳过该路径
                int temp = PlaybackServiceUtil.scanFile(path, isLengthLimite, isFiltMedia,isFromBoot);
                if (temp == 1) {
                    isScanSuccess = true;
                } else if (temp == 2) {
                    filterSongNumber++;
                }
            }
        } catch (Exception e) {
        }
        return isScanSuccess;
    }

    /**
     * 检测网络歌曲是否存在本地文件，并设置本地标记
     */
    public static void setupLocalMarkByNetSong(List<KGSong> musiclist) {
        try {
            for (int i = 0; i < musiclist.size(); i++) {
                KGSong tempSong1 = musiclist.get(i);
                boolean bisMuiscExit = isMusicLocal(tempSong1.toKGMusic());
                if (!bisMuiscExit) {
                    List<KGFile> tFiles = FileQueryUtil.getFilesByName(tempSong1.getSongName());
                    if (tFiles != null) {
                        for (KGFile file : tFiles) {
                            boolean bisfileexit = isFileLocal(file);
                            if (bisfileexit) {
                                bisMuiscExit = true;
                                break;
                            }
                        }
                    }
                }
                if (bisMuiscExit) {
                    tempSong1.setLocal(true);
                    tempSong1.setLocalType(2);
                } else {
                    tempSong1.setLocal(false);
                    tempSong1.setLocalType(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same hash-then-name test as setupLocalMarkByNetSong, but it sets only the local flag and
     * returns the same list it was given, changed in place.
     */
    public static List<KGSong> computeDownloadSongs(List<KGSong> songList) {
        for (int i = 0; i < songList.size(); i++) {
            KGSong tempSong1 = songList.get(i);
            boolean bisMuiscExit = isMusicLocal(tempSong1.toKGMusic());
            if (!bisMuiscExit) {
                List<KGFile> tFiles = FileQueryUtil.getFilesByName(tempSong1.getSongName());
                if (tFiles != null) {
                    for (KGFile file : tFiles) {
                        boolean bisfileexit = isFileLocal(file);
                        if (bisfileexit) {
                            bisMuiscExit = true;
                            break;
                        }
                    }
                }
            }
            tempSong1.setLocal(bisMuiscExit);
        }
        return songList;
    }

    /**
     * 检测歌曲是否存在本地文件，并设置本地标记和音质
     */
    public static void setupLocalMark(List<KGMusicForUI> list1) {
        /**
         * 按hash从数据库批量获取文件
         */
        if (list1 != null) {
            // One batched hash query covers the whole list; entries with no hash take only the
            // name fallback, and null entries are skipped.
            try {
                List<String> hashList = new ArrayList<String>();
                for (KGMusicForUI musicForUI : list1) {
                    if (musicForUI != null && !TextUtils.isEmpty(musicForUI.getHashValue())) {
                        hashList.add(musicForUI.getHashValue());
                    }
                }
                // When the batch query returns null, no entry's state is changed.
                Map<String, List<KGFile>> allFiles = FileQueryUtil.getFilesByHashes(hashList);
                if (allFiles != null) {
                    for (int i = 0; i < list1.size(); i++) {
                        KGMusicForUI tempSong1 = list1.get(i);
                        String fileHash = null;
                        if (tempSong1 != null) {
                            fileHash = tempSong1.getHashValue();
                        }

                        // Among local files with the same hash, the highest quality wins, and on a
                        // tie the first one found is kept.
                        KGFile bestFile = null;
                        if (!TextUtils.isEmpty(fileHash)) {
                            List<KGFile> mlist = allFiles.get(fileHash);

                            if (mlist != null) {
                                for (KGFile mfile : mlist) {
                                    boolean bisfileexit = isFileLocal(mfile);
                                    if (bisfileexit) {
                                        if (bestFile == null) {
                                            bestFile = mfile;
                                        } else {
                                            if (bestFile.getQualityType() < mfile.getQualityType()) {
                                                bestFile = mfile;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (tempSong1 == null) {
                            continue;
                        }
                        // Name fallback: a local file whose music name equals the display name
                        // wins at once; before that happens, the highest-quality local file seen
                        // so far is kept.
                        if (bestFile == null) {
                            List<KGFile> mlist = FileQueryUtil.getFilesByName(tempSong1.getDisplayName());

                            if (mlist != null) {
                                for (KGFile mfile : mlist) {
                                    boolean bisfileexit = isFileLocal(mfile);
                                    if (bisfileexit) {
                                        if (mfile.getMusicName() != null && mfile.getMusicName().equals(tempSong1.getDisplayName())) {
                                            bestFile = mfile;
                                            break;
                                        } else if (bestFile == null) {
                                            bestFile = mfile;
                                        } else {
                                            if (bestFile.getQualityType() < mfile.getQualityType()) {
                                                bestFile = mfile;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Local quality is set only when a local file was found; otherwise only
                        // the state is reset to 0.
                        if (bestFile != null) {
                            tempSong1.setLocalState(1);
                            tempSong1.setLocalQuality(bestFile.getQualityType());
                        } else {
                            tempSong1.setLocalState(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据歌曲和音质，判断是否有缓存或已下载文件
     */
    public static boolean isFileLocalByMusicNameAndQuality(String songName, int quality) {
        // A file counts only if isFileLocal accepts it and its path also exists on disk.
        boolean isLocal = false;
        if (TextUtils.isEmpty(songName)) {
            return isLocal;
        }
        List<KGFile> mlist = FileQueryUtil.getFilesByNameAndQuality(songName, quality);
        if (mlist != null) {
            for (KGFile mfile : mlist) {
                if (isFileLocal(mfile)) {
                    File file = new File(mfile.getFilePath());
                    if (file != null && file.exists()) {
                        isLocal = true;
                        break;
                    }
                }
            }
        }
        LogUtil.logVerbose("BLUE", "isFileLocalByMusicNameAndQuality " + songName + ": " + isLocal);
        return isLocal;
    }

    /**
     * 获取最佳的存在的文件，不从缓存中读取
     */
    public static KGFile getBestLocalFileNotCahced(String musichash) {
        // Returns the highest-quality local file for the hash, keeping the first one on a tie, or
        // null for an empty hash or no local file.
        if (TextUtils.isEmpty(musichash)) {
            return null;
        }
        KGFile bestFile = null;
        List<KGFile> mlist = DownloadManager.getFilesByHash(musichash);
        if (mlist != null) {
            for (KGFile mfile : mlist) {
                boolean bisfileexit = isFileLocal(mfile);
                if (bisfileexit) {
                    if (bestFile == null) {
                        bestFile = mfile;
                    } else {
                        if (bestFile.getQualityType() < mfile.getQualityType()) {
                            bestFile = mfile;
                        }
                    }
                }
            }
        }
        return bestFile;
    }

    /**
     * 判断是否有缓存或已下载的歌曲
     */
    public static boolean isMusicLocal(KGMusic music) {
        // True on the first of the hash's files that isFileLocal accepts; null music or an empty
        // hash gives false.
        boolean bisMuiscExit = false;
        if (music == null) {
            return bisMuiscExit;
        }
        if (music != null && !TextUtils.isEmpty(music.getHashValue())) {
            List<KGFile> mlist = DownloadManager.getFilesByHash(music.getHashValue());
            if (mlist != null) {
                for (KGFile mfile : mlist) {
                    bisMuiscExit = isFileLocal(mfile);
                    if (bisMuiscExit) {
                        break;
                    }
                }
            }
        }
        return bisMuiscExit;
    }

    /**
     * 判断是否有缓存或已下载的歌曲,包括试听缓存
     */
    public static boolean isMusicLocalOrCached(KGMusic music) {
        // Same as isMusicLocal, but uses isFileLocalOrCached, which also accepts listen-type
        // holders and bypasses FileLocalCache.
        boolean bisMuiscExit = false;
        if (music == null) {
            return bisMuiscExit;
        }
        if (music != null && !TextUtils.isEmpty(music.getHashValue())) {
            List<KGFile> mlist = DownloadManager.getFilesByHash(music.getHashValue());
            if (mlist != null) {
                for (KGFile mfile : mlist) {
                    bisMuiscExit = isFileLocalOrCached(mfile);
                    if (bisMuiscExit) {
                        break;
                    }
                }
            }
        }
        return bisMuiscExit;
    }

    /**
     * 检测文件是否存在本地，并设置下载状态
     */
    public static void setupLocalMarkFile(List<KGFileForUI> list1) {
        // Writes download status 1 for local files and 0 otherwise; the list must not be null.
        for (int i = 0; i < list1.size(); i++) {
            KGFileForUI tempSong1 = list1.get(i);
            boolean bisMuiscExit = isFileLocal(tempSong1);
            if (bisMuiscExit) {
                tempSong1.setDownloadStatus(1);
            } else {
                tempSong1.setDownloadStatus(0);
            }
        }
    }

    /**
     * 判断文件是否已经下载
     */
    public static boolean isFileLocal(KGFile file) {// 是否在缓存中，用于在曲库和收藏标记
        // A cached answer is returned first. Otherwise a file with no download info is local if it
        // has a local-type holder; a file with info must be finished and have a qualifying holder
        // type. Either way the path must exist, and the result is cached.
        boolean bisfileexit = false;

        if (file == null || TextUtils.isEmpty(file.getFileKey())) {
            return bisfileexit;
        }
        Boolean cachedState = FileLocalCache.localStateCache.get(file.getFileKey());
        if (cachedState != null) {
            bisfileexit = cachedState;
        } else {
            KGFileDownloadInfo downloadInfo = DownloadManager.getDownloadInfo(file.getFileKey());
            if (downloadInfo == null) {// 不在下载信息表
                List<FileHolder> holderlist = null;
                try {
                    // A failing holder query is logged and treated as no holders, so the file is
                    // reported not local.
                    holderlist = FileHolderDao.getHoldersByFileId(file.getFileId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (holderlist != null && holderlist.size() > 0) {
                    for (FileHolder holder : holderlist) {
                        if (holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_LOCAL.getValue()) {
                            bisfileexit = true;
                        }
                    }
                }
            } else {// 在下载信息表里
                if (downloadInfo.getDownloadState() == 1) {// 如果已下载完成，判断已下载类型
                    bisfileexit = isDownloadedFileDownloadOrOffline(file);
                }
            }
            // 最后判断文件在不在
            if (bisfileexit) {
                String filePath = file.getFilePath();
                File musicFile = new File(filePath);
                if (musicFile != null && musicFile.exists()) {
                    bisfileexit = true;
                } else {
                    bisfileexit = false;
                }
            }
            // False results are cached too, so a file that becomes local later is seen only after
            // removeLocalState or cacheLocalState updates its key.
            FileLocalCache.cacheLocalState(file.getFileKey(), bisfileexit);
        }
        return bisfileexit;
    }

    /**
     * 判断文件是否存在，包括试听缓存
     */
    public static boolean isFileLocalOrCached(KGFile file) {// 是否在缓存中，用于在曲库和收藏标记
        // Follows the same chain as isFileLocal but never reads or writes FileLocalCache, and its
        // holder query is not wrapped, so exceptions reach the caller.
        boolean bisfileexit = false;
        if (file == null || TextUtils.isEmpty(file.getFileKey())) {
            return bisfileexit;
        }
        KGFileDownloadInfo downloadInfo = DownloadManager.getDownloadInfo(file.getFileKey());
        if (downloadInfo == null) {// 不在下载信息表
            List<FileHolder> holderlist = FileHolderDao.getHoldersByFileId(file.getFileId());
            if (holderlist != null && holderlist.size() > 0) {
                for (FileHolder holder : holderlist) {
                    if (holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_LOCAL.getValue()) {
                        bisfileexit = true;
                    }
                }
            }
        } else {// 在下载信息表里
            if (downloadInfo.getDownloadState() == 1) {// 如果已下载完成，判断已下载类型
                bisfileexit = isDownloadedFileDownloadOrOfflineOrCached(file);
            }
        }
        // 最后判断文件在不在
        if (bisfileexit) {
            String filePath = file.getFilePath();
            File musicFile = new File(filePath);
            if (musicFile != null && musicFile.exists()) {
                bisfileexit = true;
            } else {
                bisfileexit = false;
            }
        }
        return bisfileexit;
    }

    /**
     * 根据hash和音质向数据库查询，
     * 判断下载过的类型是否为下载与离线
     */
    public static boolean isDownloadedFileDownloadOrOffline(KGFile file) {
        // The file must not be null; its hash and quality select the holders to check.
        return isDownloadedFileDownloadOrOffline(file.getMusicHash(), file.getQualityType());
    }

    /**
     * Treats holder type values as bit flags: it ORs all holder types together and checks for
     * download, offline or local bits. For example, holders of types listen and download give
     * true, while listen alone gives false; a null holder list gives false.
     */
    public static boolean isDownloadedFileDownloadOrOffline(String lmusicHash, int qualityType) {
        boolean bindb = false;
        List<FileHolder> holderList = DownloadManager.getFileHolders(lmusicHash, qualityType);
        if (holderList == null) {
            LogUtil.logInfo("setupLocalMark", "holderList is null");
        } else {
            int typeMask = FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getValue()
                    | FileHolderType.FILE_HOLDER_TYPE_OFFLINE.getValue() | FileHolderType.FILE_HOLDER_TYPE_LOCAL.getValue();
            int types = 0;
            for (FileHolder holder : holderList) {
                types |= holder.getHolderType();
            }
            bindb = (types & typeMask) != 0;
        }
        return bindb;
    }

    public static boolean isDownloadedFileDownloadOrOfflineOrCached(KGFile file) {
        return isDownloadedFileDownloadOrOfflineOrCached(file.getMusicHash(), file.getQualityType());
    }

    /**
     * Same bit test as isDownloadedFileDownloadOrOffline, with the listen type also accepted.
     */
    public static boolean isDownloadedFileDownloadOrOfflineOrCached(String lmusicHash, int qualityType) {
        boolean bindb = false;
        List<FileHolder> holderList = DownloadManager.getFileHolders(lmusicHash, qualityType);
        if (holderList == null) {
            LogUtil.logInfo("setupLocalMark", "holderList is null");
        } else {
            int typeMask = FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getValue()
                    | FileHolderType.FILE_HOLDER_TYPE_OFFLINE.getValue() | FileHolderType.FILE_HOLDER_TYPE_LOCAL.getValue()
                    | FileHolderType.FILE_HOLDER_TYPE_LISTEN.getValue();
            int types = 0;
            for (FileHolder holder : holderList) {
                types |= holder.getHolderType();
            }
            bindb = (types & typeMask) != 0;
        }
        return bindb;
    }

    /**
     * Process-wide maps keyed by file key; concurrent maps let refreshAllLocalStates' background
     * thread and callers on other threads use them together.
     */
    public static class FileLocalCache {
        private static ConcurrentHashMap<String, Boolean> localStateCache = new ConcurrentHashMap<String, Boolean>();
        private static ConcurrentHashMap<String, Integer> fileTypeCache = new ConcurrentHashMap<String, Integer>();

        /**
         * An empty key is ignored; ConcurrentHashMap would throw on a null key.
         */
        public static void cacheLocalState(String key,boolean isLocal){
            if(TextUtils.isEmpty(key)){
                return;
            }
            localStateCache.put(key, isLocal);
        }

        public static void removeLocalState(String key){
            if(key != null){
                localStateCache.remove(key);
            }
        }

        public static void cacheFileType(String key,int fileType){
            if(TextUtils.isEmpty(key)){
                return;
            }
            fileTypeCache.put(key, fileType);
        }

        /**
         * Runs on a new thread; files whose keys are already cached keep their cached answer, so
         * only uncached keys are worked out and stored.
         */
        public static void refreshAllLocalStates(){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<KGFile> allFiles = FileQueryUtil.getAllFiles();
                    if(allFiles != null) {
                        for (KGFile tFile : allFiles) {
                            isFileLocal(tFile);
                        }
                    }
                }
            }).start();
        }
    }

    public int getFilterSongNumber() {
        return filterSongNumber;
    }

    public void setFilterSongNumber(int filterSongNumber) {
        this.filterSongNumber = filterSongNumber;
    }

    /**
     * Keeps the given list itself and restarts every folder's count at 0; keys count only if
     * written as dirFile.getAbsolutePath() + "/".
     */
    public void setCompetitorPathsArray(ArrayList<String> competitorPathsArray) {
        this.competitorPathsArray = competitorPathsArray;
        competitorScanSuccessNum.clear();
        for(String path:competitorPathsArray){
            competitorScanSuccessNum.put(path,0);
        }
    }

    /**
     * Roots that are not registered keys, including "" from non-competitor scans, leave the counts
     * unchanged.
     */
    private void competitorScanSuccessNumIncreaseOne(String keyPath){
        LogUtil.logDebug("jbt", "扫描成功歌曲数自增：--" + keyPath);
        if(competitorScanSuccessNum.containsKey(keyPath)){
            int number = competitorScanSuccessNum.get(keyPath);
            competitorScanSuccessNum.put(keyPath,number + 1);
        }
    }

    /**
     * Returns 0 for a path that is not a registered key.
     */
    public int getScanSuccessNumberByPath(String path){
        return competitorScanSuccessNum.containsKey(path) ? competitorScanSuccessNum.get(path) :0;
    }


    /**
     *
     * 更新入口
     *
     */
    public static void scanUpdate(){
        // Checks the download folder first, then rewrites the user filter folders.
        checkDownloadDir();
        checkoutFilterPaths();
    }


    /**
     * Removes entries that pass isKugouPath and the prefix test against the same set, which any
     * non-empty entry passes because it matches itself, then saves the rest.
     */
    public static void checkoutFilterPaths(){
        HashSet<String> tempFilterPath = CommonActionHelper.getUserFilterFolders(KGCommonApplication.getContext());
        HashSet<String> deleteSet = new HashSet<>();
        for(String filterPath:tempFilterPath){
            if(isPathInStorages(filterPath,tempFilterPath) && isKugouPath(filterPath)){
                deleteSet.add(filterPath);
            }
        }
        tempFilterPath.removeAll(deleteSet);
        CommonActionHelper.saveUserFilterFolders(tempFilterPath);
    }
    /**
     * True when the lower-cased path contains any of three fixed name fragments; null or empty
     * gives false.
     */
    public static boolean isKugouPath(String path){
        return !TextUtils.isEmpty(path) && (path.toLowerCase().contains("kugou") || path.toLowerCase().contains("kgmusic") || path.toLowerCase().contains("酷狗音乐"));
    }


    /**
     * On KitKat and later, unless the status is checked, a download path on a secondary volume is
     * moved into the app's data folder there. A path outside every storage root is then remapped
     * through a mount alias on the same volume, or set to the default folder.
     */
    public static void checkDownloadDir() {
        LogUtil.logVerbose("exit","checkDownloadDir");
        ArrayList<String> mSdcardPaths = CommonActionHelper.getStoragePaths();
        String downloadPath = ConfigManager.getInstance().getDownloadPath();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !ConfigManager.getInstance().getDownloadPathStatus().equals("STATUS_CHECKED")){//4.4不给创建
            // A path on the first storage root stops all further checks; the list must hold at
            // least one root.
            if(downloadPath.startsWith(mSdcardPaths.get(0))){//主目录
                return;
            }
            for(int i = 1;i<mSdcardPaths.size();i++){
                // A path already inside the app's data folder on a secondary volume is left as it
                // is.
                if(downloadPath.startsWith(mSdcardPaths.get(i) + "/Android/data/com.zaltatro.playerHD")){//在Android/data路径下不检查
                    return;
                }
                // Clears the checked flag and moves the path into the app's data folder on that
                // volume, then stops.
                if(downloadPath.startsWith(mSdcardPaths.get(i)) && ConfigManager.getInstance().isDownloadPathChecked()){
                    ConfigManager.getInstance().setDownloadPathChecked(false);
                    //把路径改为Android/data路径下
                    ConfigManager.getInstance().setDownloadPath(mSdcardPaths.get(i) + "/Android/data/com.zaltatro.playerHD" + "/kgmusic/download");
                    return;
                }
            }
        }
        // The default folder needs no check; any other path must start with one of the storage
        // roots.
        if(!downloadPath.equals(PathConstants.DEFAULT_DOWNLOAD_DIR)){//判断是否在根目录下
            boolean isExit = false;
            for(String sdcardPath : mSdcardPaths){
                if(downloadPath.startsWith(sdcardPath)){
                    isExit = true;
                }
            }
            if(!isExit){
                // Looks for a repeated-mount alias that is a prefix of the download path, so the
                // path can be moved onto the matching storage root.
                HashSet<String> multiVolumeSDFolder =  ScanPathsHolder.getMountPaths().get(0);
                for(String tempDownloadPath:multiVolumeSDFolder){
                    if(downloadPath.startsWith(tempDownloadPath)){
                        for(String source:mSdcardPaths){
                            if(isExit){
                                break;
                            }
                            File sourceFolder = new File(source);
                            File replaseFolder = new File(tempDownloadPath);
                            if(sourceFolder!=null && replaseFolder!=null && sourceFolder.exists() && replaseFolder.exists()){

                                StatFs sourceStatFs = new StatFs(source);
                                StatFs replaseStatFs = new StatFs(tempDownloadPath);
                                // Equal block size and block count are taken as the sign that
                                // the alias and the storage path are the same volume.
                                if(sourceStatFs.getBlockSize() == replaseStatFs.getBlockSize()
                                        && sourceStatFs.getBlockCount() == replaseStatFs.getBlockCount()){

                                    // Trailing separators are stripped from both prefixes so the
                                    // swap keeps exactly one; for example, alias "/mnt/a/" and
                                    // root "/storage/sd/" turn "/mnt/a/music" into
                                    // "/storage/sd/music".
                                    if(File.separatorChar == tempDownloadPath.charAt(tempDownloadPath.length()-1) ){
                                        tempDownloadPath = tempDownloadPath.substring(0,tempDownloadPath.length()-1);
                                    }
                                    if(File.separatorChar == source.charAt(source.length()-1) ){
                                        source = source.substring(0,source.length()-1);
                                    }

                                    // String.replace swaps every occurrence of the alias text in
                                    // the path, not only the leading one.
                                    String newPath = downloadPath.replace(tempDownloadPath,source);
                                    File exitNewPathFile = new File(newPath);
                                    if(exitNewPathFile.exists() && exitNewPathFile.isDirectory()){
                                        ConfigManager.getInstance().setDownloadPath(newPath);
                                        isExit = true;
                                    }else{
                                        // A missing target folder is created; if mkdirs fails, the
                                        // search goes on and may fall back to the default.
                                        if(exitNewPathFile.mkdirs()){
                                            ConfigManager.getInstance().setDownloadPath(newPath);
                                            isExit = true;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
            // With no storage root or usable alias found, the download path is reset to the
            // default folder.
            if(!isExit){
                ConfigManager.getInstance().setDownloadPath(PathConstants.DEFAULT_DOWNLOAD_DIR);
            }
        }
    }


}
