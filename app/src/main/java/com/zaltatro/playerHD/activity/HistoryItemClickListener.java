/*
 * Plays the tapped row's channel: it looks the row up by position in the activity's
 * matchedChannels and passes it to NetMainActivity.onChannelClick.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.android.common.entity.Channel;

/** A row of the played channels' list: plays that channel. */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    private final NetMainActivity activity;

    HistoryItemClickListener(NetMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null list, or a position outside 0 to size-1, is ignored rather than thrown on.
        if (activity.matchedChannels != null && position >= 0 && position < activity.matchedChannels.size()) {
            // The element is cast to Channel, so matchedChannels must hold only Channel items.
            NetMainActivity.onChannelClick(activity, (Channel) activity.matchedChannels.get(position));
        }
    }
}
