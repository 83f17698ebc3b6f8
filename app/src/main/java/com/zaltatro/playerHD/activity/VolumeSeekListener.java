package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.zaltatro.playerHD.utils.AppSettings;

/**
 * The two volume bars (play page and playing bar): a drag sets the music volume, keeps it in the
 * settings and moves the other bar along.
 */
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final MediaActivity activity;

    VolumeSeekListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
        AppSettings.setVolume(activity, progress);
        SeekBar other = seekBar == activity.volumeSeeker ? activity.playingBarVolumeSeeker : activity.volumeSeeker;
        if (other != null) {
            other.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
