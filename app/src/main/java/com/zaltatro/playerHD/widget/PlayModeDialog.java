package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.view.Menu;

/** The tablet's play mode dialog: the modes of the menu; the picked one goes to the callback. */
public class PlayModeDialog extends AddToPopup {

    public PlayModeDialog(Context context, Menu menu, LyricSeekListener callback) {
        super(context, menu, callback);
    }
}
