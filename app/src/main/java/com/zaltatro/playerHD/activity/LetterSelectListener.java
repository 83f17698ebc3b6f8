/*
 * Links the letter bar to the list. While a letter is touched, the list jumps to the adapter's
 * first position for it and the overlay shows the letter. On release, message 1 goes to
 * scrollHandler after 800 ms, and each new letter cancels that pending message.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.bootstrap.list.listview.letterlistview.OnLetterTouchListener;

/** A letter touched on the bar: the list jumps to that letter's songs and the letter shows big. */
class LetterSelectListener implements OnLetterTouchListener {

    private final AudioListActivity activity;

    LetterSelectListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        if (activity.songAdapter == null) {
            return;
        }
        int position = activity.songAdapter.getLetterPosition(letter);
        // A negative position means the adapter has no song for the letter; the list stays put but
        // the overlay still shows the letter.
        if (position >= 0) {
            // Adds the header rows back: adapter position 10 with 1 header selects list row 11.
            activity.getListView().setSelection(position + activity.getListView().getHeaderViewsCount());
        }
        activity.overlayView.setText(letter);
        activity.overlayView.setVisibility(View.VISIBLE);
        activity.scrollHandler.removeMessages(1);
    }

    @Override
    public void onTouchUp() {
        // Removing first leaves at most one pending message, so repeated releases restart the 800
        // ms wait.
        activity.scrollHandler.removeMessages(1);
        activity.scrollHandler.sendEmptyMessageDelayed(1, 800);
    }
}
