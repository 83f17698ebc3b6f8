/*
 * Supplies a recommended-singer home view, given the binder's play-source tracker, as the item
 * view for the shared group binder.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.widget.home.HomeRecSingerView;

/**
 * 推荐歌手
 */
public class RecSingerGroupViewBinder extends RecGroupViewBinder {
    @Override
    public View createItemView(Context context) {
        return new HomeRecSingerView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker());
    }
}
