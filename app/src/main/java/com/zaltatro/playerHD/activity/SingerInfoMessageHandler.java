/*
 * Applies the results posted by SingerInfoHandler on the thread of the looper this handler was
 * created on, updating the singer info page's views. Successful and failed details messages both
 * end by calling loadWeibo, so the weibo check always follows the details step. The weibo outcome
 * then either hides the loading views or shows the no-weibo image and text. Messages that arrive
 * after the activity starts finishing are dropped.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.playerHD.adapter.SingerInfoAdapter;

/**
 * UI side of the singer info page: details arrived (intro, counts; then the weibo check), details
 * failed, the weibo page answers (loading off) or there is no weibo.
 */
class SingerInfoMessageHandler extends Handler {

    /**
     * Codes for msg.what; MSG_SHOW_CONTENT carries a SingerInfo in obj, the others carry nothing.
     */
    static final int MSG_SHOW_LOADING = 1;
    static final int MSG_HIDE_LOADING = 2;
    static final int MSG_SHOW_ERROR = 3;
    static final int MSG_SHOW_CONTENT = 4;
    static final int MSG_NO_WEIBO = 6;

    private final SingerInfosActivity activity;

    SingerInfoMessageHandler(SingerInfosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Views may already be going away once the activity is finishing, so late network results
        // are ignored.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_SHOW_LOADING:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_LOADING:
                activity.loadingView.setVisibility(View.GONE);
                activity.listLoadingBar.setVisibility(View.GONE);
                break;
            case MSG_SHOW_CONTENT: {
                SingerInfo info = (SingerInfo) msg.obj;
                activity.headerLoadingBar.setVisibility(View.GONE);
                activity.singerIntroduce.setText(info.intro);
                activity.singerIntroduce.setVisibility(View.VISIBLE);
                // When the list has header views, ListView wraps the real adapter in a
                // HeaderViewListAdapter; unwrapping finds the SingerInfoAdapter either way.
                ListAdapter adapter = activity.getListView().getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                if (adapter instanceof SingerInfoAdapter) {
                    ((SingerInfoAdapter) adapter).setSingerInfo(info);
                    activity.updateListHeight((SingerInfoAdapter) adapter);
                }
                // Starts the weibo check only after the details are shown, which keeps the two
                // requests in sequence.
                activity.loadWeibo();
                break;
            }
            case MSG_SHOW_ERROR:
                activity.headerLoadingBar.setVisibility(View.GONE);
                // A failed details request still goes on to the weibo check; only the header
                // spinner is cleared.
                activity.loadWeibo();
                break;
            case MSG_NO_WEIBO:
                // Clears both loading indicators, as MSG_HIDE_LOADING does, before showing the
                // no-weibo state.
                activity.loadingView.setVisibility(View.GONE);
                activity.listLoadingBar.setVisibility(View.GONE);
                activity.noWeiboImage.setVisibility(View.VISIBLE);
                activity.noWeibo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
