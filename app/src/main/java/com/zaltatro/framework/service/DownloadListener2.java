/*
 * Defines the two calls a download listener gets, a state change and an error, each with its
 * DownloadFile, plus two bases for implementing them. Stub ties the object to a binder under one
 * descriptor so it can travel as an IBinder and be got back by asInterface; Callback turns both
 * calls into onProgressChanged and onError.
 */
package com.zaltatro.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.framework.download.DownloadFile;

/**
 * Listener of a download handed to the background service (same process: the binder is used
 * directly).
 */
public interface DownloadListener2 extends IInterface {

    void onDownloadStateChanged(DownloadFile downloadFile, int state) throws RemoteException;

    void onDownloadError(DownloadFile downloadFile, int errorType) throws RemoteException;

    /** Binder side of a listener. */
    abstract class Stub extends Binder implements DownloadListener2 {
        private static final String DESCRIPTOR = "com.zaltatro.framework.service.DownloadListener2";

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface on
            // this binder hand the same object back.
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadListener2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Only a binder whose Stub was built in this process answers with a local object.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadListener2) {
                return (DownloadListener2) local;
            }
            // A binder from another process has no local object, and there is no proxy here to
            // stand in for it, so it is refused.
            throw new IllegalStateException("the listener lives in another process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** A listener told of progress (state changes) and errors. */
    abstract class Callback extends Stub {
        public abstract void onProgressChanged(DownloadFile file, int status);

        public abstract void onError(DownloadFile file, int errorCode);

        @Override
        public void onDownloadStateChanged(DownloadFile downloadFile, int state) {
            onProgressChanged(downloadFile, state);
        }

        @Override
        public void onDownloadError(DownloadFile downloadFile, int errorType) {
            onError(downloadFile, errorType);
        }
    }
}
