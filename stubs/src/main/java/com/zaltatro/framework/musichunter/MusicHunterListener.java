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

    /** The connection to the recognition server was lost during a recognition. */
    void onDisconnectServer();

    /** The recognition server could not be reached. */
    void onNotConnect();

    /** The recording is being sent (called repeatedly while a recognition runs). */
    void onProgress();
}
