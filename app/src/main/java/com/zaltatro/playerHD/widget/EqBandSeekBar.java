/*
 * A SeekBar fixed to a 0..100 range that forwards its change and drag callbacks, with this bar as
 * the source, to one EqBandListener.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The slider of one equalizer band: 0..100, 50 is flat; changes go to the band listener. */
public class EqBandSeekBar extends SeekBar {

    public EqBandSeekBar(Context context) {
        this(context, null);
    }

    public EqBandSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    /**
     * Replaces any change listener set earlier. The listener must not be null, since each callback
     * calls it directly.
     */
    public void setBandListener(final EqBandListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onBandLevelChanged(EqBandSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onBandTouchStart(EqBandSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onBandTouchEnd(EqBandSeekBar.this);
            }
        });
    }

    /**
     * Once a band listener is set, a new value given here also reaches onBandLevelChanged with
     * fromUser false.
     */
    public void setBandProgress(int progress) {
        setProgress(progress);
    }
}
