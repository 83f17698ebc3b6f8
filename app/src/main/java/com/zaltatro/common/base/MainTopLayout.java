/*
 * Lays out a top bar: two required side children, picked by id attributes, are pinned at fixed
 * widths to the left and right edges. Every other child shares the remaining width equally and is
 * placed left to right between them. Measurement computes arcOffset and itemWidth, layout uses the
 * measured widths, and onDraw paints two vertical divider lines just inside the side children.
 * setSelectViewId marks one middle child as selected and triggers a redraw.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.R;

public class MainTopLayout extends ViewGroup {

    /**
     * The last middle child matched by setSelectViewId; it is kept when a later call matches no
     * child.
     */
    private View selectedView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path fillPath = new Path();
    private final Path strokePath = new Path();

    private final Path clipPath = new Path();

    private int leftId, rightId;

    private View leftView, rightView;

    private int leftWidth, rightWidth, itemWidth;

    /**
     * Horizontal gap between each side child and its divider line, recomputed on every measure
     * from the height.
     */
    private float arcOffset;

    /**
     * This constructor reads no attributes, so the side ids and widths stay 0, and onDraw stays
     * disabled as in any default ViewGroup.
     */
    public MainTopLayout(Context context) {
        super(context);
    }

    public MainTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a ViewGroup skips onDraw, and the dividers would never be painted.
        setWillNotDraw(false);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MainTopLayout);

        leftWidth = (int) a.getDimension(R.styleable.MainTopLayout_mtl_leftWidth, 0);
        rightWidth = (int) a.getDimension(R.styleable.MainTopLayout_mtl_rightWidth, 0);
        leftId = a.getResourceId(R.styleable.MainTopLayout_mtl_left, 0);
        // A 0 id means the attribute is missing. Construction fails at once instead of later, when
        // the side children are looked up.
        if (leftId == 0) {
            throw new IllegalArgumentException("The left attribute is required and must refer "
                    + "to a valid child.");
        }

        rightId = a.getResourceId(R.styleable.MainTopLayout_mtl_right, 0);
        if (rightId == 0) {
            throw new IllegalArgumentException("The right attribute is required and must refer "
                    + "to a valid child.");
        }

        if (leftId == rightId) {
            throw new IllegalArgumentException("The left and right attributes must refer "
                    + "to different children.");
        }

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // The side children are resolved here because they are only attached once inflation has
        // finished. onMeasure, onLayout and onDraw dereference both without checks.
        leftView = findViewById(leftId);
        if (leftView == null) {
            throw new IllegalArgumentException("The left attribute is must refer to an"
                    + " existing child.");
        }

        rightView = findViewById(rightId);
        if (rightView == null) {
            throw new IllegalArgumentException("The right attribute is must refer to an"
                    + " existing child.");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        // getDefaultSize takes the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
        int widthSize = getDefaultSize(0, widthMeasureSpec);
        int heightSize = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);

        // horizontal offset of the dividers: half the height / tan(75°)
        arcOffset = heightSize / 2.0f / (float) Math.tan((75 / 180.0 * Math.PI));

        leftView.measure(MeasureSpec.makeMeasureSpec(leftWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec);

        rightView.measure(MeasureSpec.makeMeasureSpec(rightWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec);

        // Starts from the number of children other than the two sides, with a minimum of 1, then
        // subtracts each hidden middle child.
        int ignoredChildCount = Math.max(count - 2, 1);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!isSideChild(child) && child.getVisibility() == View.GONE) {
                ignoredChildCount--;
            }
        }

        // For example, a width of 1080 with side widths 150 and 130 and three visible middle
        // children gives itemWidth (1080 - 280) / 3 = 266. The divisor is clamped to 1 to avoid
        // division by zero.
        itemWidth = (widthSize - (leftWidth + rightWidth)) / Math.max(ignoredChildCount, 1);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!isSideChild(child)) {
                if (child.getVisibility() == GONE) {
                    // Hidden middle children are measured at width 0, so onLayout advances past
                    // them without using space.
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                    continue;
                }

                child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int width = r - l;
        final int height = b - t;

        int left = 0;

        leftView.layout(left, 0, left + leftView.getMeasuredWidth(), height);

        // The right child is placed flush with the right edge, using its own measured width.
        left = width - rightView.getMeasuredWidth();

        rightView.layout(left, 0, left + rightView.getMeasuredWidth(), height);

        // Middle children start just after the left child and follow child order. Their total
        // width fills the gap only when itemWidth divides the space exactly.
        left = leftView.getMeasuredWidth();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!isSideChild(child)) {
                final int subWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + subWidth, height);

                left += subWidth;
            }
        }
    }

    private boolean isSideChild(View child) {
        return child == leftView || child == rightView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawDividers(canvas);
    }

    /**
     * Only middle children are changed: the one whose id matches is selected and all others are
     * deselected. postInvalidate can be called from any thread.
     */
    public void setSelectViewId(int viewId) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!isSideChild(child)) {
                if (child.getId() == viewId) {
                    child.setSelected(true);
                    selectedView = child;
                } else {
                    child.setSelected(false);
                }
            }
        }

        postInvalidate();
    }

    private void drawDividers(Canvas c) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xffffffff);
        // setColor also sets alpha from the colour, so the alpha must be set after it to get the
        // half-transparent white.
        paint.setAlpha(128);

        paint.setStrokeWidth(1.0f);

        final float xRatio = 0.2f;

        int left = leftView.getLeft();
        int top = leftView.getTop();
        int right = leftView.getRight();
        int bottom = leftView.getBottom();

        int width = right - left;
        int height = bottom - top;

        // Each line runs from 20% to 80% of the side child's height; a height of 100 spans y = 20
        // to 80. This line sits arcOffset to the right of the left child's right edge.
        c.drawLine(right + arcOffset, top + height * xRatio,
                right + arcOffset, bottom - height * xRatio, paint);

        left = rightView.getLeft();
        top = rightView.getTop();
        right = rightView.getRight();
        bottom = rightView.getBottom();

        width = right - left;
        height = bottom - top;

        // This line sits arcOffset to the left of the right child's left edge, mirroring the first
        // one.
        c.drawLine(left - arcOffset, top + height * xRatio, left - arcOffset,
                bottom - height * xRatio, paint);
    }
}
