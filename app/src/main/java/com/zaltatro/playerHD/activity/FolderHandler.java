/*
 * Main-thread end of a folder reload: FolderReceiver or FolderSortHandler posts message 1 with the
 * folder groups. This handler fills adapter5, totals their songs, switches the list, count and
 * empty views, refits the list height and removes dialog 2.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.ClassificationItem;

import java.util.List;

/** Message 1 (the groups in obj) shows the reloaded folders with their totals and closes the wait dialog. */
class FolderHandler extends Handler {

    private final FolderListActivity activity;

    FolderHandler(FolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what != 1 || activity.isFinishing()) {
            return;
        }
        List<ClassificationItem> folders = (List<ClassificationItem>) msg.obj;
        activity.adapter5.setList(folders);
        // Sums song counts over all folders; for example, folders with 3 and 5 songs give
        // folder_count the values 2 and 8.
        int count = 0;
        for (ClassificationItem item : folders) {
            count += item.getSongCount();
        }
        // With no folders, the list and count line are GONE and only the empty view shows.
        boolean any = activity.adapter5.getCount() > 0;
        activity.getListView().setVisibility(any ? View.VISIBLE : View.GONE);
        activity.countView.setVisibility(any ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.empty).setVisibility(any ? View.INVISIBLE : View.VISIBLE);
        activity.countView.setText(activity.getString(R.string.folder_count, activity.adapter5.getCount(), count));
        activity.updateListHeight(activity.adapter5);
        activity.removeDialog(2);
    }
}
