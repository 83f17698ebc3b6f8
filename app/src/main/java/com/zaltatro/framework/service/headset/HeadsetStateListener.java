package com.zaltatro.framework.service.headset;

import android.content.Context;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

/**
 * Pauses the song player when the headset is pulled out, so the music does not go on over the
 * loudspeaker.
 */
public class HeadsetStateListener {
    private final Context context;

    public HeadsetStateListener(Context context) {
        this.context = context;
    }

    public void onHeadsetStateChanged(boolean plugged) {
        KGLog.d("HeadsetStateListener", "headset plugged:" + plugged);
        if (!plugged && UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
        }
    }
}
