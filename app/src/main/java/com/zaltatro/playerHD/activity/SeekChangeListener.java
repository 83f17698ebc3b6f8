package com.zaltatro.playerHD.activity;

import android.widget.SeekBar;

/** A progress bar dragged: the time is previewed while dragging, the song seeks when let go. */
class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {

    private final MediaActivity activity;

    SeekChangeListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.previewSeek(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekSource = seekBar;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekToProgress(seekBar.getProgress());
    }
}
