package com.zaltatro.playerHD.activity;

import android.os.RemoteException;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;

/** The queue popup's buttons: clear asks to empty the queue (dialog 20) when it holds songs; close closes. */
class QueueListClick implements View.OnClickListener {

    private static final int DIALOG_CLEAR_QUEUE = 20;

    private final MediaActivity activity;

    QueueListClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.queue_popup_clear && activity.playbackService != null) {
            try {
                KGSong[] queue = activity.playbackService.getQueue();
                if (queue != null && queue.length > 0) {
                    activity.showDialog(DIALOG_CLEAR_QUEUE);
                }
            } catch (RemoteException e) {
                // the service went away: nothing to clear
            }
        }
        activity.dismissQueuePopup();
    }
}
