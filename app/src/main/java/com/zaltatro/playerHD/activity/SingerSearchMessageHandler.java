/*
 * Turns the search worker's outcome codes into view changes on this handler's thread, passing each
 * one to an activity method.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/** UI side of the singer search: a page of results, the retry button, or "no singer found". */
class SingerSearchMessageHandler extends Handler {

    /**
     * Codes sent by SingerSearchHandler; only MSG_SHOW_RESULT carries an object, an ArrayList of
     * Singer.
     */
    static final int MSG_SHOW_RESULT = 1;
    static final int MSG_SHOW_RETRY = 2;
    static final int MSG_SHOW_EMPTY = 3;

    private final SingerSearchActivity activity;

    SingerSearchMessageHandler(SingerSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_RESULT:
                activity.showResults((ArrayList) msg.obj);
                break;
            case MSG_SHOW_RETRY:
                activity.showRetryLayout();
                break;
            case MSG_SHOW_EMPTY:
                activity.showEmptyLayout();
                break;
            default:
                break;
        }
    }
}
