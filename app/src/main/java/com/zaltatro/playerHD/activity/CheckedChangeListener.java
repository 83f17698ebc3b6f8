package com.zaltatro.playerHD.activity;

import android.widget.RadioGroup;

/** DialogShareActivity's platform buttons: choosing the other platform signs in to it. */
class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final DialogShareActivity activity;

    CheckedChangeListener(DialogShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String type;
        int what;
        if (activity.sinaRadioButton != null && checkedId == activity.sinaRadioButton.getId()) {
            type = "sina";
            what = 2;
        } else if (activity.qqRadioButton != null && checkedId == activity.qqRadioButton.getId()) {
            type = "qq";
            what = 1;
        } else {
            return;
        }
        // Checking the platform already signed in (as onResume does) starts nothing.
        if (type.equals(DialogShareListActivity.shareType)) {
            return;
        }
        activity.shareAdapter.removeMessages(1);
        activity.shareAdapter.removeMessages(2);
        activity.shareAdapter.sendEmptyMessage(what);
    }
}
