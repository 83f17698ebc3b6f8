package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.net.AlbumListResult;
import com.zaltatro.playerHD.protocol.NetRequestTask;

/**
 * Work-looper side of the singer page's lists: message 0 loads the next page of songs, message 1
 * the next page of albums; the page hears it through its UI handler.
 */
class LoadMoreHandler extends Handler {

    private final SingerSingleAudioAndSpecialActivity activity;

    LoadMoreHandler(SingerSingleAudioAndSpecialActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        long start = System.currentTimeMillis();
        if (msg.what == 0) {
            NetRequestTask task = activity.buildSongRequest();
            activity.requestInfo.record(103, start, task.isSuccess());
            activity.uiHandler.obtainMessage(SingerUiHandler.MSG_SONGS, task).sendToTarget();
        } else if (msg.what == 1) {
            AlbumListResult result = activity.buildAlbumRequest();
            activity.requestInfo.record(104, start, result.isSuccess());
            activity.uiHandler.obtainMessage(SingerUiHandler.MSG_ALBUMS, result).sendToTarget();
        }
    }
}
