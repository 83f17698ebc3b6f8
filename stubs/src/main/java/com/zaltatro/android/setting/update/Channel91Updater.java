package com.zaltatro.android.setting.update;

import android.app.Activity;

import com.zaltatro.common.update.UpdateCallback;

/**
 * Stand-in for the 91 app store's update service (an outside store SDK that hands the new version to its own
 * installer). Plain stand-in: no store is present, so no update is offered and the check ends
 * at once.
 */
public class Channel91Updater {

    public Channel91Updater(Activity activity) {
    }

    public void update(String downloadUrl, String title, UpdateCallback callback) {
        if (callback != null) {
            callback.onCheckFinished();
        }
    }
}
