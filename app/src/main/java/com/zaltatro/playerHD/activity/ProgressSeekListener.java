package com.zaltatro.playerHD.activity;

import android.widget.SeekBar;

/**
 * The play page's and the playing bar's progress bars: dragging previews the time, letting go
 * seeks the song there (the bar dragged is remembered as the seek source).
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final MediaActivity activity;

    ProgressSeekListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekSource = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.previewSeek(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekSource = seekBar;
        activity.seekToProgress(seekBar.getProgress());
    }
}
