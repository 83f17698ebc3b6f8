package com.zaltatro.framework.musichunter;

/**
 * Stand-in (outside song recognition service): what the recognition client tells the listening
 * page (the newer recognition page's names).
 */
public interface HunterCallback {
    void onInitFailed();

    void onStarted();

    void onVolumeChanged(double volume);

    void onPaused();

    void onReset();

    void onResult(HunterResult result, long offset);

    /** The recognition server did not answer in time. */
    void onTimeout();

    /** The recognition could not be carried out (no connection to the server). */
    void onFailure();

    /** A recognition ended (after its result, timeout or failure). */
    void onEnd();
}
