package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ChannelAdapter;
import com.zaltatro.playerHD.utils.AppSettings;

/** The radio page's all / played switch: the channel grid, or the played channels' list. */
class ClassCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final NetMainActivity activity;

    ClassCheckListener(NetMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean history = checkedId == R.id.net_main_history_radio;
        activity.historyMode = history ? 1 : 0;
        activity.findViewById(R.id.net_main_all_channel_view).setVisibility(history ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.net_main_history_channel_view).setVisibility(history ? View.VISIBLE : View.GONE);
        if (history) {
            activity.buildHistoryChannels();
            // a tapped picture's position is in the played channels, not in the grid the page's own listener reads
            activity.historyList.setAdapter(new ChannelAdapter(activity, AppSettings.getScreenWidth(activity),
                    activity.itemClickListener, activity.matchedChannels, true, (view, position) ->
                    NetMainActivity.onChannelClick(activity, (Channel) activity.matchedChannels.get(position))));
            activity.historyEmptyView.setVisibility(activity.matchedChannels.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
