/*
 * Clip drawable that, once given a range, shows only the horizontal slice of the wrapped drawable
 * running from minPercent of the width up to the current level, capped at maxPercent. When
 * maxPercent is not positive it draws as a plain ClipDrawable. Level changes are stored as a 0..1
 * fraction for draw to use.
 */
package com.zaltatro.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

import com.zaltatro.common.utils.KGLog;

public class RangeClipDrawable extends ClipDrawable {

    private float minPercent;
    private float maxPercent;
    /**
     * Level as a fraction of 10000, so a level of 5000 is stored as 0.5.
     */
    private float level;
    private Drawable drawable;
    private Rect clipRect;
    private Rect currentBounds;

    public RangeClipDrawable(Drawable drawable, int gravity, int orientation) {
        super(drawable, gravity, orientation);
        this.drawable = drawable;
        clipRect = new Rect();
    }

    public void setRange(float minPercent, float maxPercent) {
        // An inverted range throws only in debug builds. Otherwise it is stored as given.
        if (minPercent > maxPercent)
            if (KGLog.DEBUG) {
                throw new RuntimeException("minProgress greater maxProgress");
            }

        this.minPercent = minPercent;
        this.maxPercent = maxPercent;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.maxPercent > 0) {
            // A wrapped drawable at level 0 draws nothing.
            if (this.drawable.getLevel() == 0) {
                return;
            }

            currentBounds = getBounds();
            int width = currentBounds.width();
            // Example with width 200, range 0.2–0.8 and level 0.5: the clip runs from x 40 to 100.
            // A level of 0.9 is clamped to 160, and a level of 0.1 is raised to 40, which gives an
            // empty clip.
            float realLevel = level > maxPercent ? maxPercent : level;
            realLevel = realLevel < minPercent ? minPercent : realLevel;
            clipRect.set((int) (width * minPercent), currentBounds.top, (int) (width * realLevel), currentBounds.bottom);
            if (getLevel() > 0) {
                canvas.save();
                canvas.clipRect(clipRect);
                drawable.draw(canvas);
                canvas.restore();
            }
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        this.level = level / 10000f;
        return super.onLevelChange(level);
    }
}
