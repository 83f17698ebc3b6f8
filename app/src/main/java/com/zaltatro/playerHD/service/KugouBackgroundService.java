/*
 * A bound Android service that does three kinds of background work. It collects trace strings,
 * batches them, and either sends them or appends them to private cache files. It tracks running
 * download tasks in a map and waiting requests in a queue, with each request recorded through a
 * SongDownloadHelper database. It also starts song upload, avatar and cloud-info requests.
 * onCreate builds the work-looper handler, then runs initTracing and then initState; pendingTraces
 * and flushTimer exist only when tracing was picked, and saveAllPending and sendPending need
 * pendingTraces. File reads and writes are serialized on fileLock, and the task map, the queue and
 * the listener list are each locked on themselves.
 */
package com.zaltatro.playerHD.service;

import com.zaltatro.common.service.BaseService;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.codec.util.ByteCodec;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.downloader.DownloadSdk;
import com.zaltatro.downloader.DownloadTask;
import com.zaltatro.downloader.TaskListener;
import com.zaltatro.downloader.TaskObserver;
import com.zaltatro.framework.download.DownloadListener;
import com.zaltatro.framework.download.DownloadManager;
import com.zaltatro.framework.download.DownloadRequest;
import com.zaltatro.framework.download.DownloadRequestCallback;
import com.zaltatro.framework.download.SongDownloadHelper;
import com.zaltatro.framework.statistics.TraceSender;
import com.zaltatro.framework.core.lifecycle.ForegroundTracker;
import com.zaltatro.framework.statistics.trace.TraceEntry;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.PlayerEvent;
import com.zaltatro.playerHD.PlayerState;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.AvatarRequest;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.entity.UploadRequest;
import com.zaltatro.playerHD.net.AvatarDownloader;
import com.zaltatro.playerHD.net.CloudCallback;
import com.zaltatro.playerHD.net.CloudRequest;
import com.zaltatro.playerHD.net.DownloadCallback;
import com.zaltatro.playerHD.net.RequestManager;
import com.zaltatro.playerHD.net.SongUploader;
import com.zaltatro.playerHD.net.UploadListener;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.DimenUtils;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;

import org.apache.http.util.ByteArrayBuffer;

public class KugouBackgroundService extends BaseService implements Observer
{
    public static boolean sRunning = false;
    /**
     * Chosen once per service instance by AppSettings.pickByPercent from the configured percent;
     * when false, pendingTraces and flushTimer stay null.
     */
    private boolean tracingEnabled = false;
    private Timer flushTimer;
    /**
     * Raw trace strings waiting to be batched; the list is also its own lock, shared by addTrace,
     * saveAllPending and sendPending.
     */
    private List pendingTraces;
    /**
     * Each instance writes to its own name of "statistics" plus the creation time in milliseconds
     * plus ".dat". sendCachedFiles selects files by the "statistics" prefix only, so files left by
     * earlier instances are sent as well.
     */
    private String cacheFileName;
    /**
     * Held in seconds and multiplied by 1000 when the Timer is scheduled.
     */
    private int flushIntervalSeconds;
    /**
     * Both sendCachedFiles and saveToFile hold this lock, so a cache file is never read while a
     * record is being appended to it.
     */
    private Object fileLock = new Object();
    private IBinder binder = new ServiceBinder(this);
    private ServiceHandler handler;

    /**
     * Running tasks keyed by request key; a present key means a TaskRunner was started for that
     * task.
     */
    private HashMap taskMap;
    /**
     * Waiting DownloadRequests. removeQueuedTask and isQueued search with a fresh request that has
     * only the key set, so they find a match only if DownloadRequest equality compares keys.
     */
    private Queue taskQueue;
    /**
     * Handed to every task by createTask and queried there by key to restore saved progress.
     */
    SongDownloadHelper database;
    /**
     * notifyListeners casts each entry to DownloadListener, so every registered listener must be
     * one.
     */
    private ArrayList listeners;

    private final int cmdNormal = 1;

    private final int cmdStart = 2;

    private UploadListener uploadListener = new UploadListenerImpl(this);
    private DownloadCallback downloadListener = new DownloadListenerImpl(this);
    private Handler replyHandler = new ReplyHandlerImpl(this);
    private final int cmdUpload = 8;

