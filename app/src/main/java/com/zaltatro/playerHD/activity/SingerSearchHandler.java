/*
 * Runs singer searches on a background looper and posts the outcomes to the activity's uiHandler.
 * It reads the activity's keyword and the static pageIndex. It writes back resultCache, pageIndex,
 * loadFailed and searching before sending the matching message. Only first-page requests report a
 * statistics event.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SingerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Work-looper side of the singer search: message 1 searches the keyword from its first page,
 * message 2 loads the next page (pages of 20). The first page is kept in the page's cache per
 * keyword. A failed next page marks loadFailed, so the retry button loads that page again.
 */
class SingerSearchHandler extends Handler {

    /**
     * Fixed page size for search; the server's pages are one-based, so index 0 requests page 1.
     */
    private static final int PAGE_SIZE = 20;

    private final SingerSearchActivity activity;

    SingerSearchHandler(SingerSearchActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 2) {
            return;
        }
        String keyword = activity.keyword;
        // Message 1 always restarts at page 0; message 2 continues from the shared static
        // pageIndex, the next zero-based page to load.
        int page = msg.what == 1 ? 0 : SingerSearchActivity.pageIndex;
        List<Singer> singers = null;
        try {
            Response<SingerList> response = UltimateSongApi.getSearchSingerList(keyword == null ? "" : keyword,
                    page + 1, PAGE_SIZE).blockingFirst();
            if (response != null && response.isSuccess()) {
                singers = SingerListHandler.toSingers(
                        response.getData() != null ? response.getData().getList() : null);
            }
        } catch (RuntimeException e) {
            singers = null;
        }
        // Event 1 means the first page arrived, even if empty; 0 means it failed.
        if (page == 0) {
            activity.reportEvent(singers != null ? 1 : 0);
        }
        if (singers == null) {
            // A failed first page leaves loadFailed false, so only a failed later page is marked
            // to be requested again.
            activity.loadFailed = page > 0;
            activity.searching = false;
            activity.uiHandler.sendEmptyMessage(SingerSearchMessageHandler.MSG_SHOW_RETRY);
            return;
        }
        // Copied into an ArrayList, the type that is cached and passed to the UI handler.
        ArrayList<Singer> result = new ArrayList<Singer>(singers);
        if (page == 0 && keyword != null) {
            activity.resultCache.put(keyword, result);
        }
        // Example: message 1 succeeds and pageIndex becomes 1; a following message 2 requests
        // server page 2 and sets pageIndex to 2.
        SingerSearchActivity.pageIndex = page + 1;
        activity.loadFailed = false;
        activity.searching = false;
        // Only an empty first page shows the empty layout; an empty later page is still sent as a
        // result.
        if (page == 0 && result.isEmpty()) {
            activity.uiHandler.sendEmptyMessage(SingerSearchMessageHandler.MSG_SHOW_EMPTY);
        } else {
            activity.uiHandler.obtainMessage(SingerSearchMessageHandler.MSG_SHOW_RESULT, result).sendToTarget();
        }
    }
}
