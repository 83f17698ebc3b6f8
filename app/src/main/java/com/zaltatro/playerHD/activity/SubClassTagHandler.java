/*
 * Takes results posted by SubClassTagLoadHandler and updates the adapter, footer and screen state.
 * It also clears the loader's loading flag, which SubClassTagScrollListener checks before it asks
 * for another page.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.entity.NetBillEntry;

import java.util.List;

/**
 * UI side of a sub-tag list: 1 adds the loaded page (obj) to the list, 2 (no network) shows the
 * retry bar while the list is still empty.
 */
class SubClassTagHandler extends Handler {

    private final AbstractSubClassTagActivity activity;

    SubClassTagHandler(AbstractSubClassTagActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (activity.isFinishing() || activity.adapter == null) {
            return;
        }
        SubClassTagLoadHandler loader = activity.dataHandler;
        if (msg.what == 1) {
            List<NetBillEntry> page = (List<NetBillEntry>) msg.obj;
            activity.adapter.addBills(page);
            // Clearing loading here is what lets the scroll listener request the next page.
            loader.loading = false;
            // An adapter that is still empty after the page was added means nothing has arrived at
            // all, so the empty state replaces the list.
            if (activity.adapter.getCount() == 0) {
                activity.showEmptyState();
                return;
            }
            if (loader.hasMore) {
                // The footer is added only when absent, so successive pages never stack footers.
                if (activity.getListView().getFooterViewsCount() == 0) {
                    activity.getListView().addFooterView(activity.footerView);
                }
                activity.hideFooterLoading();
            } else {
                activity.removeFooter();
            }
            activity.updateListHeight(activity.adapter);
            activity.showListState();
        } else if (msg.what == 2) {
            loader.loading = false;
            // Without network, an empty list shows the retry state, while a list that already has
            // rows only hides the footer's loading indicator.
            if (activity.adapter.getCount() == 0) {
                activity.showRefreshState();
            } else {
                activity.hideFooterLoading();
            }
        }
    }
}
