package com.zaltatro.playerHD.activity;

import android.view.View;

/** The search box's clear button: empties the box and shows the hot words again. */
class ClearClickListener implements View.OnClickListener {

    private final SearchResultActivity activity;

    ClearClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText(null);
        activity.cleared = true;
        activity.showSearchResult();
    }
}
