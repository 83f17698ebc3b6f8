/*
 * Keeps the dialog activity's selectedMode in step with the desktop lyric radio group: the show
 * button sets 1 and the close button sets 0.
 */
package com.zaltatro.playerHD.activity;

import android.widget.RadioGroup;

import com.zaltatro.playerHD.R;

/** The desktop lyric choice: "show" selects mode 1, "close" mode 0. */
class LyricModeCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final DialogDesktopLyricChoiceActivity activity;

    LyricModeCheckListener(DialogDesktopLyricChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, such as -1 when the group is cleared, leaves selectedMode as it
        // was.
        if (checkedId == R.id.show_desktop_lyric_radiobutton) {
            activity.selectedMode = 1;
        } else if (checkedId == R.id.close_desktop_lyric_radiobutton) {
            activity.selectedMode = 0;
        }
    }
}
