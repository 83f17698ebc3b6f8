/*
 * Applies results for the singer page on the thread of the looper it was created on: the intro
 * from SingerLoadHandler, and song and album pages carried as a NetRequestTask or an
 * AlbumListResult. Songs and albums keep separate page counters, page sizes and footers in the
 * activity. Both follow the same steps: append, advance the page, choose the footer, then pass the
 * adapter to updateListHeight. Nothing runs once the activity is finishing.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.net.AlbumListResult;
import com.zaltatro.playerHD.protocol.NetRequestTask;

/**
 * UI side of the singer page: the singer's intro, a page of songs, a page of albums. A full page
 * leaves "more" in the footer (next page on reaching it), a short one ends the list (none at
 * all: "no data"), a failure "tap to load more".
 */
class SingerUiHandler extends Handler {

    /**
     * Codes for msg.what; obj holds a String or null, a NetRequestTask, or an AlbumListResult
     * respectively.
     */
    static final int MSG_SINGER_INFO = 1;
    static final int MSG_SONGS = 2;
    static final int MSG_ALBUMS = 3;

    private final SingerSingleAudioAndSpecialActivity activity;

    SingerUiHandler(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_SINGER_INFO:
                activity.headerLoadingBar.setVisibility(View.GONE);
                // Null means the intro request failed; the intro view is still shown with whatever
                // text it already had.
                if (msg.obj != null) {
                    activity.singerIntro.setText((String) msg.obj);
                }
                activity.singerIntro.setVisibility(View.VISIBLE);
                break;
            case MSG_SONGS: {
                NetRequestTask task = (NetRequestTask) msg.obj;
                // On failure the page counter is not advanced, so tapping the footer requests the
                // same page again.
                if (!task.isSuccess()) {
                    activity.showFooterClickMore();
                    break;
                }
                KGSong[] page = task.getSongs();
                for (KGSong song : page) {
                    activity.songAdapter.appendItem(song);
                }
                // Advanced before the footer is chosen, even when the page was empty.
                activity.songPage++;
                // Footer choice, with songPageSize 20 for example: no songs at all gives the
                // no-data footer, a page of 12 ends the list and removes the footer, and a page of
                // 20 keeps "more".
                if (activity.songAdapter.getCount() == 0) {
                    activity.showFooterNoData();
                } else if (page.length < activity.songPageSize) {
                    activity.removeFooter();
                } else {
                    activity.showFooterMore();
                }
                activity.updateListHeight(activity.songAdapter);
                break;
            }
            case MSG_ALBUMS: {
                AlbumListResult result = (AlbumListResult) msg.obj;
                if (!result.isSuccess()) {
                    activity.showSpecialFooterClickMore();
                    break;
                }
                activity.tagAdapter.addBills(result.getAlbums());
                activity.albumPage++;
                // Same three-way choice as for songs, measured against albumPageSize and the
                // tagAdapter total.
                if (activity.tagAdapter.getCount() == 0) {
                    activity.showSpecialFooterNoData();
                } else if (result.getAlbums().size() < activity.albumPageSize) {
                    activity.removeSpecialFooter();
                } else {
                    activity.showSpecialFooterMore();
                }
                activity.updateListHeight(activity.tagAdapter);
                break;
            }
            default:
                break;
        }
    }
}
