package com.zaltatro.common.update;

/** Told when an update check has ended, whatever it found. */
public interface UpdateCallback {
    void onCheckFinished();
}
