/*
 * Declares the callbacks a receiver implements for song, playback, volume, seek, quality and sync
 * events. Every method returns nothing except getPositionMillis, which returns a long for the
 * given string.
 */
package com.zaltatro.ultimatetv.deviceconnect;

public interface DeviceCommandListener {



    void onSongAdded(String song);

    void onSongRemoved(String song);

    void onSyncReply(String mediaType, String mode, int state);

    void onSongSwitched(String strings);

    void onVolumeChanged(String changeType);

    void onSeekRequested(String seekMode);

    void onQualityChanged(String options, String option, String[] lqmid, int tryBegin, String message);

    long getPositionMillis(String idx);

    void onPlayStateChanged(String status, String msg, String current, int code);

    void onSyncAck(String mediaType, int iValue);

    void onVolumeSet(String mediaType, String mode, int iValue);
}
