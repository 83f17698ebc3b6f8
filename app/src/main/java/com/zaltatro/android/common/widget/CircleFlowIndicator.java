package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of page dots under a pager: one dot per page (setCount), the current page's dot drawn with
 * the current bitmap. The current page is read from the ViewPager beside it in the same parent;
 * pages call invalidate when the page changes.
 */
public class CircleFlowIndicator extends View {

    private Bitmap commonBitmap;
    private Bitmap currentBitmap;
    private int count;
    private final int spacing;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setCircleFlowIndicatorCommonBitmap(Bitmap bitmap) {
        commonBitmap = bitmap;
        invalidate();
    }

    public void setCircleFlowIndicatorCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        invalidate();
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        invalidate();
    }

    /** Page the pager owner set (a looping pager's real page); -1: read it from the pager. */
    private int indicatorOffset = -1;

    /** Marks page as the current one (for pagers whose item is not the page, e.g. a looping one). */
    public void setIndicatorOffset(int page) {
        indicatorOffset = page;
        invalidate();
    }

    private int currentPage() {
        if (indicatorOffset >= 0) {
            return indicatorOffset;
        }
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof ViewPager) {
                    return ((ViewPager) parent.getChildAt(i)).getCurrentItem();
                }
            }
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1 || commonBitmap == null) {
            return;
        }
        Bitmap current = currentBitmap != null ? currentBitmap : commonBitmap;
        int dot = Math.max(commonBitmap.getWidth(), current.getWidth());
        int total = count * dot + (count - 1) * spacing;
        int x = (getWidth() - total) / 2;
        int page = currentPage();
        for (int i = 0; i < count; i++) {
            Bitmap b = i == page ? current : commonBitmap;
            canvas.drawBitmap(b, x, (getHeight() - b.getHeight()) / 2f, null);
            x += dot + spacing;
        }
    }
}
