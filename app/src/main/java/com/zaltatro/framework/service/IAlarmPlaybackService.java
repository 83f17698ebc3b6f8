/*
 * Declares the calls that drive alarm playback: opening and editing a queue of KGSong items,
 * transport control, position and track queries, play and source modes, and sound effects. Stub is
 * a Binder that also implements the interface, so one object serves as both the binder handed to
 * clients and the player they call. Its constructor registers that object under DESCRIPTOR, and a
 * client in the same process can look it up by that string to get the object back and call its
 * methods directly.
 */
package com.zaltatro.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.android.common.entity.KGSong;

/** The alarm playback service's binder interface (in-process: the Stub is the service's binder). */
public interface IAlarmPlaybackService extends IInterface {

    boolean isPlaying() throws RemoteException;

    void open(KGSong[] queue, int position) throws RemoteException;

    void pause(boolean fade) throws RemoteException;

    void play(boolean fade) throws RemoteException;

    void prev() throws RemoteException;

    void next() throws RemoteException;

    long duration() throws RemoteException;

    long position() throws RemoteException;

    boolean seek(int position) throws RemoteException;

    String getTrackName() throws RemoteException;

    String getFileName() throws RemoteException;

    String getArtistName() throws RemoteException;

    void enqueue(KGSong[] list, boolean playNow) throws RemoteException;

    void setQueuePosition(int index) throws RemoteException;

    void clearQueue(boolean playNow) throws RemoteException;

    KGSong[] getQueue() throws RemoteException;

    int getQueueSize() throws RemoteException;

    KGSong[] getQueueRange(int startPosition, int num) throws RemoteException;

    void playAt(int index, boolean autoPlay) throws RemoteException;

    long getAudioId() throws RemoteException;

    void setSourceType(int type) throws RemoteException;

    int getSourceType() throws RemoteException;

    void setPlayType(int mode) throws RemoteException;

    int getQueuePosition() throws RemoteException;

    void setPlayMode(int playMode) throws RemoteException;

    boolean isPrepared() throws RemoteException;

    int getPlayMode() throws RemoteException;

    void setBalance(int type) throws RemoteException;

    void setBass(int percent) throws RemoteException;

    void setSurround(int percent) throws RemoteException;

    void setDbBoost(int param) throws RemoteException;

    boolean isServiceAlive() throws RemoteException;

    void stop() throws RemoteException;

    void replayCurrent() throws RemoteException;

    abstract class Stub extends Binder implements IAlarmPlaybackService {
        /**
         * Lookups must pass exactly this string, or they find no local interface and get null.
         */
        private static final String DESCRIPTOR = "com.zaltatro.framework.service.IAlarmPlaybackService";

        public Stub() {
            // Ties this object to DESCRIPTOR, so a local lookup returns this instance itself.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The binder and the interface are one object, so no separate proxy is created.
            return this;
        }
    }
}
