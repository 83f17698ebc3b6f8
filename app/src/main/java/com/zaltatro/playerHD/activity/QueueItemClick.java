package com.zaltatro.playerHD.activity;

import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

/** A song tapped in the play queue popup plays; the popup closes. */
class QueueItemClick implements AdapterView.OnItemClickListener {

    private final MediaActivity activity;

    QueueItemClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.playbackService != null) {
            try {
                activity.playbackService.playAt(position);
            } catch (RemoteException e) {
                // the service went away: nothing plays
            }
        }
        activity.dismissQueuePopup();
    }
}
