package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.protocol.NetRequestTask;

/**
 * Work-looper side of a net song list: message 0 loads the next page through the screen's
 * createDataSource and hands the task to the screen's message handler (1 = task in obj,
 * 2 = no network).
 */
class SongListLoadHandler extends Handler {

    private final AbstractNetSongListActivity activity;
    /** Songs the whole list holds, as the last answer said. */
    volatile int total = -1;

    SongListLoadHandler(AbstractNetSongListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0 || activity.isFinishing()) {
            return;
        }
        activity.isRefreshing = true;
        if (!KugouApplicationHD.isOnline()) {
            activity.messageHandler.sendEmptyMessage(2);
            return;
        }
        NetRequestTask task = activity.createDataSource();
        if (task == null) {
            task = new NetRequestTask();
            task.setSuccess(true);
        }
        if (task.isSuccess()) {
            total = task.getTotal();
            if (task.getSongs().length > 0) {
                activity.pageIndex++;
            }
        }
        activity.messageHandler.obtainMessage(1, task).sendToTarget();
    }
}
