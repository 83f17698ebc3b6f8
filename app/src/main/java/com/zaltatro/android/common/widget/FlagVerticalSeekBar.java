/*
 * Adds a text flag to VerticalSeekBar, drawn centred across the bar at the height of the current
 * progress. It also adapts the base change listener into one typed with this class. Pages set the
 * text with setFlagText and show or hide it with setFlagVisibility, and each setter redraws.
 * onDraw draws the base bar first, then the flag on top.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * An upright band slider with a flag: a value text drawn beside the thumb, shown while the
 * page says so (setFlagVisibility 0 shows it, anything else hides it; pages show it during a drag).
 */
public class FlagVerticalSeekBar extends VerticalSeekBar {

    public interface SeekBarChanged {
        void onProgressChanged(FlagVerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(FlagVerticalSeekBar seekBar);

        void onStopTrackingTouch(FlagVerticalSeekBar seekBar);
    }

    private final Paint flagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String flagText = "0";
    private boolean flagVisible;

    public FlagVerticalSeekBar(Context context) {
        this(context, null);
    }

    public FlagVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        flagPaint.setColor(Color.WHITE);
        flagPaint.setTextAlign(Paint.Align.CENTER);
        // The size is 12sp through scaledDensity, so it follows the user's font scale.
        flagPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Wraps l so that its callbacks receive this FlagVerticalSeekBar instead of the base type. The
     * seekBar argument from the base listener is ignored.
     */
    public void setOnSeekBarChangeListener(final SeekBarChanged l) {
        setOnSeekBarChangeListener(new OnVerticalSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                l.onProgressChanged(FlagVerticalSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                l.onStartTrackingTouch(FlagVerticalSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                l.onStopTrackingTouch(FlagVerticalSeekBar.this);
            }
        });
    }

    public void setFlagText(String text) {
        flagText = text;
        invalidate();
    }

    /** 0: the flag shows; other values hide it. */
    public void setFlagVisibility(int visibility) {
        // 0 equals View.VISIBLE, so VISIBLE shows the flag while INVISIBLE or GONE hide it.
        flagVisible = visibility == 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Requiring max above 0 guards the division by getMax() below.
        if (flagVisible && flagText != null && getMax() > 0) {
            float textHeight = flagPaint.getTextSize();
            // y is measured up from the bottom edge. For a height of 200 and progress 30 of 100, y
            // is 200 - 60 = 140. Progress 0 sits at the bottom and max sits at the top.
            float y = getHeight() - (getHeight() * getProgress() / (float) getMax());
            // The baseline is clamped between the text height and the view height, so at full
            // progress the text is lowered to stay in view rather than being cut off at the top.
            y = Math.max(textHeight, Math.min(getHeight(), y));
            c.drawText(flagText, getWidth() / 2f, y, flagPaint);
        }
    }
}
