package com.zaltatro.android.app;

/**
 * What pages may ask of the main activity: a black background while a video (MV) shows, the
 * normal one otherwise, and to report the page trace.
 */
public interface AppActivityCallback {
    void changeBackGroundForNightMode(boolean useBlack);

    void onReportTrace();
}
