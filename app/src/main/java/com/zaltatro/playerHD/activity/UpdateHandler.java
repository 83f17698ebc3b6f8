package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;

/**
 * Main-thread side of the database update: when the migration is done, shows the finished texts,
 * opens the main player screen (with the launching intent's extras) and tells the lists to reload.
 */
class UpdateHandler extends Handler {

    static final int MSG_DONE = 1;

    private final UpdateDBActivity activity;

    UpdateHandler(UpdateDBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_DONE || activity.isFinishing()) {
            return;
        }
        activity.titleText.setText(R.string.update_loading_title2);
        activity.loadingText.setText(R.string.update_loading_text2);
        Intent intent = new Intent(activity.getIntent());
        intent.setClass(activity.getApplicationContext(), MediaActivity.class);
        activity.startActivity(intent);
        activity.sendBroadcast(new Intent("com.zaltatro.playerHD.update_playlist"));
        activity.finish();
    }
}
