/*
 * Declares the calls the app makes on its background service: download tasks that the String
 * methods address by key, song downloads and cached url info, PC transfer status, ringtones and
 * batched content provider operations. It extends IInterface, so the service object can implement
 * it and hand out its binder. The nested stub registers itself under one descriptor, and
 * asInterface gives a caller that same object back, so each call below is an ordinary in-process
 * Java method call.
 */
package com.zaltatro.framework.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.android.common.entity.KGNetSongUrlInfo;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.KGThirdSong;
import com.zaltatro.android.common.entity.ParamsWrapper;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.framework.download.DownloadFile;

import java.util.List;

/**
 * Interface of the background service (downloads, song urls, PC transfer, ringtones) that
 * BackgroundServiceUtil binds to. The service runs in the app's process, so the binder is used
 * directly (no marshalling).
 */
public interface KugouBackgroundServiceApi extends IInterface {

    /**
     * Every method declares RemoteException as the IInterface convention. Because it is a checked
     * exception, callers still have to catch or rethrow it, even though only a local object is
     * ever returned by asInterface.
     */
    boolean startDownload(String resUrl, String filePath, DownloadListener2 listener) throws RemoteException;
    boolean startClassifiedDownload(String resUrl, String filePath, int classId, DownloadListener2 listener) throws RemoteException;
    boolean startDownloadWithListener(ParamsWrapper paramsWrapper, DownloadListener2 listener) throws RemoteException;
    boolean addTask(ParamsWrapper paramsWrapper) throws RemoteException;
    boolean enqueueTask(ParamsWrapper paramsWrapper) throws RemoteException;
    void pauseTask(String key) throws RemoteException;
    void startQueue() throws RemoteException;
    void resumeTask(String key) throws RemoteException;
    boolean isDownloading(String key) throws RemoteException;
    boolean isWaiting(String key) throws RemoteException;
    boolean isPaused(String key) throws RemoteException;
    DownloadFile getDownloadFile(String key) throws RemoteException;
    DownloadFile getFinishedFile(String key) throws RemoteException;
    ParamsWrapper getParams(String key) throws RemoteException;
    void removeTask(String key) throws RemoteException;
    int addDownloadFiles(DownloadFile[] downloadFiles) throws RemoteException;
    int registerListener(DownloadListener2 listener, int type) throws RemoteException;
    long getTotalSize() throws RemoteException;
    void addListener(DownloadListener2 listener) throws RemoteException;
    void removeListener(DownloadListener2 listener) throws RemoteException;
    void notifyStateChanged(DownloadFile file, int state, int notifyType) throws RemoteException;
    int getTaskState(String key) throws RemoteException;
    void updateTask(ParamsWrapper paramsWrapper) throws RemoteException;
    void addSongs(KGSong[] songs) throws RemoteException;
    void sync() throws RemoteException;
    void onNetworkChanged(boolean online) throws RemoteException;
    void pauseAll() throws RemoteException;
    void resumeAll() throws RemoteException;
    int getTaskCount(int classId) throws RemoteException;
    void clearFinished() throws RemoteException;
    void deleteTask(ParamsWrapper paramsWrapper) throws RemoteException;
    boolean containsTask(ParamsWrapper paramsWrapper) throws RemoteException;
    void pauseSongDownloads() throws RemoteException;
    void resumeSongDownloads() throws RemoteException;
    void downloadByHash(String title, String hash, String extName, int quality, boolean isPlaylist) throws RemoteException;
    void downloadWithSavePath(String title, String downloadHash, String songHashValue, String extName, String savePath, int quality, int isfreeSong, boolean isPlaylist) throws RemoteException;
    void cancelSongDownloads() throws RemoteException;
    void downloadToPath(String title, String hash, String extName, String savePath, int quality) throws RemoteException;
    void addDownloadFile(DownloadFile file, boolean showTips) throws RemoteException;
    boolean downloadKGSong(KGSong song, String savePath, int songQuality, int from, boolean showTips) throws RemoteException;
    boolean downloadKGSongs(KGSong[] songs, String saveDir, int songQuality) throws RemoteException;
    void putUrlInfo(String key, KGNetSongUrlInfo netSongUrlInfo) throws RemoteException;
    void clearUrls() throws RemoteException;
    void loadUrls(KGSong[] songs) throws RemoteException;
    int getUrlCount() throws RemoteException;
    void clearBitmap() throws RemoteException;
    Bitmap getBitmap() throws RemoteException;
    void setBuffering(boolean isBuffer) throws RemoteException;
    boolean isBuffering() throws RemoteException;
    long querySongSize(String hash, String extName, int quality) throws RemoteException;
    void updateSongs(KGSong[] kgSongs) throws RemoteException;
    void downloadSongs(KGSong[] kgSongs, int songQuality, long deletePlaylistId) throws RemoteException;
    void cancelDownload(String key) throws RemoteException;
    String getFilePathByHash(String hash) throws RemoteException;
    String[] getKeysByDownloadType(int downloadType) throws RemoteException;
    String[] getKeysByClassId(int classId) throws RemoteException;
    String[] getFinishedKeysByClassId(int classId) throws RemoteException;
    String[] getFinishedKeysByDownloadType(int downloadType) throws RemoteException;
    void addPendingOperations(List<KGContentProviderOperation> datas, String operationKey) throws RemoteException;
    long[] applyPendingOperations(String authority, String operationKey) throws RemoteException;
    void updatePcProgress(int now, boolean isClear) throws RemoteException;
    int getPcState() throws RemoteException;
    String getPcName() throws RemoteException;
    String getPcAddress() throws RemoteException;
    int getPcPort() throws RemoteException;
    int getPcTransferCount() throws RemoteException;
    int getRunningCount() throws RemoteException;
    int getPcTransferProgress() throws RemoteException;
    boolean isPcConnected() throws RemoteException;
    void disconnectPc() throws RemoteException;
    void saveWhenExit() throws RemoteException;
    void doBeforeExit() throws RemoteException;
    void connectPc(String pcIpAddr, int pcPort) throws RemoteException;
    void respondPcRequest(boolean positive) throws RemoteException;
    void downloadThirdSong(KGThirdSong kgThirdSong) throws RemoteException;
    PcMusic[] getPcMusics() throws RemoteException;
    void traceSong(String key) throws RemoteException;
    List<PackRingtone> getRingtones() throws RemoteException;
    void setCanSync(boolean can) throws RemoteException;
    boolean canSync() throws RemoteException;
    void onRingtonesChanged() throws RemoteException;
    boolean addDBExistToWaittingQueue(ParamsWrapper paramsWrapper) throws RemoteException;
    void clearMusicPlayWaittingQueue() throws RemoteException;
    int clearWaittingQueue(int classId) throws RemoteException;
    int getProgress(String key) throws RemoteException;
    long getTotalDownloadingSpeed() throws RemoteException;
    String isDownloadingByHash(String hash) throws RemoteException;
    void removeDownloadSongs(KGSong[] songs, int downloadQuality, long newPlaylistId) throws RemoteException;
    int startNextDownload(DownloadListener2 listener, int classId) throws RemoteException;
    void speedUp() throws RemoteException;
    void speedDown() throws RemoteException;
    String getTransferType() throws RemoteException;
    void transferViaUSB() throws RemoteException;
    void sendSelfDescribeMsg() throws RemoteException;

