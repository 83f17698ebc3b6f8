/*
 * Supplies a recommended-radio home view, given the binder's play-source tracker, as the item view
 * for the shared group binder.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.widget.home.HomeRecRadioView;

/**
 * 推荐电台
 */
public class RecRadioGroupViewBinder extends RecGroupViewBinder {
    @Override
    public View createItemView(Context context) {
        return new HomeRecRadioView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker());
    }
}
