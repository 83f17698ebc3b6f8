package com.zaltatro.playerHD.service;

import android.os.RemoteException;

import com.zaltatro.android.common.entity.KGSong;

/**
 * What the tablet main screen asks of the bound playback service (KugouPlaybackService's binder).
 * Times are in ms.
 */
public interface IPlaybackService {

    boolean isPlaying() throws RemoteException;

    /** Playing a net song (not a local file). */
    boolean isOnlinePlay() throws RemoteException;

    /** A net song is loading and not ready to play yet. */
    boolean isBuffering() throws RemoteException;

    /** A net song waits for more data before it can go on. */
    boolean isBufferPaused() throws RemoteException;

    /** A song is loaded in the player. */
    boolean hasSource() throws RemoteException;

    int getPlayState() throws RemoteException;

    long getAudioId() throws RemoteException;

    String getPath() throws RemoteException;

    /** The address the current song is played from (file path or net address). */
    String getChannelUrl() throws RemoteException;

    String getDisplayName() throws RemoteException;

    String getTrackName() throws RemoteException;

    String getArtistName() throws RemoteException;

    String getExtName() throws RemoteException;

    /** The playing song's hash (names its lyric and picture on the servers). */
    String getHash() throws RemoteException;

    long duration() throws RemoteException;

    long position() throws RemoteException;

    /** The play position the lyric follows. */
    long getLyricPosition() throws RemoteException;

    long seek(long position) throws RemoteException;

    /** Bytes of the playing net song downloaded so far. */
    long getBufferedSize() throws RemoteException;

    /** Size in bytes of the playing song's file. */
    long getFileSize() throws RemoteException;

    KGSong[] getQueue() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    /** Plays the queue's song at this position. */
    void playAt(int position) throws RemoteException;

    void open(String path, boolean delegate) throws RemoteException;

    void play() throws RemoteException;

    /** Loads the queue's current song and plays it. */
    void playCurrent() throws RemoteException;

    void pause() throws RemoteException;

    /** The next song of the queue (wraps at its end). */
    void next() throws RemoteException;

    void previous() throws RemoteException;

    void stop() throws RemoteException;

    /** Empties the play queue (playback stops). */
    void clearQueue() throws RemoteException;

    /** Brings back the queue and position saved at the last exit. */
    void resetLocalPlayback() throws RemoteException;

    /** File of the playing singer's full-screen picture, null when none. */
    String getFullScreenAvatar() throws RemoteException;
}
