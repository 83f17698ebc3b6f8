/*
 * Turns the platform seek bar callbacks into three reports, giving progress both as an int and as
 * the same number in float. Every change is reported. A change not made by the user counts as
 * settled at once, while a touch drag settles only when the thumb is released. Settled reports
 * come only from a non-user change or from onStopTrackingTouch.
 */
package com.zaltatro.common.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A stepped seek bar (one step per sign) that reports each change, the release of the thumb and
 * the value it settles on.
 */
public class SignSeekBar extends AppCompatSeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar bar, int progress, float value, boolean fromUser);

        void onProgressSettled(SignSeekBar bar, int progress, float value, boolean fromUser);

        void onProgressReleased(SignSeekBar bar, int progress, float value);
    }

    private OnProgressChangedListener listener;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        // Passes the platform seek bar style attribute, so the shorter constructors keep the
        // normal look.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public SignSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Callers register through setOnProgressChangedListener; a platform listener set later
        // through setOnSeekBarChangeListener would replace this bridge.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
                    // Programmatic changes have no release, so they settle immediately with
                    // fromUser false.
                    if (!fromUser) {
                        listener.onProgressSettled(SignSeekBar.this, progress, progress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Read from the bar, since this callback carries no progress.
                    int progress = getProgress();
                    // The release is reported before the settled value.
                    listener.onProgressReleased(SignSeekBar.this, progress, progress);
                    listener.onProgressSettled(SignSeekBar.this, progress, progress, true);
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }
}
