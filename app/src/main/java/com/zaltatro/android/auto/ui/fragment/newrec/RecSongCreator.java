/*
 * Supplies home recommended-song item views, each tagged with this binder's play source tracker.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.widget.home.HomeRecSongView;

public class RecSongCreator extends RecGroupViewBinder {

	@Override
	public View createItemView(Context context) {
		return new HomeRecSongView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker());
	}

}
