package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

import android.widget.CheckBox;

/** OK in the cloud list's delete confirmation: the song whose menu was opened leaves the list (its file too when the box is checked). */
class LoveDeleteConfirmListener implements DialogInterface.OnClickListener {

    private final CloudMusicListActivity activity;
    private final CheckBox deleteFileBox;

    LoveDeleteConfirmListener(CloudMusicListActivity activity, CheckBox deleteFileBox) {
        this.activity = activity;
        this.deleteFileBox = deleteFileBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.listItemHandler.obtainMessage(20, deleteFileBox.isChecked() ? 1 : 0, 0,
                activity.songAdapter.getItem(activity.clickedPosition)).sendToTarget();
    }
}
