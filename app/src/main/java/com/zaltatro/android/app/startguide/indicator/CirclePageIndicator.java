/*
 * Draws one outlined circle per adapter page, centred in a row, plus one filled circle whose
 * position follows the pager's scroll. setViewPager supplies the page count and starting page, and
 * onPageScrolled feeds scroll progress; each update only invalidates, and onDraw recomputes every
 * position from that state.
 */
package com.zaltatro.android.app.startguide.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles under a ViewPager, one per page; the filled circle follows the page in view
 * as the pager scrolls (the pager's listener hands its onPageScrolled on to this view).
 */
public class CirclePageIndicator extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four dp in pixels; it also sets the stroke width (radius / 3) and the gap between centres
     * (radius * 3).
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    /**
     * Fraction of the way from currentPage toward the next page; it is 0 until the first
     * onPageScrolled call.
     */
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(radius / 3);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Taking the pager's current item lets the filled circle start on the right page before
        // any scroll event arrives.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one circle plus vertical padding; the extra pixel keeps the antialiased edge
        // from clipping. With density 2 this is 16 + padding + 1.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 3;
        // Centres the row. Example: density 2 gives radius 8 and spacing 24. With 3 pages and a
        // width of 200, left = (200 - 48) / 2 = 76, so the centres sit at 76, 100 and 124.
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, strokePaint);
        }
        // The filled circle slides between outlines. In the example above, page 1 at offset 0.5
        // draws it at 76 + 1.5 * 24 = 112.
        canvas.drawCircle(left + (currentPage + pageOffset) * spacing, cy, radius, fillPaint);
    }
}
