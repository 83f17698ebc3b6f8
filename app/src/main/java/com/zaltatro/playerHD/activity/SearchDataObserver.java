package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;
import android.view.View;

/** Shows the list search page's result list only while it holds results. */
class SearchDataObserver extends DataSetObserver {

    private final SearchPlayListsActivity activity;

    SearchDataObserver(SearchPlayListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.getListView().setVisibility(activity.adapter9.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
