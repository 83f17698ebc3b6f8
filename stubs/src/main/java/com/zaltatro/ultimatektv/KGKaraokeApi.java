// Stand-in for the karaoke engine SDK (com.zaltatro.ultimatektv): its native microphone mixing
// cannot run here. It keeps the settings it is given; no microphone audio is produced.
package com.zaltatro.ultimatektv;

import android.content.Context;

public class KGKaraokeApi {
    private static final KGKaraokeApi INSTANCE = new KGKaraokeApi();

    private Context context;
    private int audioApi;
    private float micVolumeRate = 1f;
    private int micEffectType;
    private int songChangeCount;

    public static KGKaraokeApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void onSongChanged() {
        songChangeCount++;
    }

    public void setAudioAPI(int audioApi) {
        this.audioApi = audioApi;
    }

    public void setMicVolumeRate(float rate) {
        this.micVolumeRate = rate;
    }

    public void setMicEffectType(int type) {
        this.micEffectType = type;
    }
}
