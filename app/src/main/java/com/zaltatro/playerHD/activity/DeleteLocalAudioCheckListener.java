package com.zaltatro.playerHD.activity;

import android.widget.CompoundButton;

/**
 * "Also delete the local file" in the delete dialog: when it is checked the playlist option goes
 * with it (a deleted file leaves every list anyway).
 */
class DeleteLocalAudioCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final DialogDeleteActivity activity;

    DeleteLocalAudioCheckListener(DialogDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.playlistCheckBox.setChecked(true);
        }
        activity.playlistCheckBox.setEnabled(!isChecked);
    }
}
