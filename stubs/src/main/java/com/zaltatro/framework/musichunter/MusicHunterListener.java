package com.zaltatro.framework.musichunter;

/**
 * Stand-in (outside song recognition service): what the recognition client tells the listening
 * page (the song recognition page's names).
 */
public interface MusicHunterListener {
    void onInitFailed();

    void onStart();

    void onVolumeChanged(double volume);

    void onCancel();

    void onStop();

    void onFinish(MusicHunterResult result, long offset);
}
