/*
 * Main-thread handler that drives the radio page's channel views from messages sent by the page's
 * loaders. Messages 3 and 13 work on channelList, a static list reached through NetMainActivity
 * rather than through this activity instance. Both messages end in showChannels, which fills that
 * list if needed, binds the class adapter, reselects the class and shows the content.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.utils.PlayerUtils;

/**
 * UI side of the radio page: 2 shows the retry bar, 3 shows the channels (the cached ones while
 * none came from the server), 13 replaces the outdated cached channels with the fetched ones,
 * 4 marks the channel being played.
 */
class NetMainMessageHandler extends Handler {

    private final NetMainActivity activity;

    NetMainMessageHandler(NetMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 2:
                activity.showRefresh();
                break;
            case 13:
                // A null or empty fetch keeps the cached channels instead of clearing them, so a
                // failed refresh still shows the old list.
                if (activity.fetchedChannels != null && !activity.fetchedChannels.isEmpty()) {
                    NetMainActivity.channelList.clear();
                    NetMainActivity.channelList.addAll(activity.fetchedChannels);
                }
                showChannels();
                break;
            case 3:
                showChannels();
                break;
            case 4:
                activity.markPlaying(PlayerUtils.getCurrentChannelId());
                // The playing mark is set even when there is no adapter yet; only the redraw needs
                // one.
                if (activity.channelAdapter != null) {
                    NetMainActivity.notifyAdapter(activity, activity.channelAdapter);
                }
                break;
            default:
                break;
        }
    }

    private void showChannels() {
        // Cached channel classes fill the shared list only while it is empty. Channels already
        // copied in by message 13 are therefore never overwritten here.
        if (NetMainActivity.channelList.isEmpty() && activity.channelClasses != null) {
            NetMainActivity.channelList.addAll(activity.channelClasses);
        }
        if (activity.classListView.getAdapter() == null) {
            activity.classListView.setAdapter(activity.classAdapter);
        }
        activity.classAdapter.notifyDataSetChanged();
        // The selected class is selected again so that its channels match the refreshed list.
        NetMainActivity.selectClass(activity, activity.selectedClass, true);
        activity.showContent();
    }
}
