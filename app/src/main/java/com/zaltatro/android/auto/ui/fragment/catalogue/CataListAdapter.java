/*
 * Gives CataBaseAdapter a CataMVListView for each row and passes it the binder's current
 * play-source tracker.
 */
package com.zaltatro.android.auto.ui.fragment.catalogue;

import android.content.Context;
import android.view.View;

public class CataListAdapter extends CataBaseAdapter {

    @Override
    protected View createItemView(Context context) {
        return new CataMVListView(context).setPlaySourceTrackerEvent2(getPlaySourceEvent());
    }
}
