/*
 * The bubble is drawn by hand. onDraw fills a rounded frame over the view's height minus the arrow
 * size, then a triangle under it in the same paint, and only then lets the text view draw the text
 * on top. setPadding adds the arrow size to the bottom padding, so the text stays inside the
 * frame.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Tip bubble: the text on a rounded frame with a small arrow under it. The arrow sits at the
 * horizontal centre moved by the arrow offset.
 */
public class ArrowTipsView extends AppCompatTextView {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final Path arrow = new Path();
    private int radius;
    private int arrowOffset;
    private final int arrowSize;

    public ArrowTipsView(Context context) {
        super(context);
        // 8 dp in pixels (at density 3 this is 24 px). It is both the arrow's height and half its
        // base.
        arrowSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(0xBF000000);
        // The padding set during the super constructor ran while arrowSize was still 0. Setting it
        // again here adds the arrow room.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setTipsText(CharSequence text) {
        setText(text);
    }

    /** Text size in pixels. */
    public void setAbsoluteTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setArrowOffset(int offset) {
        arrowOffset = offset;
        invalidate();
    }

    /**
     * arrowSize is added on every call, so the bottom value passed in should not already include
     * it.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Room for the arrow under the frame.
        super.setPadding(left, top, right, bottom + (arrowSize > 0 ? arrowSize : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - arrowSize;
        frame.set(0, 0, getWidth(), bottom);
        canvas.drawRoundRect(frame, radius, radius, framePaint);
        // For width 200 and offset -30, cx is 70. The base runs from 46 to 94 along the frame's
        // bottom edge, and the tip is 24 px below.
        float cx = getWidth() / 2f + arrowOffset;
        arrow.reset();
        arrow.moveTo(cx - arrowSize, bottom);
        arrow.lineTo(cx + arrowSize, bottom);
        arrow.lineTo(cx, bottom + arrowSize);
        arrow.close();
        canvas.drawPath(arrow, framePaint);
        super.onDraw(canvas);
    }
}
