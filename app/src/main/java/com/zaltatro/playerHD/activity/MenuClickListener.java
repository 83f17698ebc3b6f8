package com.zaltatro.playerHD.activity;

import android.view.View;

/** The title bar's menu button: the screen prepares its menu, which pops up under the button. */
class MenuClickListener implements View.OnClickListener {

    private final BaseCommonTitleBarActivity activity;

    MenuClickListener(BaseCommonTitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.menu == null) {
            return;
        }
        activity.prepareMenu(activity.menu);
        activity.menuPopup.showMenuPopup(v, activity.menu);
    }
}
