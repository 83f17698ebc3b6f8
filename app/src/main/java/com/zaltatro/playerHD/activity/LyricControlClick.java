package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;

/**
 * The lyric panel's offset buttons: "prev" shows the lyric half a second earlier, "next" half a
 * second later, "recover" puts it back; the tip tells the offset now in use.
 */
class LyricControlClick implements View.OnClickListener {

    private static final long STEP = 500L;

    private final MediaActivity activity;

    LyricControlClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lyric_prev) {
            activity.lyricOffset += STEP;
        } else if (id == R.id.lyric_next) {
            activity.lyricOffset -= STEP;
        } else if (id == R.id.lyric_recover) {
            activity.lyricOffset = 0L;
        } else {
            return;
        }
        activity.showLyricOffsetTip(activity.lyricOffset);
        activity.syncLyric();
    }
}
