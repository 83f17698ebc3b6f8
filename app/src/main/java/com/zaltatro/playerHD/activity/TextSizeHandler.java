package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** Message 1 applies the chosen lyric size and closes the dialog. */
class TextSizeHandler extends Handler {

    private final LyricTextSizeActivity activity;

    TextSizeHandler(LyricTextSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.applyTextSize();
            activity.finish();
        }
    }
}
