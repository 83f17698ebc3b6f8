/*
 * Declares everything the common service offers its clients as one binder interface. A client
 * passes the binder from its service connection to Stub.asInterface and gets back the service's
 * own Stub object. Every call is therefore a direct Java call that runs on the caller's thread.
 * The methods cover provider accessors, traffic and push, the session, file and download
 * management keyed by file key, file id, job id or FileHolder, client bookkeeping by integer code,
 * and module and netgate lookups.
 */
package com.zaltatro.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.common.callback.CallbackProvider;
import com.zaltatro.common.filemanager.FileOperationListener;
import com.zaltatro.common.filemanager.FileStateListener;
import com.zaltatro.common.filemanager.IKGDownloadListener;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.module.ModuleService;
import com.zaltatro.common.network.netgate.NetgateEntity;
import com.zaltatro.common.preferences.provider.IPreference;
import com.zaltatro.common.push.IPushMessageListener;

import java.util.List;
import java.util.Map;

/**
 * The common service's binder interface (CommonService.CommonBinder): shared providers, traffic,
 * push, session, the file manager and the download engine. Stub is the in-process binder base:
 * the service and its clients run in one process, so the binder is the interface itself.
 */
public interface ICommonService extends IInterface {

    /**
     * Providers come in pairs: each setFore... method takes an object of the type its getter
     * returns, one pair for preferences and one for callbacks.
     */
    IPreference getPreferenceProvider() throws RemoteException;
    void setForePreferenceProvider(IPreference preferenceFore) throws RemoteException;
    CallbackProvider getCallbackProvider() throws RemoteException;
    void setForeCallbackProvider(CallbackProvider callbackFore) throws RemoteException;
    AppConfig getAppConfig() throws RemoteException;
    /**
     * Traffic calls are a boolean switch, an int status read back, and two recorders: one counts a
     * request by type, the other adds a long length to a type.
     */
    void setTrafficAllowed(boolean enable) throws RemoteException;
    int getTrafficStatus() throws RemoteException;
    void recordRequest(int trafficType) throws RemoteException;
    void recordTraffic(int type, long length) throws RemoteException;
    /**
     * Push listeners are keyed by a category string; unregistering passes only the category, not
     * the callback.
     */
    void registerPushListener(String category, IPushMessageListener callback) throws RemoteException;
    void unregisterPushListener(String category) throws RemoteException;
    void releaseBackground() throws RemoteException;
    void restartBackground() throws RemoteException;
    /**
     * The session goes in as a String, but only its presence comes back out (hasSession); this
     * interface has no getter for the content.
     */
    void setSessionContent(String content) throws RemoteException;
    boolean hasSession() throws RemoteException;
    /**
     * Files are addressed several ways: a String key or hash, a long file id (also named musicId),
     * a path, or a hash plus an int quality. Download jobs are addressed by a long job id, and
     * owners are FileHolder objects.
     */
    boolean isFileExist(String fileKey) throws RemoteException;
    boolean resumeJob(long jobId) throws RemoteException;
    boolean pauseJob(long jobId) throws RemoteException;
    /**
     * Holders are registered and unregistered as objects; the later calls ask per holder for
     * counts, downloading state and file membership.
     */
    void registerHolder(FileHolder owner) throws RemoteException;
    void unregisterHolder(FileHolder owner) throws RemoteException;
    KGDownloadingInfo getDownloadingInfo(long jobId) throws RemoteException;
    List<KGDownloadingInfo> getDownloadingInfos(FileHolder owner) throws RemoteException;
    List<KGDownloadingInfo> getAllDownloadingInfos() throws RemoteException;
    /**
     * Each single add returns a KGDownloadJob, and addDownloadJob adds a stopOther flag. The batch
     * forms differ in their result: addDownloads returns one int, while addDownloadJobs returns a
     * long array.
     */
    KGDownloadJob addDownload(KGFile mfile, FileHolder owner, boolean downloadNow) throws RemoteException;
    void removeFileHolder(String fileKey, FileHolder owner) throws RemoteException;
    void releaseFileHolder(String fileKey, FileHolder owner) throws RemoteException;
    KGFile getFile(String musicHash, int quality) throws RemoteException;
    List<KGFile> getFiles(String musicHash) throws RemoteException;
    /**
     * The progress listener is registered per int path type with an in-time flag and reports
     * success as a boolean; unregistering names only the path type.
     */
    boolean registerProgressListener(int pathType, IKGDownloadListener progressListener, boolean intimeProgress) throws RemoteException;
    void unregisterProgressListener(int pathTpye) throws RemoteException;
    /**
     * State listeners are added and removed by object, while the operation listener has only a
     * setter and no remove counterpart.
     */
    void addStateListener(FileStateListener stateListener) throws RemoteException;
    void removeStateListener(FileStateListener stateListener) throws RemoteException;
    void setOperationListener(FileOperationListener listener) throws RemoteException;
    void pauseAll() throws RemoteException;
    KGFile getFileByKey(String key) throws RemoteException;
    int getDownloadCount(FileHolder owner) throws RemoteException;
    /**
     * Download folders are set per file type, cache folders per file type, and there is one
     * default cache folder.
     */
    void setDownloadDir(int fileType, String dir) throws RemoteException;
    void setDefaultCacheDir(String cacheDir) throws RemoteException;
    void setCacheDir(int fileType, String cacheDir) throws RemoteException;
    boolean holdFile(KGFile mfile, FileHolder owner) throws RemoteException;
    int addDownloads(KGFile[] mfiles, FileHolder owner, boolean downloadNow) throws RemoteException;
    long[] addDownloadJobs(KGFile[] mfiles, FileHolder owner, boolean downloadNow) throws RemoteException;
    boolean removeFile(String fileKey, FileHolder owner) throws RemoteException;
    boolean clearHolder(FileHolder owner) throws RemoteException;
    boolean clearHolderType(int holderType) throws RemoteException;
    boolean deleteFileByKey(String fileKey) throws RemoteException;
    boolean hasDownloading(FileHolder owner) throws RemoteException;
    boolean deleteJob(long jobId) throws RemoteException;
    KGFile getFileById(long fileId) throws RemoteException;
    List<KGFileDownloadInfo> getHolderDownloadInfos(int fileType) throws RemoteException;
    boolean renameFile(long fileid, String newName) throws RemoteException;
    boolean removeFileFromHolder(long fileId, FileHolder owner) throws RemoteException;
    boolean deleteFileFromHolder(long fileId, FileHolder owner) throws RemoteException;
    KGDownloadJob addDownloadJob(KGFile mfile, FileHolder owner, boolean downloadNow, boolean stopOther) throws RemoteException;
    /**
     * Limits are scoped differently: the maximum download count is set per FileHolder, bandwidth
     * per int holder type, and minimum free space (setMinFreeSpace) globally as a long.
     */
    void setMaxDownloadCount(int size, FileHolder owner) throws RemoteException;
    void setBandwidth(long bandwidth, int holderType) throws RemoteException;
    void resumeAll() throws RemoteException;
    List<KGFile> getFilesByIds(long[] ids) throws RemoteException;
    KGFileDownloadInfo getDownloadInfo(String key) throws RemoteException;
    /**
     * Takes a local file's path, names, quality, bitrate, duration, size, MIME type and singer,
     * and returns a long.
     */
    long addLocalFile(String filepath, String name, int quality, int bitrate, long duration, String pinyinName, String pinyinNameSimple, String digitName, String digitNameSimple, long filesize, String mimetype, String singer) throws RemoteException;
    void updateFile(KGFile mfile) throws RemoteException;
    List<FileHolder> getHolders(String filehash, int quality) throws RemoteException;
    /**
     * Engine lifecycle calls: an online flag, start, a running check, and releaseDownloadEngine
     * further down.
     */
    void setOnline(boolean online) throws RemoteException;
    void startDownloadEngine() throws RemoteException;
    boolean isDownloadEngineRunning() throws RemoteException;
    /**
     * MV cache calls identify a video by its hash paired with an audio hash; progress comes back
     * as a long array and the cache path as a String.
     */
    String getMvPlayUrl(String mvUrl, String mvHash, long mvSize, String mp3Hash) throws RemoteException;
    void setMinFreeSpace(long minFreespace) throws RemoteException;
    long[] getMvCacheProgress(String mvHash, String audioHash) throws RemoteException;
    String getMvCachePath(String mvHash, String audioHash) throws RemoteException;
    void addFileToHolder(long musicId, FileHolder owner) throws RemoteException;
    boolean hasFile(long musicId) throws RemoteException;
    boolean containsFile(long musicId, FileHolder owner) throws RemoteException;
    void clearCache() throws RemoteException;
    boolean containsFileKey(String filehash, FileHolder owner) throws RemoteException;
    KGFileDownloadInfo[] getDownloadInfos(String filehash, FileHolder owner) throws RemoteException;
    boolean deleteFile(KGFile mfile) throws RemoteException;
    KGFile[] getFileArray(long[] ids) throws RemoteException;
    KGFile getFileByPath(String path) throws RemoteException;
    /**
     * The map is raw, with no key or value types declared, so callers must cast its entries.
     */
    Map getFileMap() throws RemoteException;
    List<KGDownloadingInfo> getDownloadingInfosByType(int pathType) throws RemoteException;
    List<FileHolder> getHoldersByFileId(long fileId) throws RemoteException;
    void releaseDownloadEngine() throws RemoteException;
    void reloadFiles() throws RemoteException;
    /**
     * Clients are tracked by int codes: instances can only be registered, while owners have both
     * add and remove.
     */
    void registerInstance(int instanceCode) throws RemoteException;
    void setForeCommonService(IForeCommonService forecommon) throws RemoteException;
    void addOwner(int RelationshipOwner) throws RemoteException;
    void removeOwner(int RelationshipOwner) throws RemoteException;
    ModuleService getModuleService() throws RemoteException;
    boolean isClassAvailable(String entry, String jarName) throws RemoteException;
    boolean hasClass(String existName) throws RemoteException;
    void checkFiles() throws RemoteException;
    NetgateEntity getNetgateEntity(String domain) throws RemoteException;
    void setNetgateAvailable(String url, boolean success) throws RemoteException;

    /**
     * Serves as the local base for the service's binder; because asInterface returns the Stub
     * itself, a client's calls never pass through a transaction.
     */
    abstract class Stub extends Binder implements ICommonService {
        /**
         * attachInterface stores this string and queryLocalInterface matches on it, so both must
         * see the identical value.
         */
        private static final String DESCRIPTOR = "com.zaltatro.common.service.ICommonService";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface return it
            // later; without this line asInterface would always return null.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's interface behind a binder from onServiceConnected; null when it is not this one. */
        public static ICommonService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Yields the object attached under DESCRIPTOR in this process; a binder from another
            // process or with another descriptor gives null, and so does asInterface.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICommonService ? (ICommonService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it hands back this object.
            return this;
        }
    }
}
