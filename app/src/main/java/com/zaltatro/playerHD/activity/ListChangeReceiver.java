package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts of the list search page: a finished search elsewhere closes it; list changes and the
 * end of playback redraw its rows.
 */
class ListChangeReceiver extends BroadcastReceiver {

    private final SearchPlayListsActivity activity;

    ListChangeReceiver(SearchPlayListsActivity activity) {
        this.activity = activity;
        this.singerPage = null;
    }

    /** The singer page: list changes and the end of playback redraw its song rows. */
    private final SingerSingleAudioAndSpecialActivity singerPage;

    ListChangeReceiver(SingerSingleAudioAndSpecialActivity singerPage) {
        this.activity = null;
        this.singerPage = singerPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (singerPage != null) {
            if (singerPage.songAdapter != null) {
                singerPage.updateListHeight(singerPage.songAdapter);
            }
            return;
        }
        if ("com.kugouhd.android.search_over".equals(intent.getAction())) {
            activity.finish();
        } else if (activity.adapter9 != null) {
            activity.updateListHeight(activity.adapter9);
        }
    }
}
