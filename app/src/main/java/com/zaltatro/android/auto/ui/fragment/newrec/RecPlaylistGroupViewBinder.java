/*
 * Supplies a recommended-playlist home view, given the binder's play-source tracker, as the item
 * view for the shared group binder.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.widget.home.HomeRecPlaylistView;

/**
 * 推荐歌单
 */
public class RecPlaylistGroupViewBinder extends RecGroupViewBinder {
    @Override
    public View createItemView(Context context) {
        return new HomeRecPlaylistView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker());
    }
}
