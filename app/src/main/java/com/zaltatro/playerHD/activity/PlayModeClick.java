package com.zaltatro.playerHD.activity;

import android.view.View;

/** The playing bar's play mode button: the play mode dialog opens. */
class PlayModeClick implements View.OnClickListener {

    private final MediaActivity activity;

    PlayModeClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playModeMenu != null) {
            activity.playModeMenu.prepareShow();
            activity.playModeMenu.show();
        }
    }
}
