package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.protocol.NetRequestTask;

/**
 * UI side of a net song list: 1 adds the loaded page (a NetRequestTask) to the list, or shows the
 * retry bar (failed) or the empty hint (nothing found) while the list is empty; 2 (no network)
 * shows the retry bar.
 */
class NetSongListHandler extends Handler {

    private final AbstractNetSongListActivity activity;

    NetSongListHandler(AbstractNetSongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing() || activity.songAdapter == null) {
            return;
        }
        activity.isRefreshing = false;
        boolean empty = activity.songAdapter.getCount() == 0;
        if (msg.what == 2) {
            if (empty) {
                activity.showRefreshState();
            } else {
                activity.hideFooterLoading();
            }
            return;
        }
        if (msg.what != 1) {
            return;
        }
        NetRequestTask task = (NetRequestTask) msg.obj;
        if (!task.isSuccess()) {
            if (empty) {
                activity.showRefreshState();
            } else {
                activity.hideFooterLoading();
            }
            return;
        }
        for (KGSong song : task.getSongs()) {
            activity.songAdapter.appendItem(song);
        }
        if (activity.songAdapter.getCount() == 0) {
            activity.showEmptyState();
            return;
        }
        if (activity.getListView().getAdapter() == null) {
            activity.setListAdapter(activity.songAdapter);
        }
        if (hasMore(task)) {
            activity.hideFooterLoading();
        } else {
            activity.removeFooter();
        }
        activity.updateListHeight(activity.songAdapter);
        activity.showListState();
    }

    /** More pages when the answer was a full page and the list holds less than the total. */
    boolean hasMore(NetRequestTask task) {
        return task.getSongs().length >= activity.pageSize
                && activity.songAdapter.getCount() < task.getTotal();
    }
}
