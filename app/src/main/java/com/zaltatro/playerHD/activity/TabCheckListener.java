/*
 * Each checked tab button maps to an index stored in the activity's currentTab. The listener then
 * moves the color indicator under that tab and switches the tab host to that index.
 */
package com.zaltatro.playerHD.activity;

import android.widget.RadioGroup;

import com.zaltatro.playerHD.R;

/** The singer page's tab buttons: info, singles, albums -> that tab and its color indicator. */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final SingerDetailActivity activity;

    TabCheckListener(SingerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tab_singer_info) {
            activity.currentTab = 0;
            activity.updateNavigation(R.id.tab_first_color_view);
        } else if (checkedId == R.id.tab_single_music) {
            activity.currentTab = 1;
            activity.updateNavigation(R.id.tab_second_color_view);
        } else if (checkedId == R.id.tab_singer_album) {
            activity.currentTab = 2;
            activity.updateNavigation(R.id.tab_third_color_view);
        } else {
            // Any other checked id leaves currentTab, the indicator and the shown page as they
            // were.
            return;
        }
        // This line is reached only after one of the three branches has set currentTab to 0, 1 or
        // 2.
        activity.tabHost.setCurrentTab(activity.currentTab);
    }
}
