/*
 * Marks the tapped row of the lyric search results as the selected one in the activity's lyric
 * adapter.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tapped candidate becomes the chosen lyric. */
class LyricItemClickListener implements AdapterView.OnItemClickListener {

    private final LyricMoreOptionActivity activity;

    LyricItemClickListener(LyricMoreOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that come before the adapter exists are ignored.
        if (activity.lyricAdapter != null) {
            activity.lyricAdapter.setSelected(position);
        }
    }
}