    /**
     * cmdUpload and cmdCloud carry the same values, 8 and 9, that requestCloudInfo sends as "cmd".
     */
    private final int cmdCloud = 9;
    int maxRetries = 3;
    private Handler uiHandler = null;
    private final int cmdRetry = 1;
    long startTime = System.currentTimeMillis();
    /**
     * Cleared under its own monitor in onDestroy.
     */
    ArrayList songList = new ArrayList();

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The handler is built before initState registers this service with PlayerState, because
        // update() posts to it.
        this.handler = new ServiceHandler(this, getWorkLooper());
        initTracing();
        initState();
    }

    private void initTracing()
    {
        float percent = AppConfig.getInstance().getTracePercent();
        DebugLog.log("KGEasytraceService", "picked percent : " + percent);
        // The result decides tracing for this whole instance; it is not re-evaluated later.
        this.tracingEnabled = AppSettings.pickByPercent(percent);
        this.flushIntervalSeconds = AppConfig.getInstance().getTraceInterval();
        this.cacheFileName = ("statistics" + System.currentTimeMillis() + ".dat");
        DebugLog.log("KGEasytraceService", "picked up : " + this.tracingEnabled);

        if (this.tracingEnabled)
        {
            this.pendingTraces = new ArrayList();
            this.flushTimer = new Timer();
            // The first flush runs one interval after start, and later ones run every interval;
            // for example, 60 seconds gives a delay and period of 60000 ms.
            this.flushTimer.schedule(new FlushTask(this),
                    this.flushIntervalSeconds * 1000,
                    this.flushIntervalSeconds * 1000);
        }

        // InitThread is started only when both the app switch and the connectivity check in
        // isNetworkAvailable pass.
        if (isNetworkAvailable())
        {
            new Thread(new InitThread(this)).start();
        }
    }

    private void initState()
    {
        this.taskMap = new HashMap();
        this.taskQueue = new LinkedList();
        this.listeners = new ArrayList();
        this.database = new SongDownloadHelper(this);
        // Undone by deleteObserver in onDestroy, so update() stops receiving events after
        // destruction.
        PlayerState.getInstance().addObserver(this);

        DownloadSdk.setDebug(DebugLog.isDebug());
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return this.binder;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancelling stops further scheduled flushes, and purge drops the cancelled task. Whatever
        // is still pending is then written to the cache file so a later instance can send it.
        if (this.tracingEnabled)
        {
            this.flushTimer.cancel();
            this.flushTimer.purge();
            saveAllPending();
        }

        // DestroyThread runs on its own thread, so onDestroy does not wait for it.
        new Thread(new DestroyThread(this)).start();

        PlayerState.getInstance().deleteObserver(this);
        this.uiHandler = null;
        synchronized (this.songList)
        {
            this.songList.clear();
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Only a PlayerState event of type 2 whose Integer data is 1 is handled. It removes any
        // pending message 1 and posts a new one 1000 ms later, so a burst of such events 200 ms
        // apart yields one message, 1 s after the last event.
        if ((observable instanceof PlayerState))
        {
            PlayerEvent event = (PlayerEvent)data;
            switch (event.getType())
            {
                case 2:
                    int what = ((Integer)event.getData()).intValue();
                    switch (what)
                    {
                        case 1:
                            this.handler.removeMessages(1);
                            this.handler.sendEmptyMessageDelayed(1, 1000L);
                            break;
                    }

                    break;
            }
        }
    }

    final void startUploadThread()
    {
        new Thread(new UploadThread(this)).start();
    }

    final void startFlushThread()
    {
        new Thread(new FlushThread(this)).start();
    }

    /**
     * TaskThread takes the retry count before songId and cmd, which is a different order from this
     * method's parameters.
     */
    void startTaskThread(int songId, int cmd, int retries)
    {
        new Thread(new TaskThread(this,
                retries, songId, cmd)).start();
    }

    /**
     * Copies hash, display name, singer, file path and duration from the song into an
     * UploadRequest and starts a SongUploader that reports to uploadListener. Any exception while
     * building or starting is ignored, so the caller gets no failure signal.
     */
    void uploadSong(KGSong song)
    {
        SongUploader uploader = new SongUploader(this, this.uploadListener);
        try
        {
            UploadRequest req = new UploadRequest();
            req.setHash(song.getHash());
            req.setDisplayName(song.getDisplayName());
            req.setSinger(song.getSingerName());
            req.setFilePath(song.getFilePath());
            req.setDuration(song.getDuration());
            if (req != null)
            {
                uploader.setRequest(req);
                uploader.start();
            }
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Builds an AvatarRequest from the song's hash, display name and singer, with the pixel size
     * from getAvatarSize and refresh off. Results go to downloadListener, and exceptions are
     * ignored.
     */
    void uploadSongAvatar(KGSong song)
    {
        AvatarDownloader downloader = new AvatarDownloader(this, this.downloadListener);
        try
        {
            AvatarRequest req = new AvatarRequest();
            req.setHash(song.getHash());
            req.setDisplayName(song.getDisplayName());
            req.setSinger(song.getSingerName());
            req.setSize(getAvatarSize());
            req.setRefresh(false);
            if (req != null)
            {
                downloader.setRequest(req);
                downloader.start();
            }
        }
        catch (Exception localException)
        {
        }
    }

    private int getAvatarSize()
    {
        Resources res = getResources();

        // Converts the dimension to whole pixels for the current screen density.
        return res.getDimensionPixelSize(R.dimen.avatar_size);
    }

    /**
     * Stores the entry's content string only when tracing is on. Any exception, such as one from
     * getContent, is logged and the entry is dropped.
     */
    void addTrace(TraceEntry entry)
    {
        try
        {
            if (this.tracingEnabled)
            {
                synchronized (this.pendingTraces)
                {
                    String s = entry.getContent();
                    this.pendingTraces.add(s);
                }
            }
        }
        catch (Exception e)
        {
            DebugLog.logError("trace Task error : " + e.getMessage());
        }
    }

    final void initTraceSdk()
    {
        ForegroundTracker.init(this);
    }

    final boolean isTracing()
    {
        return this.tracingEnabled;
    }

    final boolean isNetworkAvailable()
    {
        // Both the application-level network switch and the device connectivity check must be
        // true.
        return (KugouApplicationHD.isNetworkEnabled())
                && (AppSettings.isNetworkConnected(this));
    }

    /**
     * Sends every private file whose name starts with "statistics", including the file this
     * instance is still appending to. Each file is handled independently, but an exception stops
     * the whole pass and leaves the remaining files for later.
     */
    final void sendCachedFiles()
    {
        synchronized (this.fileLock)
        {
            FileInputStream fis = null;
            try
            {
                String[] files = fileList();
                DebugLog.log("KGEasytraceService", "files : " + files.length);
                for (String file : files)
                {
                    if (file.startsWith("statistics"))
                    {
                        File tmpFile = getFileStreamPath(file);
                        if (tmpFile.exists())
                        {
                            DebugLog.log("KGEasytraceService",
                                    "Cache file length : " + tmpFile.length());
                            TraceSender sender = new TraceSender();
                            byte[] lengths = new byte[4];
                            byte[] contents = new byte[1024];

                            // The stream variable is reused for each file; the finally block
                            // closes whichever stream was opened last.
                            fis = openFileInput(file);
                            // A file is deleted only if every complete record in it was sent; on the first
                            // failed send the rest is skipped and the whole file stays for the
                            // next attempt.
                            boolean succeeded = true;
                            // each record is a 4-byte length followed by its payload
                            while (fis.read(lengths) != -1)
                            {
                                // The length prefix must be decoded by the counterpart of the
                                // DimenUtils.intToBytes call that saveToFile uses to write it.
                                int total = DimenUtils.bytesToInt(lengths);
                                ByteArrayBuffer bab = new ByteArrayBuffer(
                                        total);
                                int readCount = 0;
                                // Reads the payload in chunks of at most 1024 bytes; for example,
                                // a total of 2500 is read as 1024, 1024 and then 452.
                                while (total > 0)
                                {
                                    readCount = total > contents.length ? contents.length
                                            : total;
                                    readCount = fis.read(contents, 0,
                                            readCount);
                                    // End of file inside a payload leaves total above zero, which
                                    // the check below treats as a truncated record.
                                    if (readCount == -1)
                                    {
                                        break;
                                    }
                                    total -= readCount;
                                    bab.append(contents, 0, readCount);
                                }
                                // A record cut short by the end of the file cannot be completed,
                                // so it is dropped and reading of this file stops.
                                if (total > 0)
                                {
                                    break;
                                }
                                // Sends the stored bytes as they are, already encoded by
                                // saveToFile, rather than the trace text.
                                if (!sender.sendBytes(bab.toByteArray()))
                                {
                                    succeeded = false;
                                    break;
                                }
                            }
                            closeQuietly(fis);
                            if (succeeded)
                            {
                                DebugLog.log("KGEasytraceService",
                                        "send cache successfully");
                                // Deletion happens only after the stream is closed above.
                                tmpFile.delete();
                            }
                        }
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                DebugLog.log("KGEasytraceService",
                        "send cache failed: " + e.getMessage());
            }
            finally
            {
                closeQuietly(fis);
            }
        }
    }

    /**
     * Takes a batched copy and clears the list while holding the lock, then writes outside it, so
     * addTrace is not blocked by file I/O. An empty list returns before any file is opened.
     */
    final void saveAllPending()
    {
        List traces = null;
        synchronized (this.pendingTraces)
        {
            if (this.pendingTraces.size() == 0)
            {
                return;
            }

            traces = batchTraces(this.pendingTraces);
            this.pendingTraces.clear();
        }

        Iterator localIterator = traces.iterator();
        while (localIterator.hasNext())
        {
            String content = (String)localIterator.next();
            saveToFile(content);
        }
    }

    /**
     * Appends one record of a 4-byte length then the encoded bytes; MODE_APPEND keeps
     * earlier records in the file.
     */
    private void saveToFile(String content)
    {
        synchronized (this.fileLock)
        {
            FileOutputStream fos = null;
            try
            {
                DebugLog.log("KGEasytraceService", "save content : " + content);
                // MODE_APPEND creates the file on the first write and adds to its end on later
                // writes.
                fos = openFileOutput(this.cacheFileName, MODE_APPEND);

                // The text is converted to GBK bytes and encoded before writing. The length prefix
                // counts the encoded bytes, which is what sendCachedFiles reads back.
                byte[] bytes = ByteCodec.encode(content.getBytes("GBK"), -1);
                fos.write(DimenUtils.intToBytes(bytes.length));
                fos.write(bytes);
                Log.e("tracer", "save length : " + bytes.length);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                DebugLog.log("KGEasytraceService", "save failed");
            }
            finally
            {
                closeQuietly(fos);
            }
        }
    }

    /**
     * Cached files are retried first, then the current pending traces are batched and sent one
     * batch at a time. Each batch that fails is appended to this instance's cache file, so it is
     * retried on the next sendPending or by a later instance.
     */
    final void sendPending()
    {
        DebugLog.log("KGEasytraceService", "send");

        sendCachedFiles();

        List traces = null;
        synchronized (this.pendingTraces)
        {
            if (this.pendingTraces.size() == 0)
            {
                return;
            }

            traces = batchTraces(this.pendingTraces);
            this.pendingTraces.clear();
        }

        TraceSender sender = new TraceSender();
        Iterator localIterator = traces.iterator();
        while (localIterator.hasNext())
        {
            String content = (String)localIterator.next();
            boolean result = sender.send(content);
            if (result)
                continue;
            DebugLog.log("KGEasytraceService", "send failed, and save");
            saveToFile(content);
        }
    }

    /**
     * Appends each trace followed by CR LF and starts a new batch as soon as the length exceeds
     * 4096, so a batch can overrun 4096 by its last trace. For example, traces of 3000 and 2000
     * characters give one batch of 5004. An empty input gives an empty list.
     */
    private List batchTraces(List traces)
    {
        List mergedTraces = new ArrayList();
        StringBuilder cacheBuffer = new StringBuilder();
        for (Iterator localIterator = traces.iterator(); localIterator.hasNext();)
        {
            String trace = (String)localIterator.next();
            cacheBuffer.append(trace).append('\r').append('\n');
            if (cacheBuffer.length() > 4096)
            {
                mergedTraces.add(cacheBuffer.toString());
                cacheBuffer = new StringBuilder();
            }
        }
        if (cacheBuffer.length() != 0)
            mergedTraces.add(cacheBuffer.toString());
        return mergedTraces;
    }

    private void closeQuietly(Closeable closeable)
    {
        // Null is accepted, and a failing close is ignored so cleanup in finally blocks cannot
        // throw.
        if (closeable != null)
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
            }
    }

    private boolean submitRequest(String key, String url,
            TaskListener listener)
    {
        DownloadRequest req = new DownloadRequest();
        req.setKey(key);
        req.setType(0);
        req.setTitle(key);
        req.setUrl(url);
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        req.setFileName(fileName);

        return submitTask(req, listener);
    }

    /**
     * Same as submitRequest except that the caller chooses the type instead of 0.
     */
    final boolean submitRequestWithType(String key, String url, int type, TaskListener listener)
    {
        DownloadRequest req = new DownloadRequest();
        req.setKey(key);
        req.setType(type);
        req.setTitle(key);
        req.setUrl(url);
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        req.setFileName(fileName);
        return submitTask(req, listener);
    }

    final boolean submitTask(DownloadRequest request, TaskListener listener)
    {
        // This is the only false result. Once the network is enabled, the method returns true even
        // when the key is already running and nothing new starts.
        if (!KugouApplicationHD.isNetworkEnabled())
        {
            return false;
        }

        // createTask runs before the duplicate check, so the database row is inserted or updated
        // even for a key that is already in taskMap.
        DownloadTask task = createTask(request);

        DownloadInfo info = task.getInfo();
        // For type 1 tasks, a new resource 1 becomes 3 when the stored row has resource 2 or 3. A
        // new resource 2 becomes 3 when the key equals the one built from the current user's email
        // and id. Non-numeric resource strings make parseInt throw.
        if (info.getType() == 1)
        {
            int resource = -1;
            if (info.getResource() != null)
                resource = Integer.parseInt(info.getResource());
            if ((resource == 1) || (resource == 2))
            {
                String key = info.getKey();
                DownloadInfo temp = PlaylistDao.getDownloadInfo(this, key);
                if ((temp != null) && (temp.getResource() != null))
                {
                    int lastResource = Integer.parseInt(temp.getResource());
                    if (resource == 1)
                    {
                        if ((lastResource == 2) || (lastResource == 3))
                        {
                            info.setResource(String.valueOf(3));
                        }
                    }
                    else
                    {
                        String curEmail = PlayerUtils.getUserEmail();
                        String curUid = PlayerUtils.getUserId();
                        String playingSongKey = DownloadManager.buildKey(curEmail, curUid);
                        if ((playingSongKey != null) && (playingSongKey.equalsIgnoreCase(key)))
                        {
                            info.setResource(String.valueOf(3));
                        }
                    }
                }
            }
        }

        // A caller-supplied listener is also cast to TaskObserver, so it must implement both;
        // without one, a new DownloadListener serves as both.
        if (listener != null)
        {
            task.setTaskListener(listener);
            task.setTaskObserver((TaskObserver)listener);
        }
        else
        {
            DownloadListener downloadListener = new DownloadListener();
            task.setTaskListener(downloadListener);
            task.setTaskObserver(downloadListener);
        }
        String id = request.getKey();
        synchronized (this.taskMap)
        {
            // The check and the insert happen under one lock, so two submissions with the same key
            // start at most one runner.
            if (!this.taskMap.containsKey(id))
            {
                this.taskMap.put(id, task);
                runTask(task, request, listener);
            }
        }

        return true;
    }

    /**
     * Creates the task first, which inserts or updates its database row, and then appends the
     * request. It returns false when an equal request is already queued.
     */
    private boolean enqueueTask(DownloadRequest request)
    {
        synchronized (this.taskQueue)
        {
            if (!this.taskQueue.contains(request))
            {
                createTask(request);
                return this.taskQueue.offer(request);
            }

            return false;
        }
    }

    void cancelTask(String id)
    {
        synchronized (this.taskMap)
        {
            // The task leaves the map before it is cancelled; an unknown id does nothing.
            DownloadTask task = (DownloadTask)this.taskMap.remove(id);
            if (task != null)
            {
                task.cancel();
            }
        }
    }

    void removeQueuedTask(String id)
    {
        synchronized (this.taskQueue)
        {
            DownloadRequest request = new DownloadRequest();
            request.setKey(id);
            this.taskQueue.remove(request);
        }
    }

    final void removeTaskEntry(String key)
    {
        synchronized (this.taskMap)
        {
            this.taskMap.remove(key);
        }
    }

    final boolean hasTask(String key)
    {
        synchronized (this.taskMap)
        {
            return this.taskMap.containsKey(key);
        }
    }

    final boolean isQueued(String key)
    {
        synchronized (this.taskQueue)
        {
            DownloadRequest request = new DownloadRequest();
            request.setKey(key);
            return this.taskQueue.contains(request);
        }
    }

    final DownloadInfo getTaskInfo(String key)
    {
        DownloadTask task = null;
        // Only the lookup holds the lock; getInfo is called after releasing it.
        synchronized (this.taskMap)
        {
            task = (DownloadTask)this.taskMap.get(key);
        }

        if (task != null)
        {
            return task.getInfo();
        }

        return null;
    }

    private void runTask(DownloadTask task, DownloadRequest request,
            TaskListener listener)
    {
        new TaskRunner(this, task,
                request, listener).start();
    }

    /**
     * Polls the head request and submits it with the given listener. The request has left the
     * queue whatever submitTask returns, and the result is true whenever the queue was not empty.
     */
    boolean dispatchNext(TaskListener listener)
    {
        synchronized (this.taskQueue)
        {
            if (this.taskQueue.size() > 0)
            {
                DownloadRequest request = (DownloadRequest)this.taskQueue.poll();
                submitTask(request, listener);

                return true;
            }
        }

        return false;
    }

    void addListener(TaskListener listener)
    {
        synchronized (this.listeners)
        {
            if (!this.listeners.contains(listener))
            {
                this.listeners.add(listener);
            }
        }
    }

    void removeListener(TaskListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.remove(listener);
        }
    }

    /**
     * stateCode 1 reports progress and 2 reports a state change; any other code calls nothing. The
     * callbacks run while the listener list is locked.
     */
    void notifyListeners(DownloadInfo info, int error, int stateCode)
    {
        synchronized (this.listeners)
        {
            int size = this.listeners.size();
            for (int i = 0; i < size; i++)
            {
                DownloadListener listener = (DownloadListener)this.listeners.get(i);
                if (stateCode == 1)
                {
                    listener.onProgressChanged(info, error);
                }
                else if (stateCode == 2)
                {
                    listener.onStateChanged(info, error);
                }
            }
        }
    }

    /**
     * Returns 0 for an unknown key or a total of 0 or less. The sizes are narrowed to int and the
     * percentage is computed in long; for example, 3,000,000 of 4,000,000 gives 300,000,000 /
     * 4,000,000 = 75.
     */
    final int getProgress(String key)
    {
        synchronized (this.taskMap)
        {
            if (this.taskMap.containsKey(key))
            {
                DownloadInfo info = ((DownloadTask)this.taskMap.get(key)).getInfo();
                int progress = (int)info.getDownloadedSize();
                int total = (int)info.getTotalSize();
                if (total > 0)
                {
                    return (int)((long)progress * 100 / total);
                }
            }
        }

        return 0;
    }

    /**
     * Builds a task from the request and sets quality, resource and duration only for type 1. When
     * a row with the same key exists, its id, downloaded size, path, state and total size are
     * copied into the new info. Otherwise the info is inserted and given the new row id.
     */
    private DownloadTask createTask(DownloadRequest request)
    {
        String id = request.getKey();
        int type = request.getType();
        String album = request.getAlbum();
        String title = request.getTitle();
        String url = request.getUrl();
        long size = request.getSize();
        int quality = request.getQuality();
        int resource = request.getResource();
        long duration = request.getDuration();
        DownloadTask task = new DownloadTask(album, title, url, size, id);

        task.setCallback(new DownloadRequestCallback(request));
        task.init();

        DownloadInfo info = task.getInfo();
        info.setType(type);
        if (type == 1)
        {
            info.setQuality(String.valueOf(quality));
            info.setResource(String.valueOf(resource));
            info.setDuration(String.valueOf(duration));
        }

        task.setDatabase(this.database);
        String[] argu = { id };
        List infoList = this.database.query("key = ? ", argu);
        if ((infoList != null) && (infoList.size() > 0))
        {
            DownloadInfo savedInfo = (DownloadInfo)infoList.get(0);
            info.setId(savedInfo.getId());
            info.setDownloadedSize(savedInfo.getDownloadedSize());
            info.setFilePath(savedInfo.getFilePath());
            info.setState(savedInfo.getState());
            info.setTotalSize(savedInfo.getTotalSize());
            savedInfo.getState();
            // For a resource 2 request, a saved resource of 2 or 3 is left as it is; any other
            // saved value is overwritten with 2 and written back.
            if (resource == 2)
            {
                if (savedInfo.getResource() != null)
                {
                    int savedResource = Integer.parseInt(savedInfo.getResource());
                    if ((savedResource == 2) || (savedResource == 3))
                    {
                        return task;
                    }
                    savedInfo.setResource(String.valueOf(resource));
                    this.database.update(savedInfo);
                }
            }
        }
        else
        {
            info.setId(this.database.insert(info));
        }

        return task;
    }

    /**
     * The queue is emptied first so nothing new is dispatched, then each running task is cancelled
     * and the map cleared. Listeners are removed only when clearExternal is true.
     */
    void clearTasks(boolean clearExternal)
    {
        synchronized (this.taskQueue)
        {
            this.taskQueue.clear();
        }
        synchronized (this.taskMap)
        {
            if (this.taskMap != null)
            {
                Set keys = this.taskMap.keySet();
                Iterator localIterator = keys.iterator();
                while (localIterator.hasNext())
                {
                    String key = (String)localIterator.next();
                    DownloadTask task = (DownloadTask)this.taskMap.get(key);
                    task.cancel();
                }
                this.taskMap.clear();
            }
        }

        if (clearExternal)
        {
            synchronized (this.listeners)
            {
                this.listeners.clear();
            }
        }
    }

    void postStatus(int status)
    {
        // Sends message 1 with the status in arg1 to replyHandler.
        this.replyHandler.obtainMessage(1, status,
                0).sendToTarget();
    }

    final void requestCloudInfo(String hash)
    {
        // A null or empty hash sends nothing.
        if (!TextUtils.isEmpty(hash))
        {
            Hashtable params = new Hashtable();
            // High quality selects cmd 9 with type "mp3"; otherwise cmd 8 with "m4a".
            int cmd = AppSettings.isNetPlayHighQuality(this) ? 9
                    : 8;
            String cloudType = cmd == 9 ? "mp3"
                        : "m4a";

            params.put("cmd", Integer.valueOf(cmd));
            params.put("hash", hash);
            // The request key is HashUtil's hash of the song hash followed by a fixed suffix.
            String key = new HashUtil().hash(hash + "YOUR_CLOUD_SALT");
            params.put("key", key);
            params.put("pid", Integer.valueOf(2));

            CloudRequest request = new CloudRequest();
            CloudCallback callback = new CloudCallback(hash, cloudType);
            request.setParams(params);
            try
            {
                // A failure to send is only printed; no callback is made for it.
                RequestManager.getInstance().send(request, callback);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty array is ignored; otherwise the whole array goes to a SongDownloadThread on
     * a new thread.
     */
    void startSongUploads(KGSong[] songs)
    {
        if ((songs == null) || (songs.length <= 0))
            return;
        new Thread(new SongDownloadThread(this, songs)).start();
    }

    /**
     * A null or empty array is ignored; otherwise the whole array goes to a SongAvatarThread on a
     * new thread.
     */
    void startSongDownloads(KGSong[] songs)
    {
        if ((songs == null) || (songs.length <= 0))
            return;
        new Thread(new SongAvatarThread(this, songs)).start();
    }
}
