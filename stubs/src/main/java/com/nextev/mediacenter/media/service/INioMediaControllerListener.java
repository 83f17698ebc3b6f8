/*
 * Stand-in for the car maker's media center SDK (com.nextev.mediacenter): the controller interface
 * the media center calls into the app through (an AIDL interface with its Stub).
 */
package com.nextev.mediacenter.media.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface INioMediaControllerListener extends IInterface {
    long getDuration(String pkgName) throws RemoteException;

    Bundle getLyricInfo() throws RemoteException;

    Bundle getMetaData(String pkgName) throws RemoteException;

    Bundle getPackageInfo() throws RemoteException;

    long getPosition(String pkgName) throws RemoteException;

    void seekControl(String pkgName, long position) throws RemoteException;

    void onNioMediaSourceChange(String pkgName) throws RemoteException;

    void sendControllerCommand(String packageName, int command) throws RemoteException;

    boolean canPlayNext(String pkgName) throws RemoteException;

    boolean canPlayPre(String pkgName) throws RemoteException;

    boolean canSeek(String pkgName) throws RemoteException;

    boolean getPlayingState(String pkgName) throws RemoteException;

    int getLyricTimeLine() throws RemoteException;

    void sendKtvMicMode(int mode) throws RemoteException;

    String getQrCode() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this one has no onTransact, asInterface or descriptor, so
     * binder calls from another process never reach these methods.
     */
    abstract class Stub extends Binder implements INioMediaControllerListener {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
