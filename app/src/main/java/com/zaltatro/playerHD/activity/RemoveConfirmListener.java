package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * OK in the multi-select screen's remove confirmation: the wait dialog (2) shows and the
 * selected songs are removed off the UI thread (message 1; arg1 1 when their files go too). In
 * the cloud list: the song whose menu was opened leaves the list (its work message 20).
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {

    private final EditModeListActivity activity;
    private final CheckBox deleteFileBox;
    private CloudMusicListActivity cloudList;

    RemoveConfirmListener(EditModeListActivity activity, CheckBox deleteFileBox) {
        this.activity = activity;
        this.deleteFileBox = deleteFileBox;
    }

    /** The cloud list's "remove from the cloud list" of the song whose menu was opened. */
    RemoveConfirmListener(CloudMusicListActivity activity, CheckBox deleteFileBox) {
        this.activity = null;
        this.deleteFileBox = deleteFileBox;
        this.cloudList = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (cloudList != null) {
            cloudList.listItemHandler.obtainMessage(20, deleteFileBox.isChecked() ? 1 : 0, 0,
                    cloudList.songAdapter.getItem(cloudList.clickedPosition)).sendToTarget();
            return;
        }
        activity.showDialog(2);
        activity.dispatcher.obtainMessage(1, deleteFileBox.isChecked() ? 1 : 0, 0).sendToTarget();
    }
}
