package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.view.MenuItem;

import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.widget.LyricSeekListener;

/** A play mode picked in the play mode dialog: the player takes it and the mode button shows it. */
class PlayModeCallback implements LyricSeekListener {

    private final MediaActivity activity;

    PlayModeCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItem(Dialog dialog, MenuItem item) {
        for (PlayMode mode : PlayMode.values()) {
            if (mode.getId() == item.getItemId()) {
                PlayerUtils.setPlayMode(mode.getValue());
                activity.updatePlayModeButton(mode);
                return;
            }
        }
    }
}
