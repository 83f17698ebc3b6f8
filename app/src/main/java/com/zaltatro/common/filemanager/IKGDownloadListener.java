package com.zaltatro.common.filemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;

/**
 * Progress and state of the download jobs of one path type, as the file service reports them to
 * a registered listener (the phone's DownloadManagerProgressListener). Stub is the in-process
 * listener base: its binder is the listener itself.
 */
public interface IKGDownloadListener extends IInterface {

    void onProgressChanged(long jobId, KGDownloadingInfo info) throws RemoteException;

    void onStateChanged(long jobId, KGDownloadingInfo info, int error) throws RemoteException;

    abstract class Stub extends Binder implements IKGDownloadListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
