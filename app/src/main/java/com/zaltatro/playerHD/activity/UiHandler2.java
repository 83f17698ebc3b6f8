package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.db.PlaylistDao;

/**
 * Background side of the radio page: 1 loads the channels (cached first, then from the server;
 * from the server alone when none are cached), 5 loads them from the server alone (刷新), each then with the
 * channels' first songs; 4 asks for more songs of the channel being played.
 */
class UiHandler2 extends Handler {

    static final int MSG_LOAD_SERVER = 5;

    private final NetMainActivity activity;

    UiHandler2(NetMainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1 || msg.what == MSG_LOAD_SERVER) {
            // the first load shows the cached channels; with none cached (a fresh install) it asks the server
            boolean cached = !PlaylistDao.getChannels(activity.getApplicationContext()).isEmpty();
            NetMainActivity.loadChannels(activity, msg.what == 1 && cached);
            // the loaded channels' first songs, so a tapped channel has songs to play
            for (int i = 0; i < NetMainActivity.channelList.size(); i++) {
                NetMainActivity.saveHistory(activity, NetMainActivity.channelList, i);
            }
        } else if (msg.what == 4) {
            int index = NetMainActivity.getPlayingIndex();
            if (index >= 0) {
                activity.addChannelSongs(NetMainActivity.channelList, index);
            }
        }
    }
}
