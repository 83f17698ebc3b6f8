package com.zaltatro.android.auto.ui.fragment.radioscene;

/** Volume changes made in the scene's volume dialog. */
public interface VolumeListener {
    /** pos is the sound effect's index in the scene's list. */
    void onSoundEffectVolumeChanged(int pos, int volume);

    void onSongVolumeChanged(int progress);
}
