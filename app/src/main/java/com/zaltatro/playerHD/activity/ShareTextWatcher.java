/*
 * Refreshes ShareActivity's remaining-characters label after every edit as 96 minus the text
 * length. It only shows the count and does not limit typing.
 */
package com.zaltatro.playerHD.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows how many characters the post has left (96, the limit DialogShareActivity checks). */
class ShareTextWatcher implements TextWatcher {

    static final int MAX_LENGTH = 96;

    private final ShareActivity activity;

    ShareTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This counts the untrimmed length, so it can go negative: 100 characters show -4. The
        // send listener compares the trimmed text against the same limit.
        activity.numberText.setText(String.valueOf(MAX_LENGTH - s.length()));
    }
}
