package com.zaltatro.android.auto.channel.geely;

import android.util.Log;
import android.view.Display;

import com.zaltatro.ultimatetv.UltimateSongPlayer;

/**
 * One Geely car model: the display the app shows on, the id of the passenger screen (PSD), and
 * whether a bluetooth headset (A2DP) is connected. On the passenger screen the sound goes to the
 * headset, so playback stops when the headset goes away.
 */
public abstract class GeelyAbstractManager {

    private static final String TAG = "VendorManager";

    /** Display id of the passenger screen; -1 until init sets it. */
    protected int psdDisplayId = -1;
    protected boolean isA2dpOn;
    private int displayId = Display.DEFAULT_DISPLAY;

    public abstract void init();

    public abstract void release();

    protected abstract void registerA2dpStateCallback();

    protected abstract void unRegisterA2dpStateCallback();

    public int getDisplayId() {
        return displayId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
        updatePsdBtModeAndAudioFocus();
    }

    public boolean isUsingPsdScreen() {
        return psdDisplayId >= 0 && displayId == psdDisplayId;
    }

    /** On the passenger screen without a headset the song player is paused. */
    protected void updatePsdBtModeAndAudioFocus() {
        boolean psd = isUsingPsdScreen();
        Log.i(TAG, "updatePsdBtModeAndAudioFocus psd=" + psd + ", a2dp=" + isA2dpOn);
        if (psd && !isA2dpOn && UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
        }
    }
}
