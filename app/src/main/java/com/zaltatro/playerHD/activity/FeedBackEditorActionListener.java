/*
 * Hooks the contact field's keyboard action into FeedBackActivity.submitFeedback, the same entry
 * point the submit button uses.
 */
package com.zaltatro.playerHD.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's send/done key in the contact field submits the feedback form. */
class FeedBackEditorActionListener implements TextView.OnEditorActionListener {

    private final FeedBackActivity activity;

    FeedBackEditorActionListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitFeedback();
            // Returning true marks send or done as handled; any other action returns false and
            // keeps its default handling.
            return true;
        }
        return false;
    }
}
