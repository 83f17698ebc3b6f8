/*
 * Background service that gives bound clients download, playlist, song URL and batched database
 * operations through one binder, whose methods mostly forward to managers built in onCreate.
 * Network state notifications are debounced through a handler on the work looper and clear the
 * download suspension; doBeforeExit suspends downloads again, releases the managers and stops
 * listening. Content provider operations are collected per key under a lock and later applied as
 * one batch that returns row ids. A separate looper thread loads ringtones and then watches media
 * and system settings for changes.
 */
package com.zaltatro.framework.service;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.zaltatro.android.common.entity.KGNetSongUrlInfo;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.KGThirdSong;
import com.zaltatro.android.common.entity.ParamsWrapper;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.common.business.unicom.MonthlyProxyThrafficReceiver;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.service.BaseService;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.network.NetworkStateObservable;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.framework.service.playlist.PlaylistManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class KugouBackgroundService extends BaseService implements Observer {
    /**
     * Static, and written by the loader thread started in onCreate. It stays null until that load
     * assigns it, or for good if the load throws first, and getRingtones returns it as it is.
     */
    private static List<PackRingtone> ringtones = null;
    private static boolean ready = false;
    private final int serviceMode = 1;

    /**
     * Binder that onBind returns to clients. playerManager holds the DownloadController singleton,
     * so the methods that call DownloadController.getInstance() directly reach the same object as
     * those using playerManager.
     */
    class RemoteServiceBinder extends KugouBackgroundServiceApi.BackgroundServiceStub {

        @Override
        public boolean startDownload(String resUrl, String filePath, DownloadListener2 listener) {
            return downloadManager.startDownload(resUrl, filePath, listener);
        }

        @Override
        public boolean startClassifiedDownload(String resUrl, String filePath, int classId, DownloadListener2 listener) {
            return downloadManager.startClassifiedDownload(resUrl, filePath, classId, listener);
        }

        @Override
        public boolean startDownloadWithListener(ParamsWrapper paramsWrapper, DownloadListener2 listener) {
            return downloadManager.startDownloadWithListener(paramsWrapper, listener);
        }

        @Override
        public boolean addTask(ParamsWrapper paramsWrapper) {
            return downloadManager.addTask(paramsWrapper);
        }

        @Override
        public boolean enqueueTask(ParamsWrapper paramsWrapper) {
            return downloadManager.enqueueTask(paramsWrapper);
        }

        @Override
        public void pauseTask(String key) {
            downloadManager.pauseTask(key);
        }

        @Override
        public void startQueue() {
            // Starts the shared DownloadController queue directly rather than going through
            // downloadManager.
            DownloadController.getInstance().startQueue(false);
        }

        @Override
        public void resumeTask(String key) {
            downloadManager.resumeTask(key);
        }

        @Override
        public boolean isDownloading(String key) {
            return downloadManager.isDownloading(key);
        }

        @Override
        public boolean isWaiting(String key) {
            return downloadManager.isWaiting(key);
        }

        @Override
        public boolean isPaused(String key) {
            return downloadManager.isPaused(key);
        }

        @Override
        public DownloadFile getDownloadFile(String key) {
            return downloadManager.getDownloadFile(key);
        }

        @Override
        public DownloadFile getFinishedFile(String key) {
            return downloadManager.getFinishedFile(key);
        }

        @Override
        public ParamsWrapper getParams(String key) {
            return downloadManager.getParams(key);
        }

        @Override
        public void removeTask(String key) {
            downloadManager.removeTask(key);
        }

        @Override
        public int addDownloadFiles(DownloadFile[] downloadFiles) {
            return downloadManager.addDownloadFiles(downloadFiles);
        }

        @Override
        public int registerListener(DownloadListener2 listener, int type) {
            return downloadManager.registerListener(listener, type);
        }

        @Override
        public long getTotalSize() {
            return downloadManager.getTotalSize();
        }

        @Override
        public void addListener(DownloadListener2 listener) {
            downloadManager.addListener(listener);
        }

        @Override
        public void removeListener(DownloadListener2 listener) {
            downloadManager.removeListener(listener);
        }

        @Override
        public void notifyStateChanged(DownloadFile file, int state, int notifyType) {
            downloadManager.notifyStateChanged(file, state, notifyType);
        }

        @Override
        public int getTaskState(String key) {
            return downloadManager.getTaskState(key);
        }

        @Override
        public void updateTask(ParamsWrapper paramsWrapper) {
            downloadManager.updateTask(paramsWrapper);
        }

        @Override
        public void addSongs(KGSong[] songs) {
            playlistManager.addSongs(songs);
        }

        @Override
        public void sync() {
            playlistManager.sync();
        }

        @Override
        public void onNetworkChanged(boolean online) {
            com.zaltatro.common.network.monitor.NetworkMonitor.getInstance().refresh();
        }

        @Override
        public void pauseAll() {
            downloadManager.pauseAll();
        }

        @Override
        public void resumeAll() {
            downloadManager.resumeAll();
        }

        @Override
        public int getTaskCount(int classId) {
            return downloadManager.getTaskCount(classId);
        }

        @Override
        public void clearFinished() throws RemoteException {
            downloadManager.clearFinished();
        }

        @Override
        public void deleteTask(ParamsWrapper paramsWrapper) throws RemoteException {
            downloadManager.deleteTask(paramsWrapper);
        }

        @Override
        public boolean containsTask(ParamsWrapper paramsWrapper) throws RemoteException {
            return downloadManager.containsTask(paramsWrapper);
        }

        @Override
        public void pauseSongDownloads() throws RemoteException {
            // Song downloads tied to playback go through the DownloadController, while generic
            // tasks keyed by string go through downloadManager.
            playerManager.pauseSongDownloads();
        }

        @Override
        public void resumeSongDownloads() throws RemoteException {
            playerManager.resumeSongDownloads();
        }

        @Override
        public void downloadByHash(String title, String hash, String extName, int quality, boolean isPlaylist)
                throws RemoteException {
            playerManager.downloadByHash(title, hash, extName, quality, isPlaylist);
        }

        @Override
        public void downloadWithSavePath(String title, String downloadHash, String songHashValue, String extName,
                String savePath, int quality, int isfreeSong, boolean isPlaylist) throws RemoteException {
            playerManager.downloadWithSavePath(title, downloadHash, songHashValue, extName, savePath, quality,
                    isfreeSong, isPlaylist);
        }

        @Override
        public void cancelSongDownloads() throws RemoteException {
            playerManager.cancelSongDownloads();
        }

        @Override
        public void downloadToPath(String title, String hash, String extName, String savePath, int quality)
                throws RemoteException {
            playerManager.downloadToPath(title, hash, extName, savePath, quality);
        }

        @Override
        public void addDownloadFile(DownloadFile file, boolean showTips) throws RemoteException {
            playerManager.addDownloadFile(file, showTips);
        }

        @Override
        public boolean downloadKGSong(KGSong song, String savePath, int songQuality, int from, boolean showTips)
                throws RemoteException {
            // Maps the client's integer quality to SongQuality: 0 gives LOW, 2 gives HIGHEST, 3
            // gives SUPER, and any other value, including 1 or -1, keeps HIGH.
            SongQuality quality = SongQuality.QUALITY_HIGH;
            if (songQuality == 0) {
                quality = SongQuality.QUALITY_LOW;
            } else if (songQuality == 2) {
                quality = SongQuality.QUALITY_HIGHEST;
            } else if (songQuality == 3) {
                quality = SongQuality.QUALITY_SUPER;
            }
            return playerManager.downloadKGSong(song, savePath, quality, from, showTips, null);
        }

        @Override
        public boolean downloadKGSongs(KGSong[] songs, String saveDir, int songQuality) throws RemoteException {
            // Same mapping as downloadKGSong, so 3 becomes QUALITY_SUPER and 5 falls back to
            // QUALITY_HIGH.
            SongQuality quality = SongQuality.QUALITY_HIGH;
            if (songQuality == 0) {
                quality = SongQuality.QUALITY_LOW;
            } else if (songQuality == 2) {
                quality = SongQuality.QUALITY_HIGHEST;
            } else if (songQuality == 3) {
                quality = SongQuality.QUALITY_SUPER;
            }
            playerManager.downloadKGSongs(songs, saveDir, quality);
            return false;
        }

        @Override
        public void putUrlInfo(String key, KGNetSongUrlInfo netSongUrlInfo) throws RemoteException {
            // The UrlManager is fetched from playerManager on each call rather than held here, so
            // all four URL methods act on whatever instance the controller returns.
            UrlManager urlManager = playerManager.getUrlManager();
            urlManager.putUrlInfo(key, netSongUrlInfo);
        }

        @Override
        public void clearUrls() throws RemoteException {
            UrlManager urlManager = playerManager.getUrlManager();
            urlManager.clear();
        }

        @Override
        public void loadUrls(KGSong[] songs) throws RemoteException {
            UrlManager urlManager = playerManager.getUrlManager();
            urlManager.loadUrls(songs);
        }

        @Override
        public int getUrlCount() throws RemoteException {
            UrlManager urlManager = playerManager.getUrlManager();
            return urlManager.getSize();
        }

        @Override
        @Deprecated
        public void clearBitmap() throws RemoteException {
            com.zaltatro.android.app.bitmap.BitmapCache.clear();
        }

        @Override
        @Deprecated
        public Bitmap getBitmap() throws RemoteException {
            return com.zaltatro.android.app.bitmap.BitmapCache.getBitmap();
        }

        @Override
        public void setBuffering(boolean isBuffer) throws RemoteException {
            playerManager.setBuffering(isBuffer);
        }

        @Override
        public boolean isBuffering() throws RemoteException {
            return playerManager.isBuffering();
        }

        @Override
        public long querySongSize(String hash, String extName, int quality) throws RemoteException {
            return songUrlLoader.querySongSize(hash, extName, quality);
        }

        @Override
        public void updateSongs(KGSong[] kgSongs) throws RemoteException {
        }

        @Override
        public void downloadSongs(KGSong[] kgSongs, int songQuality, long deletePlaylistId) throws RemoteException {
            // The shared queue is started only when downloadSongs reports true; on false nothing
            // is started.
            boolean flag = downloadManager.downloadSongs(kgSongs, songQuality, deletePlaylistId);
            if (flag) {
                DownloadController.getInstance().startQueue(false);
            }
        }

        @Override
        public void cancelDownload(String key) throws RemoteException {
            DownloadController.getInstance().cancelDownload(key);
        }

        @Override
        public String getFilePathByHash(String hash) throws RemoteException {
            return downloadManager.getFilePathByHash(hash);
        }

        @Override
        public String[] getKeysByDownloadType(int downloadType) throws RemoteException {
            return downloadManager.getKeysByDownloadType(downloadType);
        }

        @Override
        public String[] getKeysByClassId(int classId) throws RemoteException {
            return downloadManager.getKeysByClassId(classId);
        }

        @Override
        public String[] getFinishedKeysByClassId(int classId) throws RemoteException {
            return downloadManager.getFinishedKeysByClassId(classId);
        }

        @Override
        public String[] getFinishedKeysByDownloadType(int downloadType) throws RemoteException {
            return downloadManager.getFinishedKeysByDownloadType(downloadType);
        }

        @Override
        public void addPendingOperations(List<KGContentProviderOperation> datas, String operationKey)
                throws RemoteException {
            // Delegates to the outer service, so every client shares one batch map and one lock.
            KugouBackgroundService.this.addPendingOperations(datas, operationKey);
        }

        @Override
        public long[] applyPendingOperations(String authority, String operationKey) throws RemoteException {
            return KugouBackgroundService.this.applyPendingOperations(authority, operationKey);
        }

        @Override
        public void updatePcProgress(int now, boolean isClear) throws RemoteException {
        }

        @Override
        public int getPcState() throws RemoteException {
            return 0;
        }

        @Override
        public String getPcName() throws RemoteException {
            return "";
        }

        @Override
        public String getPcAddress() throws RemoteException {
            return "";
        }

        @Override
        public int getPcPort() throws RemoteException {
            return 0;
        }

        @Override
        public int getPcTransferCount() throws RemoteException {
            return 0;
        }

        @Override
        public int getRunningCount() throws RemoteException {
            return downloadManager.getRunningCount();
        }

        @Override
        public int getPcTransferProgress() throws RemoteException {
            return 0;
        }

        @Override
        public boolean isPcConnected() throws RemoteException {
            return false;
        }

        @Override
        public void disconnectPc() throws RemoteException {
        }

        @Override
        public void saveWhenExit() throws RemoteException {
            KugouBackgroundService.this.saveWhenExit();
        }

        @Override
        public void doBeforeExit() throws RemoteException {
            KugouBackgroundService.this.doBeforeExit();
        }

        @Override
        public void connectPc(String pcIpAddr, int pcPort) throws RemoteException {
        }

        @Override
        public void respondPcRequest(boolean positive) throws RemoteException {
        }

        @Override
        public void downloadThirdSong(KGThirdSong kgThirdSong) throws RemoteException {
            downloadManager.downloadThirdSong(kgThirdSong);
        }

        @Override
        public PcMusic[] getPcMusics() throws RemoteException {
            return null;
        }

        @Override
        public void traceSong(String key) throws RemoteException {
            // The key is reported only while tracing is enabled; otherwise the call does nothing.
            if (com.zaltatro.common.service.util.CommonServiceUtil.isTraceEnabled()) {
                com.zaltatro.framework.statistics.easytrace.task.SongTraceTask.report(key);
            }
        }

        @Override
        public List<PackRingtone> getRingtones() throws RemoteException {
            return ringtones;
        }

        @Override
        public void setCanSync(boolean can) throws RemoteException {
            playlistManager.setCanSync(can);
        }

        @Override
        public boolean canSync() throws RemoteException {
            return playlistManager.canSync();
        }

        @Override
        public void onRingtonesChanged() throws RemoteException {
        }

        @Override
        public boolean addDBExistToWaittingQueue(ParamsWrapper paramsWrapper) throws RemoteException {
            // Takes the same enqueueTask path as enqueueTask above.
            return downloadManager.enqueueTask(paramsWrapper);
        }

        @Override
        public void clearMusicPlayWaittingQueue() throws RemoteException {
            // Makes the same call as cancelSongDownloads.
            playerManager.cancelSongDownloads();
        }

        @Override
        public int clearWaittingQueue(int classId) throws RemoteException {
            return downloadManager.clearWaiting(classId);
        }

        @Override
        public int getProgress(String key) throws RemoteException {
            return downloadManager.getProgress(key);
        }

        @Override
        public long getTotalDownloadingSpeed() throws RemoteException {
            return downloadManager.getTotalSpeed();
        }

        @Override
        public String isDownloadingByHash(String hash) throws RemoteException {
            // Returns the key that the task manager finds for the hash, not a yes or no flag.
            return downloadManager.findKeyByHash(hash);
        }

        @Override
        public void removeDownloadSongs(KGSong[] songs, int downloadQuality, long newPlaylistId) throws RemoteException {
            downloadManager.removeSongs(songs, downloadQuality);
        }

        @Override
        public int startNextDownload(DownloadListener2 listener, int classId) throws RemoteException {
            return downloadManager.startNext(listener, classId);
        }

        @Override
        public void speedUp() throws RemoteException {
            // Passes +1 to changeMaxRunning, and speedDown below passes -1.
            downloadManager.changeMaxRunning(1);
        }

        @Override
        public void speedDown() throws RemoteException {
            downloadManager.changeMaxRunning(-1);
        }

        // PC transfer is not served by this service (as getPcName/connectPc above).
        @Override
        public String getTransferType() throws RemoteException {
            return "";
        }

        @Override
        public void transferViaUSB() throws RemoteException {
        }

        @Override
        public void sendSelfDescribeMsg() throws RemoteException {
        }

    }

    @Override
    public void onCreate() {
        LogUtil.log("exit", "background service created");
        super.onCreate();

        // Registered here for connectivity changes and unregistered in onDestroy, so each created
        // instance registers exactly once.
        trafficReceiver = new MonthlyProxyThrafficReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(trafficReceiver, filter);
        // The handler must exist before this service subscribes to NetworkStateObservable below,
        // because update posts messages to it.
        netHandler = new NetChangeHandler(getWorkLooper());

        // The singleton has to be fetched before DownloadTaskManager is built, since that manager
        // is constructed with it.
        playerManager = DownloadController.getInstance();
        downloadManager = new DownloadTaskManager(this, playerManager);
        playlistManager = new PlaylistManager(this);
        songUrlLoader = new SongUrlLoader(this);
        // init runs right after construction, before any binder call can reach querySongSize.
        songUrlLoader.init();

        // From here on, update can be called with network notifications.
        NetworkStateObservable.getInstance().addObserver(this);
        com.zaltatro.common.network.monitor.NetworkMonitor.getInstance().start();
        // Because the broadcast is sticky, receivers registered later still get the last "created"
        // intent.
        sendStickyBroadcast(new Intent("com.zaltatro.playerHD.action.background_service_created"));
        // Ringtone loading runs off the main thread, and afterwards the same thread becomes a
        // looper thread for the content observers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure in loading or updating the defaults is only printed, and the thread
                // still goes on to register the observers.
                try {
                    ringtones = com.zaltatro.common.module.ringtone.RingtoneUtil.loadRingtones(KugouBackgroundService.this);
                    defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(KugouBackgroundService.this,
                            RingtoneManager.TYPE_RINGTONE);
                    defaultNotificationUri = RingtoneManager.getActualDefaultRingtoneUri(KugouBackgroundService.this,
                            RingtoneManager.TYPE_NOTIFICATION);
                    defaultAlarmUri = RingtoneManager.getActualDefaultRingtoneUri(KugouBackgroundService.this,
                            RingtoneManager.TYPE_ALARM);
                    com.zaltatro.common.module.ringtone.RingtoneUtil.updateDefaultRingtones(KugouBackgroundService.this,
                            defaultRingtoneUri, defaultNotificationUri, defaultAlarmUri, ringtones);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // prepare must come before new Handler() below so that each handler binds to this
                // thread's looper; without a looper, Handler construction throws.
                Looper.prepare();
                // The true flag also reports changes to descendant URIs, such as a single audio
                // item under the external media URI.
                getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
                        new MediaObserver(new Handler()));
                getContentResolver().registerContentObserver(Uri.parse("content://settings/system"), true,
                        new MediaObserver(new Handler()));
                // loop blocks for the rest of the thread's life and delivers observer callbacks
                // here; nothing in this class quits it, so run does not return.
                Looper.loop();
            }

        }).start();
    }

    /**
     * ContentObserver whose callbacks are posted to the handler passed in, which in onCreate
     * belongs to the loader thread.
     */
    class MediaObserver extends ContentObserver {

        public MediaObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (ready) {
                return;
            }
        }

    }

    /**
     * Default ringtone, notification and alarm URIs, read once by the loader thread; each may be
     * null when no default is set.
     */
    private Uri defaultRingtoneUri;
    private Uri defaultNotificationUri;
    private Uri defaultAlarmUri;

    /**
     * Creates the batch map and its lock at construction, so they exist before any binder call;
     * the empty byte array serves only as a monitor.
     */
    public KugouBackgroundService() {
        this.pendingOperations = new HashMap<String, List<KGContentProviderOperation>>();
        this.operationLock = new byte[0];
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not examined.
        return START_STICKY;
    }

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    MonthlyProxyThrafficReceiver trafficReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.log("exit", "background service onBind");
        // Every bind gets the same binder instance, created together with the service.
        return binder;
    }

    @Override
    public void onDestroy() {
        // The exited flag is set before the base class teardown runs and before the receiver is
        // unregistered.
        BackgroundServiceUtil.setExited(true);
        super.onDestroy();
        unregisterReceiver(trafficReceiver);
        LogUtil.log("exit", "background service onDestroy");
    }

    private void saveWhenExit() {
        LogUtil.log("exit", "background service saveWhenExit");
        LogUtil.log("exit", "background service saveWhenExit end");
    }

    /**
     * Reached from the binder's doBeforeExit. Downloads are suspended before the two managers are
     * released, and leaving NetworkStateObservable stops update from scheduling new resume
     * messages.
     */
    private void doBeforeExit() {
        LogUtil.log("exit", "background service doBeforeExit");
        downloadManager.setSuspended(true);
        playerManager.release();

        if (downloadManager != null) {
            downloadManager.release();
        }
        NetworkStateObservable.getInstance().deleteObserver(this);
        com.zaltatro.common.network.monitor.NetworkMonitor.getInstance().stop();
        LogUtil.log("exit", "background service doBeforeExit end");
    }

    private final IBinder binder = new RemoteServiceBinder();
    private NetChangeHandler netHandler;
    private DownloadController playerManager;
    private DownloadTaskManager downloadManager;
    private PlaylistManager playlistManager;
    private SongUrlLoader songUrlLoader;

    /**
     * Runs on the work looper given in onCreate; message 1 clears the download manager's
     * suspension, and every other message is ignored.
     */
    class NetChangeHandler extends Handler {
        NetChangeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    downloadManager.setSuspended(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only NetworkStateObservable notifications of type 2 with an Integer value of 1 act. Any
        // pending message 1 is removed and a new one is posted 1000 ms later, so three such
        // notifications within half a second lift the suspension once, one second after the last.
        if (observable instanceof NetworkStateObservable) {
            NetworkStateObservable.State stateObject = (NetworkStateObservable.State) data;
            final int notifyType = stateObject.getType();
            switch (notifyType) {
                case 2:
                    final int netMode = (Integer) stateObject.getValue();
                    if (netMode == 1) {
                        netHandler.removeMessages(1);
                        netHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Batches keyed by operation key and guarded by operationLock; an entry lives from its first
     * add until applyPendingOperations removes it.
     */
    private final HashMap<String, List<KGContentProviderOperation>> pendingOperations;
    private final byte[] operationLock;

    /**
     * The first list for an id is stored as given, and later lists are appended to that same
     * object. For example, calls with 2 and then 3 operations leave one list of 5, in call order.
     */
    public void addPendingOperations(List<KGContentProviderOperation> operations, String id) {
        synchronized (this.operationLock) {
            if (this.pendingOperations.containsKey(id)) {
                List<KGContentProviderOperation> ops = this.pendingOperations.get(id);
                ops.addAll(operations);
            } else {
                this.pendingOperations.put(id, operations);
            }
        }
    }

    public long[] applyPendingOperations(String authority, String id) {
        // The lock is held for the whole apply, so adds for any id wait until the batch has
        // finished.
        synchronized (this.operationLock) {
            // An id with no batch (never added, or already applied) applies nothing.
            if (this.pendingOperations.get(id) == null) {
                return new long[0];
            }
            // 转换
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (KGContentProviderOperation operation : this.pendingOperations.get(id)) {
                operations.add(operation.getOperation());
            }
            // The entry is removed before applying, so a failed batch is dropped rather than kept,
            // and the same id then starts a fresh batch.
            this.pendingOperations.remove(id);

            // 操作
            try {
                ArrayList<ContentProviderResult> results = com.zaltatro.framework.database.batch.BatchOperationHelper
                        .applyBatch(this.getApplicationContext(), operations);
                // Each result fills the slot at the same index in the returned array.
                long[] dbIds = new long[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    // A result with a URI yields its trailing id, so a URI ending in /42 gives 42,
                    // while a result without a URI gives -1. A last segment that is not numeric
                    // makes parseId throw, which ends in the empty array below.
                    dbIds[i] = results.get(i).uri == null ? -1 : ContentUris.parseId(results.get(i).uri);
                }
                return dbIds;
            } catch (Exception e) {
                // On any failure the caller gets an empty array, the same as for an id with no
                // batch.
                e.printStackTrace();
            }
            return new long[0];
        }
    }

}
