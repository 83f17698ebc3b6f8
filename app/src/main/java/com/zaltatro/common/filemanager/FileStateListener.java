package com.zaltatro.common.filemanager;

import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.common.filemanager.downloadengine.entity.DownloadStatistics;
import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * What the file manager tells about its files: a download ended (failed or finished), a file's
 * holders changed, the cache was cleared.
 */
public interface FileStateListener extends IInterface {

    void onDownloadFailed(String musicHash, KGFile mfile, int quality, int[] pathTypes, int errCode,
                          DownloadStatistics stat) throws RemoteException;

    void onDownloadFinished(String musicHash, KGFile mfile, int quality, int[] pathTypes,
                            DownloadStatistics stat) throws RemoteException;

    void onHolderTypeChanged(String musicHash, KGFile mfile, int[] oldPathType, int pathType,
                             boolean moved) throws RemoteException;

    void onCacheCleared(int sizeType, String[] tempFileKeys, String[] cachedFileKeys) throws RemoteException;
}
