/*
 * Reads the channel from the tapped view's tag and posts the lookup to the activity's uiHandler,
 * so the work runs on that handler's looper after the click returns.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.android.common.entity.Channel;

/** A channel cell's "more songs" button (tag: the channel): asks for more of its songs. */
class RefreshClickListener4 implements View.OnClickListener {

    private final NetMainActivity activity;

    RefreshClickListener4(NetMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        // A view without a Channel tag, or a screen with no handler, does nothing.
        if (!(tag instanceof Channel) || activity.uiHandler == null) {
            return;
        }
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // indexOf matches by equals in the shared static list when the runnable runs, and
                // it gives -1 if the channel is no longer there.
                int index = NetMainActivity.channelList.indexOf(tag);
                if (index >= 0) {
                    activity.addChannelSongs(NetMainActivity.channelList, index);
                }
            }
        });
    }
}
