package com.zaltatro.common.module.fm;

import android.os.RemoteException;

/**
 * Play state callbacks of the FM playback service (registered through
 * KGFmPlaybackServiceUtil.addKGKGFmPlayStateListener). Listeners extend
 * IKGFmPlayStateListener.Stub.
 */
public interface FmPlayStateListener {

    void onPlayStateChanged() throws RemoteException;

    void onPrepared() throws RemoteException;

    void onBufferingStart() throws RemoteException;

    void onBufferingEnd() throws RemoteException;

    void onError(int error) throws RemoteException;

    void onPollNewData() throws RemoteException;
}
