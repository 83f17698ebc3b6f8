package com.zaltatro.playerHD.activity;

import android.os.Handler;

/** The history list's UI thread handler; its pending work is dropped when the screen goes. */
class HistoryUiHandler extends Handler {

    HistoryUiHandler(HistoryListActivity activity) {
    }
}
