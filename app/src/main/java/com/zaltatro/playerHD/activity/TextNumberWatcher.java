/*
 * After each edit, writes 96 minus the trimmed text length into the activity's counter view. The
 * two earlier callbacks do nothing.
 */
package com.zaltatro.playerHD.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows how many characters DialogShareActivity's post has left (its limit is 96). */
class TextNumberWatcher implements TextWatcher {

    private final DialogShareActivity activity;

    TextNumberWatcher(DialogShareActivity activity) {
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
        // Leading and trailing spaces are not counted. Nothing clamps the result, so a
        // 100-character text shows -4.
        activity.textNumber.setText(String.valueOf(96 - s.toString().trim().length()));
    }
}
