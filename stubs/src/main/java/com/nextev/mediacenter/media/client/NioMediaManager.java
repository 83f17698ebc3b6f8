/*
 * Stand-in for the car maker's media center SDK (com.nextev.mediacenter). There is no media center
 * here: initService never connects, so no controller gets registered, and the reports the app sends
 * go nowhere. The KTV mic mode set by the app is kept so it reads back.
 */
package com.nextev.mediacenter.media.client;

import android.content.Context;
import android.os.Bundle;

import com.nextev.mediacenter.media.service.IMediaServiceConnectMonitor;
import com.nextev.mediacenter.media.service.INioMediaControllerListener;

public class NioMediaManager {

    private static final NioMediaManager INSTANCE = new NioMediaManager();

    private IMediaServiceConnectMonitor monitor;
    private int ktvMicMode;

    public static NioMediaManager getInstance() {
        return INSTANCE;
    }

    public void setMediaServiceConnectMonitor(IMediaServiceConnectMonitor monitor) {
        this.monitor = monitor;
    }

    /** No media center to connect to: the monitor hears a failed connection. */
    public void initService(Context context) {
        if (monitor != null) {
            monitor.onConnectStatusChange(false);
        }
    }

    public void registerNioMediaController(String packageName, INioMediaControllerListener listener) {
    }

    public void unRegisterNioMediaController(String packageName) {
    }

    public void onPlayStateChange(String packageName, boolean isPlaying) {
    }

    public void onMetaDataChange(String packageName, Bundle metaData) {
    }

    public void onFavoriteStateChange(String packageName, long songId, boolean isFavored) {
    }

    public void onProgressChange(String packageName, long position) {
    }

    public void setActiveMediaSource(String packageName) {
    }

    public void onMediaServiceDisable(String packageName) {
    }

    public void switchKtvMicState(int mode) {
        ktvMicMode = mode;
    }

    public int getKtvMicMode() {
        return ktvMicMode;
    }

    public void showKtvFloatBar(int mode) {
    }

    public void hideKtvFloatBar(int mode) {
    }
}
