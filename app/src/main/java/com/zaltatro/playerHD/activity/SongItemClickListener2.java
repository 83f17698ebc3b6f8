package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.playerHD.utils.PlayerUtils;

/**
 * The singer page's song rows: a song plays the list from it; the footer, when it says "tap to
 * load more" (a failed page), loads that page again.
 */
class SongItemClickListener2 implements AdapterView.OnItemClickListener {

    private final SingerSingleAudioAndSpecialActivity activity;

    SongItemClickListener2(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == activity.footerView) {
            if (activity.footerText.getText().toString().equals("点击加载更多")) {
                activity.showFooterLoading();
                activity.loadMoreHandler.removeMessages(0);
                activity.loadMoreHandler.sendEmptyMessage(0);
            }
            return;
        }
        int index = position - activity.getListView().getHeaderViewsCount();
        if (index >= 0 && index < activity.songAdapter.getCount()) {
            PlayerUtils.playSongs(activity, activity.songAdapter.getSongs(), index, true);
        }
    }
}
