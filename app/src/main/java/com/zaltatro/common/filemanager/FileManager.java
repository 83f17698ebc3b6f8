/*
 * Tracks the music files the app stores, which holder types claim them, and the download jobs that
 * fill them. Jobs sit in an insertion-ordered map guarded by the instance lock. schedule walks
 * that map oldest first and starts waiting jobs while their holder type has fewer running than its
 * limit, but only while online and while the engine runs. startJob hands the file to
 * DownloadManager with a listener whose callbacks lead to onJobProgress, onFinished or onFailed;
 * the last two end the job and call schedule again, which frees its place. File records go through
 * FileQueryUtil and holder claims through FileHolderDao, and every change clears the cached id map
 * through changed().
 */
package com.zaltatro.common.filemanager;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.db.FileHolderDao;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.downloadengine.DownloadEngine;
import com.zaltatro.common.filemanager.downloadengine.entity.DownloadStatistics;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.common.utils.KGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The common service's file manager: the files the app keeps (file table), who holds them
 * (holders: download, cache, local...), and the download jobs of held files. Jobs wait in a queue
 * per holder type (at most setMaxDownloadCount running) and download through FileDownloader into
 * the holder's folder; a finished file is recorded and held, and the state listeners hear it.
 * Nothing starts while offline or while the download engine is released.
 */
public class FileManager {

    /**
     * Log tag used by onFailed.
     */
    private static final String TAG = "FileManager";
    /**
     * Places per holder type when setMaxDownloadCount has not set a limit for that type; schedule
     * falls back to it.
     */
    private static final int DEFAULT_MAX_DOWNLOADS = 3;

    /** The download engine as the common service drives it (running state, proxy, free space, MV cache). */
    public class FileDownloadEngine extends DownloadEngine {
        /**
         * Also kept here because startJob reads it through getMinFreeSpace before every start; a
         * value of 0 or less turns that free-space check off.
         */
        private volatile long minFreeSpace;

        @Override
        public void start() {
            // Waiting jobs are started right after the engine starts, because schedule does
            // nothing while engine.isRunning() is false.
            super.start();
            schedule();
        }

        /** Stops every running job (they wait again) and starts none until start(). */
        @Override
        public void release() {
            super.release();
            // suspendRunning puts running jobs back to WAITING rather than STOP, so the next
            // start() picks them up again through schedule.
            suspendRunning();
        }

        @Override
        public void setMinFreeSpace(long minFreeSpace) {
            super.setMinFreeSpace(minFreeSpace);
            this.minFreeSpace = minFreeSpace;
        }

        long getMinFreeSpace() {
            return minFreeSpace;
        }

        /** Where the player opens the MV: its cache file, or the caching proxy's address. */
        public String getMvPlayUrl(String mvUrl, String mvHash, long mvSize, String mp3Hash) {
            // The proxy call takes its arguments in another order: mp3Hash comes before mvSize,
            // and mvHash comes last.
            return com.zaltatro.common.filemanager.service.proxy.DownloadManager.getProxyUrl(mvUrl, mp3Hash, mvSize, mvHash);
        }

        /** {total bytes, bytes cached, state} of the MV's cache, or null. */
        public long[] getMvCacheProgress(String mvHash, String audioHash) {
            // The proxy takes the audio hash first and the MV hash second, here and in
            // getMvCachePath.
            return com.zaltatro.common.filemanager.service.proxy.DownloadManager.getProgress(audioHash, mvHash);
        }

        public String getMvCachePath(String mvHash, String audioHash) {
            return com.zaltatro.common.filemanager.service.proxy.DownloadManager.getCachePath(audioHash, mvHash);
        }
    }

    /** One download job of a held file. */
    private static class Job {
        /**
         * Taken from nextJobId, which starts at 1, so every real job id is positive; rejected adds
         * report -1, and addDownloads counts only ids above 0.
         */
        final long id;
        final KGFile file;
        final FileHolder holder;
        final long addTime = System.currentTimeMillis();
        /**
         * Stays -1 until DownloadManager.startDownload returns an id. A value above 0 means the
         * engine knows the job, so pause, resume, cancel and progress lookups go through
         * FileDownloader.
         */
        volatile long engineId = -1;
        volatile DownloadState state = DownloadState.FILE_DOWNLOAD_STATE_WAITING;
        /**
         * startMs and startBytes are reset on each start, so the bandwidth limit and statistics
         * measure from the latest start, not from the job's first one.
         */
        volatile long startMs;
        volatile long startBytes;

        Job(long id, KGFile file, FileHolder holder) {
            this.id = id;
            this.file = file;
            this.holder = holder;
        }

        int type() {
            return holder.getType();
        }

        /**
         * WAITING and STOP are not ended, so pauseJob and pauseAll still act on them; resumeJob
         * refuses only SUCCEEDED and DOWNLOADING, so a FAILED job can be restarted.
         */
        boolean ended() {
            return state == DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED || state == DownloadState.FILE_DOWNLOAD_STATE_FAILED;
        }
    }

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static FileManager instance;

