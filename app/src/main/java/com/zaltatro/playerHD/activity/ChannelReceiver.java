package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.playerHD.utils.PlayerUtils;

/**
 * Broadcasts of the radio page: the played channel needs more songs (get_channel_music), the
 * channel or the playback changed (the playing mark is drawn again).
 */
class ChannelReceiver extends BroadcastReceiver {

    private final NetMainActivity activity;

    ChannelReceiver(NetMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zaltatro.android.get_channel_music".equals(intent.getAction())) {
            activity.uiHandler.removeMessages(4);
            activity.uiHandler.sendEmptyMessage(4);
            return;
        }
        activity.markPlaying(PlayerUtils.getCurrentChannelId());
        if (activity.channelAdapter != null) {
            NetMainActivity.notifyAdapter(activity, activity.channelAdapter);
        }
    }
}
