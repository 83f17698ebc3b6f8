/*
 * Runs the background service's download queue. Callers add tasks, which are stored under their
 * key as WAITING and announced; startQueue then marks waiting tasks DOWNLOADING up to the limit
 * and hands each to run, which finds its URL, makes the target folder and starts the SDK transfer.
 * The transfer's callbacks move a task to the finished map or mark it FAILED, and each end calls
 * startQueue again so the next waiting task takes the freed slot. Task maps, states and the limit
 * are guarded by this object's lock, while listeners are mostly called outside it from a copied
 * list.
 */
package com.zaltatro.framework.service;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGNetSongUrlInfo;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.KGThirdSong;
import com.zaltatro.android.common.entity.ParamsWrapper;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.ultimatetv.download.DownloadListener;
import com.zaltatro.ultimatetv.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download queue of the background service. Each task (by key) has its address, target file
 * and state; at most maxRunning (2 at first) run at once (through the SDK's HTTP downloader), the rest wait in
 * the order they came. A song task without an address gets its song URL first. Listeners hear
 * every state change; finished tasks are kept until cleared.
 */
public class DownloadTaskManager {

    /**
     * Task states as told to listeners; getTaskState answers 0 for a key it does not know.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_FAILED = 5;

    /** Error kinds told to onDownloadError. */
    public static final int ERROR_NO_URL = 1;
    public static final int ERROR_DOWNLOAD = 2;

    /** Class of song files (other downloads keep the class their caller gives). */
    public static final int CLASS_SONG = 1;

    /**
     * Upper bound for maxRunning; changeMaxRunning never goes below 1 or above this.
     */
    private static final int MAX_RUNNING_LIMIT = 5;

    /** How many tasks may run at once (speedUp / speedDown change it between 1 and 5). */
    private int maxRunning = 2;

    /**
     * One queued download: its parameters and DownloadFile are fixed, the other fields change
     * while it runs.
     */
    private static class Task {
        final String key;
        final ParamsWrapper params;
        final DownloadFile file;
        /**
         * The address to fetch; null or empty for a song task, whose URL comes from the UrlManager
         * in run.
         */
        String url;
        KGSong song;
        /** The song's URL was asked for and its answer is not yet used. */
        boolean urlAsked;
        /**
         * A listener for this task alone, heard besides the general and typed ones.
         */
        DownloadListener2 listener;
        int state = STATE_WAITING;
        /**
         * The URL handed to the SDK downloader, kept so stopTransfer can cancel that transfer;
         * null while none runs.
         */
        String runningUrl;
        /**
         * Bytes read and time of the previous progress sample, used for the speed estimate in
         * onProgress.
         */
        long lastBytes;
        long lastTime;

        Task(ParamsWrapper params, DownloadFile file) {
            this.key = params.getKey();
            this.params = params;
            this.file = file;
            this.url = params.getUrl();
        }
    }

    private final Context context;
    private final DownloadController controller;
    /**
     * Unfinished tasks (waiting, running, paused, failed) in the order they were added, which is
     * the order startQueue starts them in.
     */
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    /**
     * Finished tasks, kept so queries still answer for their keys until clearFinished runs or the
     * same key is added again.
     */
    private final Map<String, Task> finished = new LinkedHashMap<>();
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners that hear only tasks whose download type equals the mapped value; guarded by its
     * own lock, not by this object's.
     */
    private final Map<DownloadListener2, Integer> typedListeners = new LinkedHashMap<>();
    private boolean suspended;

    public DownloadTaskManager(Context context, DownloadController controller) {
        this.context = context;
        this.controller = controller;
        // Makes DownloadController's calls reach this manager; a manager built later takes its
        // place.
        controller.attach(this);
    }

    // ---- adding ----

    public boolean startDownload(String resUrl, String filePath, DownloadListener2 listener) {
        return startClassifiedDownload(resUrl, filePath, 0, listener);
    }

    /**
     * The resource URL is both key and address, so the same URL cannot be queued twice while it is
     * unfinished.
     */
    public boolean startClassifiedDownload(String resUrl, String filePath, int classId, DownloadListener2 listener) {
        if (TextUtils.isEmpty(resUrl) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        ParamsWrapper params = new ParamsWrapper();
        params.setKey(resUrl);
        params.setUrl(resUrl);
        params.setFilePath(filePath);
        params.setFileName(new File(filePath).getName());
        params.setClassId(classId);
        return startDownloadWithListener(params, listener);
    }

    public boolean startDownloadWithListener(ParamsWrapper params, DownloadListener2 listener) {
        Task task = add(params, null);
        if (task == null) {
            return false;
        }
        // Set after add, so the WAITING notice add sent did not reach this listener unless it is
        // also a general or typed one.
        task.listener = listener;
        startQueue();
        return true;
    }

    /** Adds the task and starts the queue. */
    public boolean addTask(ParamsWrapper params) {
        // The queue is started even when the task was refused, for example for a duplicate key.
        boolean added = add(params, null) != null;
        startQueue();
        return added;
    }

    /** Adds the task to the waiting queue only. */
    public boolean enqueueTask(ParamsWrapper params) {
        return add(params, null) != null;
    }

    public int addDownloadFiles(DownloadFile[] files) {
        int count = 0;
        if (files != null) {
            for (DownloadFile file : files) {
                if (addDownloadFile(file)) {
                    count++;
                }
            }
        }
        startQueue();
        return count;
    }

    boolean addDownloadFile(DownloadFile file) {
        if (file == null || TextUtils.isEmpty(file.getKey())) {
            return false;
        }
        ParamsWrapper params = new ParamsWrapper();
        params.setKey(file.getKey());
        // A key that starts with "http" doubles as the address; any other key leaves the task
        // without one, so run fails it with ERROR_NO_URL.
        params.setUrl(file.getKey().startsWith("http") ? file.getKey() : null);
        params.setFilePath(file.getFilePath());
        params.setFileName(file.getFileName());
        params.setHash(file.getHash());
        params.setClassId(file.getClassId());
        return add(params, file) != null;
    }

    /** Queues the download of a song (its URL is fetched when it starts). */
    boolean addSong(KGSong song, String savePath, int quality) {
        if (song == null || TextUtils.isEmpty(song.getHashValue())) {
            return false;
        }
        ParamsWrapper params = new ParamsWrapper();
        // The key is hash plus quality, so hash ABC in quality 2 gives ABC_2, and the same song in
        // another quality is a separate task; removeSongs builds keys the same way.
        params.setKey(song.getHashValue() + "_" + quality);
        params.setHash(song.getHashValue());
        params.setFileName(song.getDisplayName() + "." + (TextUtils.isEmpty(song.getExtName()) ? "mp3" : song.getExtName()));
        params.setFilePath(savePath);
        params.setClassId(CLASS_SONG);
        // The quality is stored as the download type, which decides which typed listeners hear
        // this task.
        params.setDownloadType(quality);
        Task task = add(params, null);
        if (task == null) {
            return false;
        }
        // run needs the song to fetch its URL, since these parameters carry no address.
        task.song = song;
        return true;
    }

    public boolean downloadSongs(KGSong[] songs, int songQuality, long deletePlaylistId) {
        boolean added = false;
        if (songs != null) {
            for (KGSong song : songs) {
                // Songs are added without starting the queue; the answer is true when at least one
                // was added.
                added |= addSong(song, null, songQuality);
            }
        }
        return added;
    }

    public void downloadThirdSong(KGThirdSong song) {
        if (song == null || TextUtils.isEmpty(song.getUrl())) {
            return;
        }
        // The file name is the song name, then " - singer" when there is one, then the extension
        // (mp3 when none), for example Title - Artist.flac.
        String name = song.getSongName() + (TextUtils.isEmpty(song.getSingerName()) ? "" : " - " + song.getSingerName())
                + "." + (TextUtils.isEmpty(song.getExtName()) ? "mp3" : song.getExtName());
        startClassifiedDownload(song.getUrl(), PathConstants.DOWNLOAD_DIR + name, CLASS_SONG, null);
    }

    private synchronized Task add(ParamsWrapper params, DownloadFile file) {
        // A key that is still unfinished is refused; a finished key may be queued again, which
        // drops its finished entry below.
        if (params == null || TextUtils.isEmpty(params.getKey()) || tasks.containsKey(params.getKey())) {
            return null;
        }
        // Without a caller's DownloadFile, one is built from the parameters.
        if (file == null) {
            file = new DownloadFile();
            file.setKey(params.getKey());
            file.setHash(params.getHash());
            file.setFileName(params.getFileName());
            file.setClassId(params.getClassId());
        }
        // An empty path defaults to the download folder plus the file name; the file always gets
        // the final path.
        if (TextUtils.isEmpty(params.getFilePath())) {
            params.setFilePath(PathConstants.DOWNLOAD_DIR + params.getFileName());
        }
        file.setFilePath(params.getFilePath());
        Task task = new Task(params, file);
        finished.remove(task.key);
        tasks.put(task.key, task);
        // Announces the new task as WAITING while the lock is still held.
        notifyState(task);
        return task;
    }

    // ---- running ----

    /** Starts waiting tasks while fewer than maxRunning run (not while suspended). */
    public void startQueue() {
        // Tasks are chosen and marked DOWNLOADING under the lock but started after it is released,
        // since run calls the URL loader and the SDK downloader. For example, with maxRunning 2,
        // one running task and three waiting, only the first waiting task is marked.
        List<Task> toStart = new ArrayList<>();
        synchronized (this) {
            if (suspended) {
                return;
            }
            int running = getRunningCount();
            for (Task task : tasks.values()) {
                // running also counts tasks marked earlier in this pass, so the limit holds for
                // them too.
                if (running >= maxRunning) {
                    break;
                }
                if (task.state == STATE_WAITING) {
                    task.state = STATE_DOWNLOADING;
                    toStart.add(task);
                    running++;
                }
            }
        }
        for (Task task : toStart) {
            run(task);
        }
    }

    private void run(final Task task) {
        String url = task.url;
        // A song task without an address gets its URL through the UrlManager, keyed by the song
        // hash.
        if (TextUtils.isEmpty(url) && task.song != null) {
            UrlManager urls = controller.getUrlManager();
            String hash = task.song.getHashValue();
            // urlAsked keeps to one request per attempt: on a later run, once loading is over, the
            // mark is cleared and an empty answer fails the task instead of asking again.
            if (urls.getUrlInfo(hash) == null && !task.urlAsked) {
                // ask for it now; the task waits for a later start of the queue (the answer starts it)
                task.urlAsked = true;
                urls.loadUrls(new KGSong[]{task.song});
            }
            boolean waiting;
            synchronized (this) {
                waiting = urls.isLoading(hash);
                // Only a task still DOWNLOADING goes back to WAITING; one paused in the meantime
                // stays PAUSED.
                if (waiting && task.state == STATE_DOWNLOADING) {
                    task.state = STATE_WAITING;
                }
            }
            if (waiting) {
                notifyState(task);
                return;
            }
            task.urlAsked = false;
            KGNetSongUrlInfo info = urls.getUrlInfo(hash);
            url = info != null ? info.getUrl() : null;
        }
        // With no address from the parameters or from the URL cache, the task fails with
        // ERROR_NO_URL and the queue moves on.
        if (TextUtils.isEmpty(url)) {
            fail(task, ERROR_NO_URL);
            return;
        }
        task.runningUrl = url;
        File target = new File(task.params.getFilePath());
        // Makes the target folder first so the downloader can write the file.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        notifyState(task);
        DownloadManager.getInstance().download(url, task.params.getFilePath(), new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                DownloadFile file = task.file;
                // Progress is a percent, and the bytes read follow from a known size: 40 percent
                // of 5,000,000 bytes gives 2,000,000. Without a known size, only the notice goes
                // out.
                if (file.getFileSize() > 0) {
                    file.setHaveRead(file.getFileSize() * progress / 100);
                    long now = System.currentTimeMillis();
                    // Speed is the bytes since the previous sample per elapsed second: 500,000
                    // more bytes in 250 ms gives 2,000,000 bytes per second. The first sample only
                    // sets the baseline.
                    if (task.lastTime > 0 && now > task.lastTime) {
                        file.getSpeedInfo().setSpeed((int) ((file.getHaveRead() - task.lastBytes) * 1000 / (now - task.lastTime)));
                    }
                    task.lastBytes = file.getHaveRead();
                    task.lastTime = now;
                }
                notifyState(task);
            }

            @Override
            public void onSuccess(String filePath) {
                // The finished size is taken from the file on disk, and the read count is set to
                // match it.
                long size = new File(filePath).length();
                task.file.setFileSize(size);
                task.file.setHaveRead(size);
                // The move from tasks to finished and the FINISHED state happen under one lock, so
                // no query sees a finished task among the unfinished ones.
                synchronized (DownloadTaskManager.this) {
                    task.state = STATE_FINISHED;
                    tasks.remove(task.key);
                    finished.put(task.key, task);
                }
                notifyState(task);
                // tells the pages (player, lists) that the file of this key is there now
                context.sendBroadcast(new android.content.Intent("com.zaltatro.playerHD.action.download_complete")
                        .putExtra("key", task.key));
                // Fills the slot this task freed.
                startQueue();
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(task, ERROR_DOWNLOAD);
            }

            @Override
            public void onCancel() {
                // A cancelled task keeps the state its canceller gave it; only the queue is
                // restarted.
                startQueue();
            }
        });
    }

    /**
     * A failed task stays in tasks as FAILED, so resumeTask can queue it again; listeners hear
     * onDownloadError here, not a state change.
     */
    private void fail(Task task, int error) {
        synchronized (this) {
            task.state = STATE_FAILED;
        }
        for (DownloadListener2 l : listenersOf(task)) {
            try {
                l.onDownloadError(task.file, error);
            } catch (RemoteException e) {
                // the listener went away
            }
        }
        startQueue();
    }

    // ---- control ----

    public void pauseTask(String key) {
        Task task;
        synchronized (this) {
            task = tasks.get(key);
            // Waiting tasks can be paused too; stopTransfer does nothing for a task with no
            // running URL.
            if (task == null || task.state == STATE_FINISHED) {
                return;
            }
            task.state = STATE_PAUSED;
        }
        stopTransfer(task);
        notifyState(task);
        // Pausing a running task frees a slot for the next waiting one.
        startQueue();
    }

    public void resumeTask(String key) {
        Task task;
        synchronized (this) {
            task = tasks.get(key);
            // Only paused or failed tasks resume. They keep their place in the map, so they start
            // ahead of tasks added after them.
            if (task == null || (task.state != STATE_PAUSED && task.state != STATE_FAILED)) {
                return;
            }
            task.state = STATE_WAITING;
        }
        notifyState(task);
        startQueue();
    }

    public void removeTask(String key) {
        Task task;
        synchronized (this) {
            // Removal sends no state notice and does not touch the finished map.
            task = tasks.remove(key);
        }
        if (task != null) {
            stopTransfer(task);
            startQueue();
        }
    }

    public void deleteTask(ParamsWrapper params) {
        if (params != null) {
            removeTask(params.getKey());
        }
    }

    public synchronized boolean containsTask(ParamsWrapper params) {
        return params != null && (tasks.containsKey(params.getKey()) || finished.containsKey(params.getKey()));
    }

    /** Replaces the parameters of a task that has not started. */
    public void updateTask(ParamsWrapper params) {
        if (params == null) {
            return;
        }
        synchronized (this) {
            Task old = tasks.get(params.getKey());
            // Only a task that is not DOWNLOADING is replaced. It keeps its file, song, listener
            // and state but takes the new address, and its URL request mark and running URL start
            // over.
            if (old == null || old.state == STATE_DOWNLOADING) {
                return;
            }
            Task task = new Task(params, old.file);
            task.song = old.song;
            task.listener = old.listener;
            task.state = old.state;
            // put on an existing key keeps the task's place in the queue.
            tasks.put(task.key, task);
        }
    }

    public void pauseAll() {
        // keys returns a snapshot, so the map changes and startQueue calls inside pauseTask do not
        // disturb the loop; a task started meanwhile is still in the snapshot and gets paused in
        // its turn.
        for (String key : keys(tasks, -1, -1)) {
            pauseTask(key);
        }
    }

    public void resumeAll() {
        for (String key : keys(tasks, -1, -1)) {
            resumeTask(key);
        }
    }

    /** Pauses, resumes or drops the song downloads (class CLASS_SONG). */
    void pauseClass(int classId) {
        for (String key : keys(tasks, classId, -1)) {
            pauseTask(key);
        }
    }

    void resumeClass(int classId) {
        for (String key : keys(tasks, classId, -1)) {
            resumeTask(key);
        }
    }

    void removeClass(int classId) {
        for (String key : keys(tasks, classId, -1)) {
            removeTask(key);
        }
    }

    /** Drops the waiting tasks of a class; answers how many. */
    public int clearWaiting(int classId) {
        int count = 0;
        synchronized (this) {
            // Waiting tasks of the class are dropped without any listener notice; running and
            // paused ones stay.
            for (Iterator<Task> it = tasks.values().iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.state == STATE_WAITING && task.params.getClassId() == classId) {
                    it.remove();
                    count++;
                }
            }
        }
        return count;
    }

    /** Drops the unfinished downloads of these songs in this quality. */
    public void removeSongs(KGSong[] songs, int quality) {
        if (songs == null) {
            return;
        }
        for (KGSong song : songs) {
            if (song != null) {
                // Same key form as addSong: hash, underscore, quality.
                removeTask(song.getHashValue() + "_" + quality);
            }
        }
    }

    /** Starts the first waiting task of a class now, with this listener; 1 if one started, else 0. */
    public int startNext(DownloadListener2 listener, int classId) {
        Task next = null;
        synchronized (this) {
            if (suspended) {
                return 0;
            }
            // Picks the earliest waiting task of the class and starts it even when maxRunning
            // tasks already run; only suspension holds it back.
            for (Task task : tasks.values()) {
                if (task.state == STATE_WAITING && task.params.getClassId() == classId) {
                    next = task;
                    break;
                }
            }
            if (next == null) {
                return 0;
            }
            next.state = STATE_DOWNLOADING;
            if (listener != null) {
                next.listener = listener;
            }
        }
        run(next);
        return 1;
    }

    /** Lets more (delta 1) or fewer (delta -1) tasks run at once. */
    public void changeMaxRunning(int delta) {
        synchronized (this) {
            // Clamped to 1..5, so 5 plus 1 stays 5 and 1 minus 1 stays 1. Lowering the limit stops
            // no running task; it only holds back new starts.
            maxRunning = Math.max(1, Math.min(MAX_RUNNING_LIMIT, maxRunning + delta));
        }
        startQueue();
    }

    public synchronized void clearFinished() {
        finished.clear();
    }

    /** While suspended (no network, leaving) no task starts. */
    public void setSuspended(boolean suspended) {
        synchronized (this) {
            this.suspended = suspended;
        }
        // Lifting the suspension starts waiting tasks at once.
        if (!suspended) {
            startQueue();
        }
    }

    public void release() {
        List<Task> running = new ArrayList<>();
        synchronized (this) {
            // Suspension is set first so that no queue start, such as one from a cancel callback,
            // begins a task. Running tasks go back to WAITING so they can start again later.
            suspended = true;
            for (Task task : tasks.values()) {
                if (task.state == STATE_DOWNLOADING) {
                    task.state = STATE_WAITING;
                    running.add(task);
                }
            }
        }
        for (Task task : running) {
            stopTransfer(task);
        }
        // General listeners are dropped; typed and per-task listeners stay.
        listeners.clear();
    }

    private void stopTransfer(Task task) {
        if (task.runningUrl != null) {
            DownloadManager.getInstance().cancel(task.runningUrl);
            task.runningUrl = null;
        }
    }

    // ---- queries ----

    public synchronized boolean isDownloading(String key) {
        Task task = tasks.get(key);
        return task != null && task.state == STATE_DOWNLOADING;
    }

    public synchronized boolean isWaiting(String key) {
        Task task = tasks.get(key);
        return task != null && task.state == STATE_WAITING;
    }

    public synchronized boolean isPaused(String key) {
        Task task = tasks.get(key);
        return task != null && task.state == STATE_PAUSED;
    }

    public synchronized int getTaskState(String key) {
        Task task = tasks.get(key);
        if (task == null) {
            task = finished.get(key);
        }
        return task == null ? 0 : task.state;
    }

    public synchronized DownloadFile getDownloadFile(String key) {
        Task task = tasks.get(key);
        return task == null ? null : task.file;
    }

    public synchronized DownloadFile getFinishedFile(String key) {
        Task task = finished.get(key);
        return task == null ? null : task.file;
    }

    public synchronized ParamsWrapper getParams(String key) {
        Task task = tasks.get(key);
        return task == null ? null : task.params;
    }

    /** Percent done of the task (100 when finished, 0 when unknown). */
    public synchronized int getProgress(String key) {
        if (finished.containsKey(key)) {
            return 100;
        }
        Task task = tasks.get(key);
        // An unknown size answers 0; otherwise the answer is bytes read over size, so 3,000,000 of
        // 4,000,000 gives 75.
        if (task == null || task.file.getFileSize() <= 0) {
            return 0;
        }
        return (int) (task.file.getHaveRead() * 100 / task.file.getFileSize());
    }

    /** Bytes per second of the running tasks together. */
    public synchronized long getTotalSpeed() {
        long total = 0;
        for (Task task : tasks.values()) {
            if (task.state == STATE_DOWNLOADING) {
                total += task.file.getSpeedInfo().getSpeed();
            }
        }
        return total;
    }

    /** Key of the unfinished task of this song hash, or null. */
    public synchronized String findKeyByHash(String hash) {
        for (Task task : tasks.values()) {
            // The hash match ignores case, and the first unfinished task in added order wins.
            if (hash != null && hash.equalsIgnoreCase(task.params.getHash())) {
                return task.key;
            }
        }
        return null;
    }

    /** Bytes of all unfinished tasks (as far as their sizes are known). */
    public synchronized long getTotalSize() {
        long total = 0;
        for (Task task : tasks.values()) {
            total += task.file.getFileSize();
        }
        return total;
    }

    public synchronized int getTaskCount(int classId) {
        return keys(tasks, classId, -1).length;
    }

    public synchronized int getRunningCount() {
        int count = 0;
        for (Task task : tasks.values()) {
            if (task.state == STATE_DOWNLOADING) {
                count++;
            }
        }
        return count;
    }

    /** The downloaded file of this song hash, or null. */
    public synchronized String getFilePathByHash(String hash) {
        // Only finished tasks are searched, and case is ignored.
        for (Task task : finished.values()) {
            if (hash != null && hash.equalsIgnoreCase(task.params.getHash())) {
                return task.params.getFilePath();
            }
        }
        return null;
    }

    public synchronized String[] getKeysByDownloadType(int downloadType) {
        return keys(tasks, -1, downloadType);
    }

    public synchronized String[] getKeysByClassId(int classId) {
        return keys(tasks, classId, -1);
    }

    public synchronized String[] getFinishedKeysByClassId(int classId) {
        return keys(finished, classId, -1);
    }

    public synchronized String[] getFinishedKeysByDownloadType(int downloadType) {
        return keys(finished, -1, downloadType);
    }

    // classId / downloadType -1: any
    private synchronized String[] keys(Map<String, Task> from, int classId, int downloadType) {
        List<String> keys = new ArrayList<>();
        for (Iterator<Task> it = from.values().iterator(); it.hasNext(); ) {
            Task task = it.next();
            // A negative classId or downloadType matches any value.
            if ((classId < 0 || task.params.getClassId() == classId)
                    && (downloadType < 0 || task.params.getDownloadType() == downloadType)) {
                keys.add(task.key);
            }
        }
        return keys.toArray(new String[0]);
    }

    // ---- listeners ----

    public void addListener(DownloadListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        // Drops the listener from both the general and the typed lists.
        listeners.remove(listener);
        synchronized (typedListeners) {
            typedListeners.remove(listener);
        }
    }

    /** Adds a listener of the tasks of one download type; answers how many such listeners there are. */
    public int registerListener(DownloadListener2 listener, int type) {
        synchronized (typedListeners) {
            if (listener != null) {
                // There is one entry per listener, so registering again replaces its type and the
                // count is of distinct typed listeners.
                typedListeners.put(listener, type);
            }
            return typedListeners.size();
        }
    }

    /** Tells the listeners of the file's task (and all listeners) of a state. */
    public void notifyStateChanged(DownloadFile file, int state, int notifyType) {
        if (file == null) {
            return;
        }
        Task task;
        synchronized (this) {
            task = tasks.get(file.getKey());
            if (task == null) {
                task = finished.get(file.getKey());
            }
        }
        // With no task for the file's key, every general listener is told.
        List<DownloadListener2> targets = task != null ? listenersOf(task) : new ArrayList<>(listeners);
        for (DownloadListener2 l : targets) {
            try {
                l.onDownloadStateChanged(file, state);
            } catch (RemoteException e) {
                // the listener went away
            }
        }
    }

    private void notifyState(Task task) {
        for (DownloadListener2 l : listenersOf(task)) {
            try {
                l.onDownloadStateChanged(task.file, task.state);
            } catch (RemoteException e) {
                // the listener went away
            }
        }
    }

    private List<DownloadListener2> listenersOf(Task task) {
        // Built as a copy: general listeners, then the task's own, then typed ones of the task's
        // download type, each added once even if it is in several lists.
        List<DownloadListener2> result = new ArrayList<>(listeners);
        if (task.listener != null && !result.contains(task.listener)) {
            result.add(task.listener);
        }
        synchronized (typedListeners) {
            for (Map.Entry<DownloadListener2, Integer> e : typedListeners.entrySet()) {
                // The Integer is unboxed for the compare, so equal types match by value.
                if (e.getValue() == task.params.getDownloadType() && !result.contains(e.getKey())) {
                    result.add(e.getKey());
                }
            }
        }
        return result;
    }
}
