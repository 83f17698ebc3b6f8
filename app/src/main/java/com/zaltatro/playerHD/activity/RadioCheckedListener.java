/*
 * Turns the checked radio id into a tab index and a marker view id, then updates the activity's
 * stored tab, its TabHost and the navigation marker in that order.
 */
package com.zaltatro.playerHD.activity;

import android.widget.RadioGroup;

import com.zaltatro.playerHD.R;

/** The tag page's tab buttons: single songs, albums or picks; the marker follows the tab. */
class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final ClassTagTabActivity activity;

    RadioCheckedListener(ClassTagTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int tab;
        int marker;
        if (checkedId == R.id.class_tag_tab_special_radio) {
            tab = 1;
            marker = R.id.class_tag_tab_special_music_view;
        } else if (checkedId == R.id.class_tag_tab_choice_radio) {
            tab = 2;
            marker = R.id.class_tag_tab_choice_music_view;
        } else {
            tab = 0;
            marker = R.id.class_tag_tab_single_music_view;
        }
        activity.selectedTab = tab;
        // Indices 0, 1 and 2 select tabs by the order in which they were added to tabHost.
        activity.tabHost.setCurrentTab(tab);
        activity.updateNavigation(marker);
    }
}
