package com.zaltatro.playerHD.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's search (or enter) key in the search box starts the search. */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final SearchResultActivity activity;

    SearchEditorActionListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.performSearch();
        return true;
    }
}
