package com.zaltatro.android.musiczone.lbs;

import com.zaltatro.common.exit.AppContextHolder;

/** One location lookup for the music zone's nearby features; start() runs it and tells the callback. */
public class LbsTask {

    private LbsLocator.Callback callback;

    public void setCallback(LbsLocator.Callback callback) {
        this.callback = callback;
    }

    public void start() {
        new LbsLocator(AppContextHolder.getInstance().getContext()).locate(callback);
    }
}