    private final FileDownloadEngine engine = new FileDownloadEngine();
    private final AtomicLong nextJobId = new AtomicLong(1);
    /**
     * Insertion order lets schedule start waiting jobs oldest first. Guarded by this; other code
     * reads it only through the copies allJobs makes. Jobs stay here after they end until
     * deleteJob removes them.
     */
    private final Map<Long, Job> jobs = new LinkedHashMap<>();
    private final Set<FileHolder> holders = new HashSet<>();
    /**
     * Keyed by holder type, so every holder of a type shares one limit; a missing entry means
     * DEFAULT_MAX_DOWNLOADS.
     */
    private final Map<Integer, Integer> maxDownloads = new HashMap<>();
    /**
     * Bytes per second per holder type, read on each progress callback in onJobProgress.
     */
    private final Map<Integer, Long> bandwidths = new HashMap<>();
    private final Map<Integer, String> cacheDirs = new HashMap<>();
    /**
     * One listener per holder type; registering again replaces the earlier one. intimeProgress
     * records which types asked for intime reporting.
     */
    private final Map<Integer, IKGDownloadListener> progressListeners = new HashMap<>();
    private final Set<Integer> intimeProgress = new HashSet<>();
    /**
     * Copy-on-write lets the loops in onFinished, onFailed and clearCache remove a listener that
     * threw RemoteException without breaking the loop they are in.
     */
    private final List<FileStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private volatile FileOperationListener operationListener;
    /**
     * Always ends with a separator. cacheDir returns it for cache-holder jobs whose type has no
     * entry in cacheDirs.
     */
    private volatile String defaultCacheDir = PathConstants.ROOT_PATH + "cache" + File.separator;
    private volatile boolean online = true;
    /**
     * null means stale: changed() clears it and getFileMap rebuilds it on the next call.
     */
    private Map<Long, KGFile> fileMap;

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public FileDownloadEngine getDownloadEngine() {
        return engine;
    }

    // ---- listeners

    public void addStateListener(FileStateListener listener) {
        // The contains check keeps each listener in the list once, so it hears each event once.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(FileStateListener listener) {
        stateListeners.remove(listener);
    }

    public void setOperationListener(FileOperationListener listener) {
        operationListener = listener;
    }

    /** Progress of the jobs of one holder type goes to listener (intime: every change, else per percent). */
    public synchronized boolean registerProgressListener(int pathType, IKGDownloadListener listener, boolean intime) {
        if (listener == null) {
            return false;
        }
        // Replaces any listener already registered for this type.
        progressListeners.put(pathType, listener);
        if (intime) {
            intimeProgress.add(pathType);
        } else {
            intimeProgress.remove(pathType);
        }
        return true;
    }

    public synchronized void unregisterProgressListener(int pathType) {
        progressListeners.remove(pathType);
        intimeProgress.remove(pathType);
    }

    // ---- holders

    public synchronized void registerHolder(FileHolder holder) {
        if (holder != null) {
            holders.add(holder);
        }
    }

    /** The holder leaves: its running jobs are paused. */
    public void unregisterHolder(FileHolder holder) {
        // Only the set update needs the lock. The pausing below runs outside it, because pauseJob
        // calls FileDownloader, listeners and schedule.
        synchronized (this) {
            holders.remove(holder);
        }
        // pauseJob returns false for ended jobs, so finished and failed jobs keep their state;
        // waiting and running ones become STOP and will not restart on their own.
        for (Job job : jobsOf(holder)) {
            pauseJob(job.id);
        }
    }

    public synchronized void setMaxDownloadCount(int size, FileHolder holder) {
        // A size of 0 or less becomes 1, so a type always has at least one place. schedule runs at
        // once so a raised limit starts waiting jobs straight away.
        maxDownloads.put(holder.getType(), Math.max(1, size));
        schedule();
    }

    /** Bytes per second the jobs of a holder type may take (0 = no limit). */
    public synchronized void setBandwidth(long bandwidth, int holderType) {
        bandwidths.put(holderType, bandwidth);
    }

    public void setDownloadDir(int fileType, String dir) {
        // addDownloadJob reads this folder back through DownloadManager.getHolderPath for holders
        // that are not the cache type.
        DownloadManager.setHolderPath(fileType, dir);
    }

