package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;

/** Closes the search box's drop-down list once its adapter holds no words. */
class SuggestDataObserver extends DataSetObserver {

    private final SearchResultActivity activity;

    SuggestDataObserver(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        if (activity.suggestAdapter != null && activity.suggestAdapter.getCount() == 0) {
            activity.searchEdit.dismissDropDown();
        }
    }
}
