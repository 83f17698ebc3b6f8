/*
 * Supplies each recommendation-group item as a HomeAlbumView that carries this binder's play
 * source tracker, so plays started from it are tagged with that source.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.widget.home.HomeAlbumView;

public class HomeAlbumViewFactory extends RecGroupViewBinder {

    @Override
    public View createItemView(Context context) {
        return new HomeAlbumView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker());
    }
}
