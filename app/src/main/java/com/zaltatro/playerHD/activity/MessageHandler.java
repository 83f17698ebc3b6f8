/*
 * Applies a bill-list page result to the screen on the handler's thread. Message 1 appends the
 * page and, on the first page, installs the adapter and footer. Message 2 shows the retry bar or
 * the more footer. Both then report the code through onPageEvent.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.NetBillEntry;

import java.util.List;

/**
 * UI side of a bill list: 1 adds the loaded page (obj) and sets the adapter on the first one,
 * 2 (no network or failed) shows the retry bar while the list is still empty.
 */
class MessageHandler extends Handler {

    private final NetBillListActivity activity;

    MessageHandler(NetBillListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Results that arrive after the screen closes, or before it has an adapter, are dropped
        // and leave isLoading unchanged.
        if (activity.isFinishing() || activity.listAdapter == null) {
            return;
        }
        // Cleared before either branch so that another page request can start.
        activity.isLoading = false;
        if (msg.what == 1) {
            activity.listAdapter.addBills((List<NetBillEntry>) msg.obj);
            // Still empty after adding means the first page had no bills; this returns without
            // calling onPageEvent.
            if (activity.listAdapter.getCount() == 0) {
                activity.showRefreshBar();
                ((TextView) activity.findViewById(R.id.refresh_text)).setText(R.string.no_data);
                return;
            }
            boolean hasMore = activity.billHandler.hasMore;
            // A missing adapter marks the first page, so the footer is added before
            // setListAdapter.
            if (activity.getListView().getAdapter() == null) {
                if (hasMore) {
                    activity.getListView().addFooterView(activity.footerView);
                }
                activity.setListAdapter(activity.listAdapter);
            } else if (!hasMore) {
                activity.removeFooter();
            }
            if (hasMore) {
                activity.showMoreFooter();
            }
            activity.showListView();
        } else if (msg.what == 2) {
            // With rows already shown, a failure keeps them and shows the more footer rather than
            // the retry bar.
            if (activity.listAdapter.getCount() == 0) {
                activity.showRefreshBar();
            } else {
                activity.showMoreFooter();
            }
        }
        activity.onPageEvent(msg.what);
    }
}
