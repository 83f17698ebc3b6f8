/*
 * Keeps the dialog's OK button in step with the name field, checking it again after every edit.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zaltatro.playerHD.R;

/** The playlist name field: OK is enabled only while the name holds more than blanks. */
class PlaylistNameWatcher implements TextWatcher {

    private final Activity activity;

    PlaylistNameWatcher(Activity activity) {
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
        // The button is looked up on each change, so the watcher works with any activity whose
        // layout has that id, and it does nothing where the id is absent.
        View ok = activity.findViewById(R.id.common_dialog_btn_ok);
        if (ok != null) {
            // trim drops leading and trailing whitespace, so "  " gives length 0 and disables OK,
            // while " a " enables it.
            ok.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