    /** Binder of the service; clients get the service itself back from asInterface. */
    abstract class BackgroundServiceStub extends Binder implements KugouBackgroundServiceApi {
        /**
         * attachInterface and queryLocalInterface both read this one constant. That shared value
         * is what lets asInterface find the stub, so the two calls must keep using the same
         * string.
         */
        private static final String DESCRIPTOR = "com.zaltatro.framework.service.KugouBackgroundServiceApi";

        /**
         * A concrete service subclass only has to implement the interface methods. Registration
         * with the binder happens here for every instance.
         */
        public BackgroundServiceStub() {
            // Without this registration queryLocalInterface would find nothing for the descriptor,
            // and asInterface would throw even for a binder in this process.
            attachInterface(this, DESCRIPTOR);
        }

        public static KugouBackgroundServiceApi asInterface(IBinder binder) {
            // A null binder, for example one passed before a service connection has delivered it,
            // yields null rather than an exception. Callers therefore have to null-check the
            // result.
            if (binder == null) {
                return null;
            }
            // Binder.queryLocalInterface returns the object attached under this descriptor only
            // when the binder is a local Binder. A proxy to another process returns null here.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // An object attached under the same descriptor but not of this type also fails this
            // test and reaches the throw below.
            if (local instanceof KugouBackgroundServiceApi) {
                return (KugouBackgroundServiceApi) local;
            }
            // The stub does not override onTransact, so a proxy could not carry these calls across
            // processes. Wrapping the binder would not work, and the caller gets an
            // IllegalStateException instead of a usable object.
            throw new IllegalStateException("the background service runs in another process");
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder. The service can return it from onBind, and asBinder on
            // the object that asInterface returns gives back that same binder.
            return this;
        }
    }
}
