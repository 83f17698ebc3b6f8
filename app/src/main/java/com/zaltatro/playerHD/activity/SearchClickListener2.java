/*
 * Routes the list search page's buttons by view id: close hides the keyboard and ends the page,
 * search runs on the edit text's current text, and clear empties the text.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;

/** Buttons of the list search page: close, search the typed text, clear the text. */
class SearchClickListener2 implements View.OnClickListener {

    private final SearchPlayListsActivity activity;

    SearchClickListener2(SearchPlayListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_colse_button) {
            activity.hideKeyboard(activity);
            activity.finish();
        } else if (id == R.id.search_button) {
            SearchTextWatcher.search(activity, activity.searchEdit.getText().toString());
        } else if (id == R.id.search_clear_button) {
            // Clearing through setText means any TextWatcher on the field sees the empty text as
            // well.
            activity.searchEdit.setText("");
        }
    }
}
