package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts of the search page: a finished delete removes the deleted row, list changes redraw
 * the rows, and the focus requests move the focus to or from the search box.
 */
class ListChangedReceiver extends BroadcastReceiver {

    private final SearchResultActivity activity;

    ListChangedReceiver(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("getrequestFocus".equals(action)) {
            activity.searchEdit.requestFocus();
        } else if ("clearFocus".equals(action)) {
            activity.searchEdit.clearFocus();
        } else if (activity.resultAdapter != null) {
            if ("com.kugouhd.android.delete_audio_over".equals(action) && activity.deletePosition >= 0) {
                activity.resultAdapter.removeItem(activity.deletePosition);
                activity.deletePosition = -1;
            }
            activity.updateListHeight(activity.resultAdapter);
        }
    }
}
