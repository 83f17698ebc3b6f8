/*
 * Shows a reloaded artist list on the UI thread. Message 1 carries the list in obj, which replaces
 * the adapter's items; the new count picks the grid or the empty view.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.entity.ClassificationItem;

import java.util.List;

/** Message 1 (the artists in obj) shows the reloaded artists, or the empty hint. */
class ArtistListHandler extends Handler {

    private final ArtistListActivity activity;

    ArtistListHandler(ArtistListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what != 1 || activity.isFinishing()) {
            return;
        }
        activity.adapter.setList((List<ClassificationItem>) msg.obj);
        if (activity.adapter.getCount() > 0) {
            activity.showGrid();
        } else {
            activity.showEmpty();
        }
        // Dialog 2 is closed only when a list was applied; other messages and a finishing screen
        // leave it open.
        activity.removeDialog(2);
    }
}
