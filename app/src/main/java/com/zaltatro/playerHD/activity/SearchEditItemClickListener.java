/*
 * Turns a picked drop-down row into its text and passes it, with the search page, to
 * SuggestItemClickListener.pick.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

/** A word picked from the search box's drop-down list: it is searched. */
class SearchEditItemClickListener implements AdapterView.OnItemClickListener {

    private final SearchResultActivity activity;

    SearchEditItemClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A null row is skipped; any other row object is searched by its toString() text.
        if (item != null) {
            SuggestItemClickListener.pick(activity, item.toString());
        }
    }
}
