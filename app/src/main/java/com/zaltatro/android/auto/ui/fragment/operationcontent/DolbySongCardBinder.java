/*
 * Supplies a HomeDobiSongView as the item view for a recommendation group and passes this binder's
 * play-source tracker to each view it creates.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.auto.ui.fragment.newrec.RecGroupViewBinder;
import com.zaltatro.android.widget.home.HomeDobiSongView;

public class DolbySongCardBinder extends RecGroupViewBinder {

    @Override
    public View createItemView(Context context) {
        return new HomeDobiSongView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker());
    }
}