    public void setDefaultCacheDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            // For example, "/sdcard/app/cache" is stored as "/sdcard/app/cache/". A null or empty
            // dir leaves the current default.
            defaultCacheDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
        }
    }

    public synchronized void setCacheDir(int fileType, String dir) {
        // No separator is added here; addDownloadJob joins with new File(dir, name), which works
        // either way.
        cacheDirs.put(fileType, dir);
    }

    /** Offline: running jobs stop and wait; online: waiting jobs start again. */
    public void setOnline(boolean online) {
        // The flag is written first because both schedule and startJob check it before starting
        // anything.
        this.online = online;
        if (online) {
            schedule();
        } else {
            suspendRunning();
        }
    }

    // ---- download jobs

    public KGDownloadJob addDownload(KGFile file, FileHolder holder, boolean downloadNow) {
        return addDownloadJob(file, holder, downloadNow, false);
    }

    /**
     * Adds a download job for the holder: started now (stopOther: the holder's running jobs wait
     * again), or queued until one of the holder type's places is free.
     */
    public KGDownloadJob addDownloadJob(KGFile file, FileHolder holder, boolean downloadNow, boolean stopOther) {
        // Rejected before any job exists: nothing is added to the map, and the returned id is -1.
        if (file == null || holder == null || TextUtils.isEmpty(file.getDownloadUrl())) {
            return new KGDownloadJob(-1, KGDownloadJob.ERROR_NO_SOURCE);
        }
        // A path is derived only when the caller gave none. For example, a cache holder with dir
        // "/x/cache/", music name "song" and extension "mp3" gets "/x/cache/song.mp3"; with no
        // extension it gets "/x/cache/song".
        if (TextUtils.isEmpty(file.getFilePath())) {
            String dir = holder.getType() == FileHolderType.FILE_HOLDER_TYPE_CACHE.getValue()
                    ? cacheDir(holder.getType()) : DownloadManager.getHolderPath(holder.getType(), PathConstants.DOWNLOAD_DIR);
            // Falls back to the file key when the music name is null.
            String name = file.getMusicName() == null ? String.valueOf(file.getFileKey()) : file.getMusicName();
            file.setFilePath(new File(dir, name + (TextUtils.isEmpty(file.getExtName()) ? "" : "." + file.getExtName())).getPath());
        }
        // The id comes from the AtomicLong outside the lock and is still unique; only the map
        // update needs the lock.
        Job job = new Job(nextJobId.getAndIncrement(), file, holder);
        synchronized (this) {
            jobs.put(job.id, job);
        }
        if (downloadNow) {
            if (stopOther) {
                // Suspended jobs go back to WAITING, not STOP, so schedule restarts them once
                // places free up. The new job starts whatever the type's limit, because startJob
                // does not count running jobs.
                for (Job other : jobsOf(holder)) {
                    if (other != job && other.state == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                        suspend(other);
                    }
                }
            }
            startJob(job);
        } else {
            // A queued job starts here only if schedule finds a free place for its type; otherwise
            // it waits for a later schedule call.
            schedule();
        }
        return new KGDownloadJob(job.id, KGDownloadJob.ERROR_NONE);
    }

    /** Adds a job for each file; how many were taken. */
    public int addDownloads(KGFile[] files, FileHolder holder, boolean downloadNow) {
        int count = 0;
        for (long id : addDownloadJobs(files, holder, downloadNow)) {
            if (id > 0) {
                count++;
            }
        }
        return count;
    }

    /** Adds a job for each file; their ids (-1 where a file could not be taken). */
    public long[] addDownloadJobs(KGFile[] files, FileHolder holder, boolean downloadNow) {
        long[] ids = new long[files == null ? 0 : files.length];
        for (int i = 0; i < ids.length; i++) {
            // Each add passes downloadNow false and so runs schedule itself, which means jobs can
            // already start inside this loop. A null file gives -1 in its slot.
            ids[i] = addDownloadJob(files[i], holder, false, false).getJobId();
        }
        if (downloadNow) {
            // With downloadNow, one more scheduling pass runs once every file has been added.
            schedule();
        }
        return ids;
    }

    public boolean pauseJob(long jobId) {
        Job job = job(jobId);
        if (job == null || job.ended()) {
            return false;
        }
        // A job the engine never got (engineId -1) has nothing to pause there and is only marked
        // STOP.
        if (job.engineId > 0) {
            FileDownloader.getInstance().pause(job.engineId);
        }
        // schedule starts only WAITING jobs, so a STOP job stays put until resumeJob or resumeAll.
        job.state = DownloadState.FILE_DOWNLOAD_STATE_STOP;
        notifyState(job, 0);
        // The paused job's place is free, so another waiting job of its type may start.
        schedule();
        return true;
    }

    public boolean resumeJob(long jobId) {
        Job job = job(jobId);
        // WAITING, STOP and FAILED jobs are started directly, which can go past the type's limit
        // because startJob does not count places.
        if (job == null || job.state == DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED
                || job.state == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
            return false;
        }
        return startJob(job);
    }

    public void pauseAll() {
        for (Job job : allJobs()) {
            if (!job.ended()) {
                pauseJob(job.id);
            }
        }
    }

    /** Paused and failed jobs wait again and start as places are free. */
    public void resumeAll() {
        for (Job job : allJobs()) {
            if (job.state == DownloadState.FILE_DOWNLOAD_STATE_STOP || job.state == DownloadState.FILE_DOWNLOAD_STATE_FAILED) {
                // Set to WAITING instead of started directly, so the per-type limit still applies
                // when schedule runs below.
                job.state = DownloadState.FILE_DOWNLOAD_STATE_WAITING;
            }
        }
        schedule();
    }

    /** Stops the job, deletes what it wrote and forgets it. */
    public boolean deleteJob(long jobId) {
        Job job;
        synchronized (this) {
            // Removed under the lock before the cancel, so the schedule call below no longer sees
            // the job and cannot start it again.
            job = jobs.remove(jobId);
        }
        if (job == null) {
            return false;
        }
        if (job.engineId > 0) {
            // Only a job the engine knows has anything to cancel there.
            FileDownloader.getInstance().cancel(job.engineId);
        }
        schedule();
        return true;
    }

    public KGDownloadingInfo getDownloadingInfo(long jobId) {
        Job job = job(jobId);
        return job == null ? null : toDownloadingInfo(job);
    }

    public List<KGDownloadingInfo> getDownloadingInfos(FileHolder holder) {
        List<KGDownloadingInfo> infos = new ArrayList<>();
        for (Job job : jobsOf(holder)) {
            infos.add(toDownloadingInfo(job));
        }
        return infos;
    }

    public List<KGDownloadingInfo> getDownloadingInfosByType(int pathType) {
        List<KGDownloadingInfo> infos = new ArrayList<>();
        for (Job job : allJobs()) {
            if (job.type() == pathType) {
                infos.add(toDownloadingInfo(job));
            }
        }
        return infos;
    }

    public List<KGDownloadingInfo> getAllDownloadingInfos() {
        List<KGDownloadingInfo> infos = new ArrayList<>();
        for (Job job : allJobs()) {
            infos.add(toDownloadingInfo(job));
        }
        return infos;
    }

    /** Jobs of the holder type that have not finished. */
    public int getDownloadCount(int holderType) {
        int count = 0;
        for (Job job : allJobs()) {
            // Counts waiting, running, stopped and failed jobs; only SUCCEEDED ones are left out.
            if (job.type() == holderType && job.state != DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED) {
                count++;
            }
        }
        return count;
    }

    /** The holder has a job waiting or running. */
    public boolean hasDownloading(FileHolder holder) {
        for (Job job : jobsOf(holder)) {
            if (job.state == DownloadState.FILE_DOWNLOAD_STATE_WAITING
                    || job.state == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    public List<KGFileDownloadInfo> getHolderDownloadInfos(int holderType) {
        List<KGFileDownloadInfo> infos = new ArrayList<>();
        for (Job job : allJobs()) {
            if (job.type() == holderType) {
                infos.add(toDownloadInfo(job));
            }
        }
        return infos;
    }

    /** The download of the file with this key: its job, else its kept download record. */
    public KGFileDownloadInfo getDownloadInfo(String fileKey) {
        for (Job job : allJobs()) {
            // Returns the first matching job in insertion order. A null key matches no job and
            // goes straight to the stored record lookup.
            if (fileKey != null && fileKey.equals(job.file.getFileKey())) {
                return toDownloadInfo(job);
            }
        }
        return DownloadManager.getDownloadInfo(fileKey);
    }

    public KGFileDownloadInfo[] getDownloadInfos(String musicHash, FileHolder holder) {
        List<KGFileDownloadInfo> infos = new ArrayList<>();
        for (Job job : jobsOf(holder)) {
            if (musicHash != null && musicHash.equals(job.file.getMusicHash())) {
                infos.add(toDownloadInfo(job));
            }
        }
        return infos.toArray(new KGFileDownloadInfo[0]);
    }

    // ---- files

    public KGFile getFile(String musicHash, int quality) {
        return DownloadManager.getFile(musicHash, quality);
    }

    public List<KGFile> getFiles(String musicHash) {
        return FileQueryUtil.getFilesByHash(musicHash);
    }

    public KGFile getFileByKey(String fileKey) {
        return fileKey == null ? null : FileQueryUtil.getFileByKey(fileKey);
    }

    public KGFile getFileById(long fileId) {
        return FileQueryUtil.getFileById(fileId);
    }

    public KGFile getFileByPath(String path) {
        return path == null ? null : FileQueryUtil.getFileByPath(path);
    }

    public List<KGFile> getFilesByIds(long[] ids) {
        return FileQueryUtil.queryByIds(ids);
    }

    public KGFile[] getFileArray(long[] ids) {
        return getFilesByIds(ids).toArray(new KGFile[0]);
    }

    /** All file records by id (kept until reloadFiles or a change). */
    public synchronized Map<Long, KGFile> getFileMap() {
        // Built lazily. The caller gets a fresh HashMap, so changing it does not touch the cache,
        // but the KGFile values are the same objects.
        if (fileMap == null) {
            reloadFiles();
        }
        return new HashMap<>(fileMap);
    }

    public synchronized void reloadFiles() {
        Map<Long, KGFile> map = new HashMap<>();
        for (KGFile file : FileQueryUtil.getAllFiles()) {
            map.put(file.getFileId(), file);
        }
        fileMap = map;
    }

    /** Forgets the records of files that are no longer on disk (and have no job writing them). */
    public void checkFiles() {
        // Collects the file id of every job in the map, ended ones included, so a file whose job
        // has finished is also left alone in this pass.
        Set<Long> writing = new HashSet<>();
        for (Job job : allJobs()) {
            writing.add(job.file.getFileId());
        }
        for (KGFile file : FileQueryUtil.getAllFiles()) {
            if (!writing.contains(file.getFileId()) && !onDisk(file)) {
                FileQueryUtil.deleteFile(file.getFileId());
            }
        }
        // Records may have been deleted, so the cached id map is dropped.
        changed();
    }

    /** The file with this key is recorded and on disk. */
    public boolean isFileExist(String fileKey) {
        return onDisk(getFileByKey(fileKey));
    }

    public boolean hasFile(long fileId) {
        return onDisk(getFileById(fileId));
    }

    public boolean containsFile(long fileId, FileHolder holder) {
        // Matches on holder type only; the holder's name is not compared.
        for (FileHolder h : FileHolderDao.getHoldersByFileId(fileId)) {
            if (h.getType() == holder.getType()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsFileKey(String musicHash, FileHolder holder) {
        for (KGFile file : FileQueryUtil.getFilesByHash(musicHash)) {
            if (containsFile(file.getFileId(), holder)) {
                return true;
            }
        }
        return false;
    }

    public List<FileHolder> getHolders(String musicHash, int quality) {
        return FileHolderDao.getHolders(musicHash, quality);
    }

    public List<FileHolder> getHoldersByFileId(long fileId) {
        return FileHolderDao.getHoldersByFileId(fileId);
    }

    /** Records the file (when new) and that the holder holds it. */
    public boolean holdFile(KGFile file, FileHolder holder) {
        if (file == null || holder == null) {
            return false;
        }
        // Files without an id are inserted first. The second check catches an insert that left the
        // id at 0 or less; in that case no holder claim is written.
        if (file.getFileId() <= 0) {
            FileQueryUtil.insertFiles(new KGFile[]{file});
        }
        if (file.getFileId() <= 0) {
            return false;
        }
        FileHolderDao.addHolder(file.getFileId(), holder.getType(), holder.getName());
        changed();
        return true;
    }

    public void addFileToHolder(long fileId, FileHolder holder) {
        FileHolderDao.addHolder(fileId, holder.getType(), holder.getName());
    }

    /** Records a file found on the device, held as local music; its id. */
    public long addLocalFile(String filePath, String name, int quality, int bitrate, long duration,
                             String pinyinName, String pinyinNameSimple, String digitName,
                             String digitNameSimple, long fileSize, String mimeType, String singer) {
        KGFile file = new KGFile();
        file.setFilePath(filePath);
        File f = new File(filePath);
        file.setParentPath(f.getParent());
        // The text after the last dot: "a.b.mp3" gives "mp3", and a name with no dot gives "".
        int dot = f.getName().lastIndexOf('.');
        file.setExtName(dot >= 0 ? f.getName().substring(dot + 1) : "");
        file.setMusicName(name);
        file.setQualityType(quality);
        file.setBitrate(bitrate);
        file.setDuration(duration);
        file.setPinyinName(pinyinName);
        file.setPinyinNameSimple(pinyinNameSimple);
        file.setDigitName(digitName);
        file.setDigitNameSimple(digitNameSimple);
        file.setFileSize(fileSize);
        file.setMimeType(mimeType);
        file.setSinger(singer);
        FileHolder local = new FileHolder(FileHolderType.FILE_HOLDER_TYPE_LOCAL.getValue(),
                FileHolderType.FILE_HOLDER_TYPE_LOCAL.getName());
        // On failure nothing is announced and -1 is returned; on success listeners hear
        // OPERATION_ADD before the id is returned.
        if (!holdFile(file, local)) {
            return -1;
        }
        notifyOperation(FileOperationListener.OPERATION_ADD, file);
        return file.getFileId();
    }

    public void updateFile(KGFile file) {
        FileQueryUtil.updateFile(file);
        changed();
    }

    /** Renames the file on disk (same folder and extension) and its record. */
    public boolean renameFile(long fileId, String newName) {
        KGFile file = getFileById(fileId);
        if (file == null || file.getFilePath() == null || TextUtils.isEmpty(newName)) {
            return false;
        }
        File from = new File(file.getFilePath());
        String ext = TextUtils.isEmpty(file.getExtName()) ? "" : "." + file.getExtName();
        // The old extension is kept: "new" with ext "mp3" becomes "new.mp3", and "new.mp3" is used
        // as given. With no extension, newName is used unchanged.
        File to = new File(from.getParentFile(), newName.endsWith(ext) ? newName : newName + ext);
        // The disk rename comes first, and the record changes only if it worked, so this call
        // never points the record at a name the file does not have.
        if (!from.renameTo(to)) {
            return false;
        }
        file.setFilePath(to.getPath());
        file.setMusicName(newName);
        FileQueryUtil.updateFile(file);
        changed();
        notifyOperation(FileOperationListener.OPERATION_RENAME, file);
        return true;
    }

    /** The holder lets the file go; a file no holder keeps is deleted. */
    public boolean removeFileFromHolder(long fileId, FileHolder holder) {
        // The result says whether this type's claim was removed. Deletion is decided afterwards by
        // whether any holder claims are left.
        boolean held = FileHolderDao.removeHolder(fileId, holder.getType());
        if (FileHolderDao.getHoldersByFileId(fileId).isEmpty()) {
            KGFile file = getFileById(fileId);
            if (file != null) {
                deleteFile(file);
            }
        }
        changed();
        return held;
    }

    /** Deletes the file the holder keeps, from disk and from every holder. */
    public boolean deleteFileFromHolder(long fileId, FileHolder holder) {
        KGFile file = getFileById(fileId);
        // Refuses when this holder type does not claim the file; otherwise the whole file goes,
        // whatever other holders keep it.
        if (file == null || !containsFile(fileId, holder)) {
            return false;
        }
        return deleteFile(file);
    }

    public boolean removeFile(String fileKey, FileHolder holder) {
        KGFile file = getFileByKey(fileKey);
        return file != null && removeFileFromHolder(file.getFileId(), holder);
    }

    public void releaseFile(String fileKey, FileHolder holder) {
        removeFile(fileKey, holder);
    }

    public boolean deleteFileByKey(String fileKey) {
        KGFile file = getFileByKey(fileKey);
        return file != null && deleteFile(file);
    }

    /** Deletes the file from disk with its record, holders and download record. */
    public boolean deleteFile(KGFile file) {
        if (file == null) {
            return false;
        }
        DownloadManager.deleteFile(file.getFileId());
        changed();
        notifyOperation(FileOperationListener.OPERATION_DELETE, file);
        return true;
    }

    /** Drops the holder type's claim on all its files (files no one else keeps are deleted) and its jobs. */
    public boolean clearHolderType(int holderType) {
        // The type's jobs are deleted first, then its claims on files are removed.
        for (Job job : allJobs()) {
            if (job.type() == holderType) {
                deleteJob(job.id);
            }
        }
        FileHolderDao.removeHolderFiles(holderType, -1);
        changed();
        return true;
    }

    public boolean clearHolder(FileHolder holder) {
        return holder != null && clearHolderType(holder.getType());
    }

    /** Deletes the cached files and the partial files of unfinished downloads. */
    public void clearCache() {
        List<String> cached = new ArrayList<>();
        // Cached file keys are gathered before the claims are removed below, because afterwards
        // getFileIds would no longer list them.
        for (long id : FileHolderDao.getFileIds(FileHolderType.FILE_HOLDER_TYPE_CACHE.getValue())) {
            KGFile file = getFileById(id);
            if (file != null && file.getFileKey() != null) {
                cached.add(file.getFileKey());
            }
        }
        List<String> temp = new ArrayList<>();
        for (Job job : allJobs()) {
            // Takes waiting and stopped jobs only; running, succeeded and failed jobs are not
            // reported as temp files.
            if (job.state != DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING && !job.ended()
                    && job.file.getFileKey() != null) {
                temp.add(job.file.getFileKey());
            }
        }
        FileHolderDao.removeHolderFiles(FileHolderType.FILE_HOLDER_TYPE_CACHE.getValue(), -1);
        DownloadManager.clearTempFiles(0);
        changed();
        String[] tempKeys = temp.toArray(new String[0]);
        String[] cachedKeys = cached.toArray(new String[0]);
        // Listeners get both key lists; a listener that throws RemoteException is dropped.
        for (FileStateListener l : stateListeners) {
            try {
                l.onCacheCleared(0, tempKeys, cachedKeys);
            } catch (RemoteException e) {
                stateListeners.remove(l);
            }
        }
    }

    // ---- inside

    private synchronized Job job(long jobId) {
        return jobs.get(jobId);
    }

    private synchronized List<Job> allJobs() {
        // A copy, so callers can loop while calling FileDownloader or listeners without holding
        // the lock.
        return new ArrayList<>(jobs.values());
    }

    private List<Job> jobsOf(FileHolder holder) {
        List<Job> list = new ArrayList<>();
        if (holder == null) {
            return list;
        }
        for (Job job : allJobs()) {
            // Compared with FileHolder.equals, so a job belongs to any holder that equals the one
            // it was added with.
            if (job.holder.equals(holder)) {
                list.add(job);
            }
        }
        return list;
    }

    private String cacheDir(int type) {
        String dir = cacheDirs.get(type);
        // Types without their own folder share defaultCacheDir.
        return dir != null ? dir : defaultCacheDir;
    }

    private static boolean onDisk(KGFile file) {
        // isFile is false for a folder or a missing path, so only a real file counts as on disk.
        return file != null && file.getFilePath() != null && new File(file.getFilePath()).isFile();
    }

    private synchronized void changed() {
        fileMap = null;
    }

    /** Starts waiting jobs while their holder type has free places. */
    private synchronized void schedule() {
        // Offline or with the engine released, no job changes state here.
        if (!online || !engine.isRunning()) {
            return;
        }
        // Running jobs are counted per type before any start, so places already taken are
        // respected.
        Map<Integer, Integer> running = new HashMap<>();
        List<Job> all = allJobs();
        for (Job job : all) {
            if (job.state == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                Integer n = running.get(job.type());
                running.put(job.type(), n == null ? 1 : n + 1);
            }
        }
        for (Job job : all) {
            if (job.state != DownloadState.FILE_DOWNLOAD_STATE_WAITING) {
                continue;
            }
            Integer n = running.get(job.type());
            Integer max;
            synchronized (this) {
                max = maxDownloads.get(job.type());
            }
            // For example, a type with no limit set (3) and two running jobs: the next waiting job
            // starts and the count becomes 3, so any later waiting job of that type is skipped in
            // this pass.
            if ((n == null ? 0 : n) < (max == null ? DEFAULT_MAX_DOWNLOADS : max)) {
                // The pass ends at the first job that fails to start. startJob returns false when
                // offline or the engine is stopped, when free space is short, or when no engine id
                // comes back.
                if (!startJob(job)) {
                    return;
                }
                // Counts the new start so later jobs of the same type see the place as taken.
                running.put(job.type(), (n == null ? 0 : n) + 1);
            }
        }
    }

    /** Running jobs stop and wait to start again. */
    private void suspendRunning() {
        for (Job job : allJobs()) {
            if (job.state == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                suspend(job);
            }
        }
    }

    private void suspend(Job job) {
        if (job.engineId > 0) {
            FileDownloader.getInstance().pause(job.engineId);
        }
        // WAITING, not STOP, so schedule can start the job again without a resume.
        job.state = DownloadState.FILE_DOWNLOAD_STATE_WAITING;
        notifyState(job, 0);
    }

    private boolean startJob(final Job job) {
        if (!online || !engine.isRunning()) {
            // Stays WAITING for a later schedule run, for example after setOnline(true) or
            // start().
            job.state = DownloadState.FILE_DOWNLOAD_STATE_WAITING;
            return false;
        }
        File dir = new File(job.file.getFilePath()).getParentFile();
        long minFree = engine.getMinFreeSpace();
        // The folder is created if it is missing so getUsableSpace measures the real target. The
        // check runs only when a minimum above 0 has been set; a shortfall fails the job with
        // ERROR_NO_SPACE.
        if (minFree > 0 && dir != null && (dir.exists() || dir.mkdirs()) && dir.getUsableSpace() < minFree) {
            onFailed(job, FileDownloader.ERROR_NO_SPACE);
            return false;
        }
        job.startMs = SystemClock.elapsedRealtime();
        // Bytes already downloaded, as reported by the engine or by the info built from the file,
        // become the baseline, so the bandwidth limit only counts bytes from this run.
        job.startBytes = toDownloadingInfo(job).getDownloadedSize();
        job.state = DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING;
        // Resumes when the engine still has the download; otherwise a new download starts and its
        // id replaces engineId.
        if (job.engineId > 0 && FileDownloader.getInstance().getDownloadingInfo(job.engineId) != null) {
            FileDownloader.getInstance().resume(job.engineId);
        } else {
            // The callbacks capture this Job object, so their updates reach it even after
            // deleteJob has dropped it from the map.
            job.engineId = DownloadManager.startDownload(job.file, job.holder, new FileDownloader.DownloadListener() {
                @Override
                public void onStart(String key) {
                    notifyState(job, 0);
                }

                @Override
                public void onProgress(String key, int progress) {
                    onJobProgress(job);
                }

                @Override
                public void onError(String key, int errorCode) {
                    onFailed(job, errorCode);
                }

                @Override
                public void onComplete(String key, String path) {
                    onFinished(job, path);
                }
            });
            // No id above 0 means the download did not start; the job fails with ERROR_NO_SOURCE.
            if (job.engineId <= 0) {
                onFailed(job, KGDownloadJob.ERROR_NO_SOURCE);
                return false;
            }
        }
        return true;
    }

    /** Runs on the job's download thread: reports progress and holds the thread back to the bandwidth. */
    private void onJobProgress(Job job) {
        KGDownloadingInfo info = toDownloadingInfo(job);
        IKGDownloadListener listener;
        synchronized (this) {
            listener = progressListeners.get(job.type());
        }
        if (listener != null) {
            try {
                listener.onProgressChanged(job.id, info);
            } catch (RemoteException e) {
                unregisterProgressListener(job.type());
            }
        }
        Long limit;
        synchronized (this) {
            limit = bandwidths.get(job.type());
        }
        if (limit != null && limit > 0) {
            // The time the bytes since the start should take at the limit. For example, a limit of
            // 100000 bytes/s and 500000 bytes since the start give 5000 ms; if 3000 ms have
            // passed, the thread sleeps 2000 ms.
            long due = (info.getDownloadedSize() - job.startBytes) * 1000 / limit;
            long spent = SystemClock.elapsedRealtime() - job.startMs;
            if (due > spent) {
                SystemClock.sleep(due - spent);
            }
        }
    }

    private void onFinished(Job job, String path) {
        // Marked as ended first, so the schedule call at the end counts this job's place as free.
        job.state = DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED;
        KGFile file = job.file;
        file.setFilePath(path);
        file.setParentPath(new File(path).getParent());
        file.setFileSize(new File(path).length());
        // A file that already has an id gets its record updated and this holder type's claim
        // added; a new file is inserted and claimed through holdFile.
        if (file.getFileId() > 0) {
            FileQueryUtil.updateFile(file);
            FileHolderDao.addHolder(file.getFileId(), job.type(), job.holder.getName());
        } else {
            holdFile(file, job.holder);
        }
        changed();
        notifyState(job, 0);
        // Built once and shared by every state listener.
        DownloadStatistics stat = statistics(job, 0);
        for (FileStateListener l : stateListeners) {
            try {
                l.onDownloadFinished(file.getMusicHash(), file, file.getQualityType(), new int[]{job.type()}, stat);
            } catch (RemoteException e) {
                stateListeners.remove(l);
            }
        }
        // The finished job's place is free, so the next waiting job of its type can start.
        schedule();
    }

    private void onFailed(Job job, int errorCode) {
        job.state = DownloadState.FILE_DOWNLOAD_STATE_FAILED;
        KGLog.d(TAG, "job " + job.id + " failed: " + errorCode);
        // The error code reaches the progress listener too, while notifyState for other state
        // changes passes 0.
        notifyState(job, errorCode);
        DownloadStatistics stat = statistics(job, errorCode);
        for (FileStateListener l : stateListeners) {
            try {
                l.onDownloadFailed(job.file.getMusicHash(), job.file, job.file.getQualityType(),
                        new int[]{job.type()}, errorCode, stat);
            } catch (RemoteException e) {
                stateListeners.remove(l);
            }
        }
        // A failed job no longer takes a place, so waiting jobs can start.
        schedule();
    }

    private void notifyState(Job job, int error) {
        IKGDownloadListener listener;
        synchronized (this) {
            listener = progressListeners.get(job.type());
        }
        if (listener != null) {
            try {
                listener.onStateChanged(job.id, toDownloadingInfo(job), error);
            } catch (RemoteException e) {
                // A listener that throws RemoteException is dropped for its type, along with its
                // intime flag.
                unregisterProgressListener(job.type());
            }
        }
    }

    private void notifyOperation(int operation, KGFile file) {
        FileOperationListener l = operationListener;
        if (l != null) {
            try {
                l.onFileOperated(operation, file);
            } catch (RemoteException e) {
                // An operation listener that throws RemoteException is dropped.
                operationListener = null;
            }
        }
    }

    private DownloadStatistics statistics(Job job, int error) {
        KGDownloadingInfo info = toDownloadingInfo(job);
        // Duration is 0 when the job never started, because startMs is set only in startJob.
        long duration = job.startMs > 0 ? SystemClock.elapsedRealtime() - job.startMs : 0;
        return new DownloadStatistics(job.file.getDownloadUrl(), info.getFileSize(), info.getDownloadedSize(), duration, error);
    }

    private KGDownloadingInfo toDownloadingInfo(Job job) {
        // Uses the engine's live info when it has the job; otherwise builds one from the file
        // record, and any other fields keep their KGDownloadingInfo defaults.
        KGDownloadingInfo info = job.engineId > 0 ? FileDownloader.getInstance().getDownloadingInfo(job.engineId) : null;
        if (info == null) {
            info = new KGDownloadingInfo();
            info.setJobKey(job.file.getFileKey());
            info.setFileSize(job.file.getFileSize());
        }
        info.setJobId(job.id);
        info.setFileId(job.file.getFileId());
        info.setQuality(job.file.getQualityType());
        // The job's own id, file id, quality and state always override the engine's values.
        info.setState(job.state);
        return info;
    }

    private KGFileDownloadInfo toDownloadInfo(Job job) {
        KGDownloadingInfo d = toDownloadingInfo(job);
        KGFileDownloadInfo info = new KGFileDownloadInfo();
        info.setFileId(job.file.getFileId());
        info.setTempPath(d.getTempPath());
        info.setDownloadUrl(job.file.getDownloadUrl());
        info.setFileHash(job.file.getFileHash());
        info.setFileSize(d.getFileSize());
        info.setMusicHash(job.file.getMusicHash());
        info.setFileKey(job.file.getFileKey());
        info.setDownloadSize(d.getDownloadedSize());
        // Reported as the enum's ordinal, so reordering the DownloadState constants changes the
        // numbers callers receive.
        info.setDownloadState(job.state.ordinal());
        info.setAddTime(job.addTime);
        return info;
    }
}
