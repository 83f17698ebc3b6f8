package com.zaltatro.android.auto.boot;

/** Told when the boot preloader has finished and the first screen can use what it loaded. */
public interface PlaybackListener {
    void onReady();
}
