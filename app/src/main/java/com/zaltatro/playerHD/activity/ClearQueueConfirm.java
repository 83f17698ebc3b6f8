/*
 * Closes the dialog, asks the bound playback service to clear its queue, then redraws the track
 * info and play buttons.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.os.RemoteException;

/** "Clear the queue" confirmed: the playback service empties its queue and the screen follows. */
class ClearQueueConfirm implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    ClearQueueConfirm(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With no bound service there is nothing to clear, and the screen stays as it is.
        if (activity.playbackService == null) {
            return;
        }
        try {
            activity.playbackService.clearQueue();
        } catch (RemoteException e) {
            // A failed remote call skips the redraw, so the screen keeps the old queue state.
            return;
        }
        activity.updateTrackInfo();
        activity.updatePlayButtons();
    }
}
