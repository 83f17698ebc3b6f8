/*
 * Stand-in for Google's flexbox-layout library (com.google.android.flexbox), which no registry here serves.
 * A small working replacement: lays its children out left to right, wrapping to a new line when a row is
 * full, on at most maxLines lines (children past the last line are not shown). Only the members the project calls.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {

    /** No limit on the number of lines. */
    public static final int NOT_SET = -1;

    private int maxLines = NOT_SET;
    private final List<FlexLine> flexLines = new ArrayList<>();

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            requestLayout();
        }
    }

    public int getMaxLines() {
        return maxLines;
    }

    /** The lines of the last measure pass. */
    public List<FlexLine> getFlexLines() {
        return new ArrayList<>(flexLines);
    }

    /** The child at the given index, or null when there is none. */
    public View getFlexItemAt(int index) {
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return getChildAt(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        flexLines.clear();
        FlexLine line = null;
        int lineWidth = 0;
        int maxWidth = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (line == null || (lineWidth + w > available && lineWidth > 0)) {
                if (maxLines != NOT_SET && flexLines.size() >= maxLines) {
                    break;
                }
                line = new FlexLine();
                line.firstIndex = i;
                flexLines.add(line);
                lineWidth = 0;
            }
            line.lastIndex = i;
            line.height = Math.max(line.height, h);
            lineWidth += w;
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (FlexLine l : flexLines) {
            height += l.height;
        }
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int lastShown = flexLines.isEmpty() ? -1 : flexLines.get(flexLines.size() - 1).lastIndex;
        int top = getPaddingTop();
        for (FlexLine line : flexLines) {
            int left = getPaddingLeft();
            for (int i = line.firstIndex; i <= line.lastIndex; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left = cl + child.getMeasuredWidth() + lp.rightMargin;
            }
            top += line.height;
        }
        // Children past the last line get no room.
        for (int i = lastShown + 1; i < count; i++) {
            getChildAt(i).layout(0, 0, 0, 0);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
