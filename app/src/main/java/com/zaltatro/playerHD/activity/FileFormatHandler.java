/*
 * Main-thread end of the file type reload: FileFormatReceiver loads the groups on a worker thread
 * and posts them here, and this handler fills adapter4, sets the empty view, refits the list
 * height and removes dialog 2.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.ClassificationItem;

import java.util.List;

/** Message 1 (the groups in obj) shows the reloaded file type groups and closes the wait dialog. */
class FileFormatHandler extends Handler {

    private final FileFormatListActivity activity;

    FileFormatHandler(FileFormatListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Once the activity is finishing, the message is ignored so no views are touched while it
        // closes.
        if (msg.what != 1 || activity.isFinishing()) {
            return;
        }
        activity.adapter4.setList((List<ClassificationItem>) msg.obj);
        // INVISIBLE rather than GONE keeps the empty view's space in the layout when rows exist.
        activity.findViewById(R.id.empty).setVisibility(activity.adapter4.getCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        activity.updateListHeight(activity.adapter4);
        activity.removeDialog(2);
    }
}
