package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;

/**
 * A row of the search box's drop-down list (its word as the view's tag): the "clear history" row
 * clears the search history, any other word is searched.
 */
class SuggestItemClickListener implements View.OnClickListener {

    private final SearchResultActivity activity;

    SuggestItemClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object word = v.getTag();
        if (word != null) {
            pick(activity, word.toString());
        }
    }

    static void pick(SearchResultActivity activity, String word) {
        activity.searchEdit.dismissDropDown();
        if (word.equals(activity.getString(R.string.search_result_clear_history))) {
            SearchResultActivity.searchHistory.clear();
            activity.historyItems = null;
            return;
        }
        activity.selectingHint = true;
        activity.searchEdit.setText(word);
        activity.searchEdit.setSelection(word.length());
        activity.selectingHint = false;
        activity.performSearch();
    }
}
