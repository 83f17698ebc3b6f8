/*
 * Draws the dots itself from a count and a selected index, as a row centered in the view. With one
 * page or none it hides itself and draws nothing.
 */
package com.zaltatro.android.common.widget.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a banner: one per page, the shown page's dot bright. */
public class BannerIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int selected;

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A 3 dp radius and an 8 dp gap between dots, converted to pixels once.
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setCount(int count) {
        this.count = count;
        // A new count starts again at the first dot.
        selected = 0;
        setVisibility(count > 1 ? VISIBLE : GONE);
        invalidate();
    }

    public void setSelected(int position) {
        // An index outside 0..count-1 leaves every dot dim.
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        // With density 1, 4 dots take 4*6 + 3*8 = 48 px; in a 200 px view the first center sits at
        // (200 - 48)/2 + 3 = 79, and each next one is 14 px further.
        float total = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Dots not selected are white with 0x66 alpha, so they show dimmer than the selected
            // one.
            paint.setColor(i == selected ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
