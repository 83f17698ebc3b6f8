/*
 * Keeps the letter bar in step with scrolling. Each scroll callback maps the first visible row to
 * an adapter position and marks the letter the adapter gives for that position.
 */
package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

/** The all-songs list scrolls: the letter bar marks the letter of the first song shown. */
class LetterScrollListener implements AbsListView.OnScrollListener {

    private final AudioListActivity activity;

    LetterScrollListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // There is nothing to mark before the adapter or the letter bar exists, or while the list
        // is empty.
        if (activity.songAdapter == null || activity.letterListView == null || activity.songAdapter.getCount() == 0) {
            return;
        }
        // Header rows come before adapter items, so they are subtracted, and the result is clamped
        // to 0. Example: with 2 headers, first visible row 1 gives 0 and row 5 gives 3.
        int position = Math.max(0, firstVisibleItem - activity.getListView().getHeaderViewsCount());
        activity.letterListView.setSelectedLetter(activity.songAdapter.getLetterAt(position));
    }
}
