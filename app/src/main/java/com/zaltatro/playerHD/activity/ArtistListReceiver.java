/*
 * Reloads the artist list each time its broadcast arrives. A new thread reads the classifications
 * from PlaylistDao, then posts back to the UI thread to fill the adapter and show the grid or the
 * empty view.
 */
package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.ClassificationItem;

import java.util.List;

/** The local songs changed (scan, delete, download): the artists are loaded again off the main thread. */
class ArtistListReceiver extends BroadcastReceiver {

    private final ArtistListActivity activity;

    ArtistListReceiver(ArtistListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sort mode is read once, on the receiving thread, so a mode change during the read
        // takes effect on the next broadcast.
        final int sort = activity.mode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ClassificationItem> artists = PlaylistDao.getClassifications(activity, 1, sort);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen that closed while the read ran gets no update.
                        if (activity.isFinishing()) {
                            return;
                        }
                        activity.adapter.setList(artists);
                        if (activity.adapter.getCount() > 0) {
                            activity.showGrid();
                        } else {
                            activity.showEmpty();
                        }
                    }
                });
            }
        }).start();
    }
}
