package com.zaltatro.playerHD.activity;

import android.text.TextUtils;
import android.view.View;

/** A tap on the empty search box shows the search history as its drop-down list. */
class SearchEditClickListener implements View.OnClickListener {

    private final SearchResultActivity activity;

    SearchEditClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.searchEdit.getText()) && activity.historyItems != null) {
            activity.showSuggestions(activity.historyItems);
        }
    }
}
