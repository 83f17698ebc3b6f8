/*
 * Shows a constellation of twelve clickable bubbles, each an inflated item with a circle image and
 * a text label. onFinishInflate creates the bubbles and a shuffled index order. onLayout places
 * five of them, chosen by the first five entries of that order, at fixed fractions of the measured
 * size using one of two patterns picked by setType, and dispatchDraw joins those five with four
 * lines drawn over the children. The circles get backgrounds and the lines a color only after
 * setPointsCorlor is called. Clicking a bubble reports its current title to the
 * OnTitleClickListener.
 */
package com.zaltatro.playerHD.app.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.widget.shape.CircleShape;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.playerHD.R;

/**
 * 星座控件
 * 
 */
public class ConstellationView extends RelativeLayout {

    private static final int CONSTELLATION_POINTS_COUNT = 12;// 星座图点的个数

    /**
     * Indexed 0 to 11 in creation order; itemOrder maps layout slots to these indices.
     */
    private Bubble[] bubbles;
    /**
     * Both colors stay null until setPointsCorlor runs; updateDrawables returns early while either
     * one is null.
     */
    private String translucentColor;
    private String strokeColor;

    private Paint linePaint = new Paint();

    /**
     * Shuffled indices from setTitles; entries 0 to 4 pick which bubbles the layout and drawLines
     * use, so this must be set before the first layout or draw.
     */
    private int[] itemOrder;

    /**
     * 0 selects layoutStyleA, and any other value selects layoutStyleB.
     */
    private int layoutType;

    private int viewWidth, viewHeight;

    private int unitRadius;// 每个点在布局里的单位半径
    /**
     * Half the measured width of bubble 0, applied to every bubble, which assumes all item
     * containers are equally wide.
     */
    private int halfItemWidth;
    private OnTitleClickListener clickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bubbles = new Bubble[CONSTELLATION_POINTS_COUNT];
        // Bubbles exist only after this runs, which happens when the view is inflated from XML;
        // measure, layout and draw all index into bubbles.
        createItems();
    }

    private void createItems() {
        for (int i = 0; i < CONSTELLATION_POINTS_COUNT; i++) {
            bubbles[i] = new Bubble();
            bubbles[i].container = LayoutInflater.from(getContext()).inflate(R.layout.search_hot_word_item,
                    null);
            bubbles[i].circleView = (ImageView) bubbles[i].container.findViewById(R.id.circle_view);

            // Bubble 0 gets 7 radius units, bubble 11 gets 3 and the rest get 6; the circle's
            // minimum size is its diameter, radius << 1.
            if (i == 0) {
                bubbles[i].radius = unitRadius * 7;
            } else if (i == 11) {
                bubbles[i].radius = unitRadius * 3;
            } else {
                bubbles[i].radius = unitRadius * 6;
            }
            bubbles[i].circleView.setMinimumWidth(bubbles[i].radius << 1);
            bubbles[i].circleView.setMinimumHeight(bubbles[i].radius << 1);
            bubbles[i].textView = (TextView) bubbles[i].container.findViewById(R.id.text_view);

            // The index stored in the tag lets each listener find its bubble; the title is read at
            // click time, so it follows later setTitles calls.
            bubbles[i].container.setTag(Integer.valueOf(i));// 保存控件的序号
            bubbles[i].container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        int index = (Integer) v.getTag();
                        clickListener.onTitleClick(bubbles[index].title);
                    }
                }
            });
            addView(bubbles[i].container);
        }

        // Empty titles set every label to "" and create itemOrder; updateDrawables then returns
        // early because no color is set yet.
        setTitles(new String[CONSTELLATION_POINTS_COUNT]);
        updateDrawables();
    }

    /**
     * names must have at least twelve entries, and null entries become empty strings. Every call
     * draws a new shuffle, so a different set of five bubbles may be placed and linked at the next
     * layout.
     */
    public void setTitles(String[] names) {
        for (int i = 0; i < CONSTELLATION_POINTS_COUNT; i++) {
            bubbles[i].title = names[i] != null ? names[i] : "";
            bubbles[i].textView.setText(bubbles[i].title);
        }
        itemOrder = UnitUtil.shuffledIndices(CONSTELLATION_POINTS_COUNT);
    }

    /**
     * 设置圆点及连线的颜色，取color末尾的六位RRGGBB
     */
    public void setPointsCorlor(String color) {
        // Keeps only the last six characters. For example, "#80123456" gives "123456", a stroke of
        // "#FF123456" and a translucent color of "#4C123456" (alpha 0x4C = 76 of 255). Input
        // shorter than six characters throws StringIndexOutOfBoundsException.
        String s = color.substring(color.length() - 6, color.length());
        strokeColor = "#FF" + s;
        translucentColor = "#4C" + s;
        updateDrawables();
        // postInvalidate requests a redraw, so the lines pick up the new paint color.
        postInvalidate();
    }

    /**
     * Rebuilds every bubble's background. Reads strokeColor, translucentColor and linePaint; does
     * nothing until a color has been set.
     */
    private void updateDrawables() {
        if (strokeColor == null || translucentColor == null) {
            return;
        }

        for (int i = 0; i < CONSTELLATION_POINTS_COUNT; i++) {

            // Example: radius 24 gives a solid dot of radius 6, an idle translucent disc of 18 and
            // a full translucent disc of 24.
            int minRadius = bubbles[i].radius >> 2;

            ShapeDrawable samllcircle = new ShapeDrawable();
            CircleShape smallcircleShape = new CircleShape();
            smallcircleShape.setColor(Color.parseColor(strokeColor));
            smallcircleShape.setRadius(minRadius);
            samllcircle.setShape(smallcircleShape);

            ShapeDrawable bigCircle = new ShapeDrawable();
            CircleShape bigCircleShape = new CircleShape();
            bigCircleShape.setColor(Color.parseColor(translucentColor));
            bigCircleShape.setRadius(bubbles[i].radius);
            bigCircle.setShape(bigCircleShape);

            // LayerDrawable paints its array in order, so the translucent disc is drawn over the
            // opaque dot; both layered drawables are then passed to createSelector.
            LayerDrawable pressedDrawable = new LayerDrawable(new Drawable[] { samllcircle, bigCircle });

            ShapeDrawable carveCircle = new ShapeDrawable();
            CircleShape carveCircleShape = new CircleShape();
            carveCircleShape.setColor(Color.parseColor(translucentColor));
            carveCircleShape.setRadius(minRadius * 3);
            carveCircle.setShape(carveCircleShape);

            LayerDrawable defaultDrawable = new LayerDrawable(
                    new Drawable[] { samllcircle, carveCircle });

            bubbles[i].circleView.setBackgroundDrawable(DrawableUtil.createSelector(
                    defaultDrawable, pressedDrawable));

        }

        // linePaint carries a color only from this point on.
        linePaint.setColor(Color.parseColor(translucentColor));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(UnitUtil.dipToPx(getContext(), 2));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children, so they appear on top of the bubbles.
        super.dispatchDraw(canvas);// 先绘制文字
        drawLines(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 绘制线条
     */
    private void drawLines(Canvas canvas) {
        // Four segments link slots 1-0, 2-0, 2-3 and 4-3. Each endpoint is the horizontal center
        // of a container and half the circle's height below that container's top, which is the
        // circle's center when the circle sits at the top of its container.
        int i = itemOrder[1];
        int k = itemOrder[0];
        canvas.drawLine(
                bubbles[i].container.getLeft() + bubbles[i].container.getMeasuredWidth() / 2,
                bubbles[i].container.getTop() + bubbles[i].circleView.getMeasuredHeight() / 2,
                bubbles[k].container.getLeft() + bubbles[k].container.getMeasuredWidth() / 2,
                bubbles[k].container.getTop() + bubbles[k].circleView.getMeasuredHeight() / 2, linePaint);
        i = itemOrder[2];
        k = itemOrder[0];
        canvas.drawLine(
                bubbles[i].container.getLeft() + bubbles[i].container.getMeasuredWidth() / 2,
                bubbles[i].container.getTop() + bubbles[i].circleView.getMeasuredHeight() / 2,
                bubbles[k].container.getLeft() + bubbles[k].container.getMeasuredWidth() / 2,
                bubbles[k].container.getTop() + bubbles[k].circleView.getMeasuredHeight() / 2, linePaint);
        i = itemOrder[2];
        k = itemOrder[3];
        canvas.drawLine(
                bubbles[i].container.getLeft() + bubbles[i].container.getMeasuredWidth() / 2,
                bubbles[i].container.getTop() + bubbles[i].circleView.getMeasuredHeight() / 2,
                bubbles[k].container.getLeft() + bubbles[k].container.getMeasuredWidth() / 2,
                bubbles[k].container.getTop() + bubbles[k].circleView.getMeasuredHeight() / 2, linePaint);
        i = itemOrder[4];
        k = itemOrder[3];
        canvas.drawLine(
                bubbles[i].container.getLeft() + bubbles[i].container.getMeasuredWidth() / 2,
                bubbles[i].container.getTop() + bubbles[i].circleView.getMeasuredHeight() / 2,
                bubbles[k].container.getLeft() + bubbles[k].container.getMeasuredWidth() / 2,
                bubbles[k].container.getTop() + bubbles[k].circleView.getMeasuredHeight() / 2, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are stored as given, whatever the mode; the layout methods divide these
        // values to place the bubbles.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < CONSTELLATION_POINTS_COUNT; i++) {
            // Each circle is re-measured with its diameter as an upper bound, after
            // super.onMeasure has already measured the containers.
            int circleItemMeasureSpec = MeasureSpec.makeMeasureSpec(bubbles[i].radius << 1,
                    MeasureSpec.AT_MOST);
            bubbles[i].circleView.measure(circleItemMeasureSpec, circleItemMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout positions every child first; the style method then moves the five bubbles
        // picked by itemOrder, and the other seven stay where RelativeLayout put them.
        super.onLayout(changed, l, t, r, b);

        // 将对应控件布局到指定位置上
        halfItemWidth = bubbles[0].container.getMeasuredWidth() / 2;
        if (layoutType == 0) {
            layoutStyleA(changed, l, t, r, b);
        } else {
            layoutStyleB(changed, l, t, r, b);
        }
    }

    /**
     * layoutType为0时的布局
     */
    private void layoutStyleA(boolean changed, int l, int t, int r, int b) {

        // Example: 400 x 600 gives xunit 100 and yunit 98. The centers come out as slot 1 (92,
        // 114), slot 0 (308, 98), slot 2 (292, 294), slot 3 (108, 319) and slot 4 (250, 490).
        int xunit = viewWidth >> 2;
        int yunit = (int) (viewHeight / 6.1);

        int k = itemOrder[1];
        bubbles[k].centerX = xunit - (xunit / 12);
        bubbles[k].centerY = yunit + yunit / 6;

        // Each container is centered horizontally on centerX, and its top is placed one radius
        // above centerY.
        int itemLeft = bubbles[k].centerX - halfItemWidth;
        int itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

        k = itemOrder[0];
        bubbles[k].centerX = 3 * xunit + xunit / 12;
        bubbles[k].centerY = yunit;

        itemLeft = bubbles[k].centerX - halfItemWidth;
        itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

        k = itemOrder[2];
        bubbles[k].centerX = 3 * xunit - xunit / 12;
        bubbles[k].centerY = 3 * yunit;

        itemLeft = bubbles[k].centerX - halfItemWidth;
        itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

        k = itemOrder[3];
        bubbles[k].centerX = xunit + xunit / 12;
        // This vertical offset is taken from xunit, so it scales with the view's width.
        bubbles[k].centerY = 3 * yunit + xunit / 4;

        itemLeft = bubbles[k].centerX - halfItemWidth;
        itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

        k = itemOrder[4];
        bubbles[k].centerX = 2 * xunit + xunit / 2;
        bubbles[k].centerY = 5 * yunit;

        itemLeft = bubbles[k].centerX - halfItemWidth;
        itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

    }

    /**
     * layoutType不为0时的布局
     */
    private void layoutStyleB(boolean changed, int l, int t, int r, int b) {

        int xunit = viewWidth >> 2;
        // Example: 400 x 500 gives xunit 100 and yunit 94. The centers come out as slot 1 (84,
        // 79), slot 0 (308, 110), slot 2 (184, 251), slot 3 (100, 392) and slot 4 (300, 376).
        int yunit = (int) (viewHeight / 5.3);

        int k = itemOrder[1];
        bubbles[k].centerX = xunit - (xunit / 6);
        bubbles[k].centerY = yunit - (yunit / 6);

        int itemLeft = bubbles[k].centerX - halfItemWidth;
        int itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

        k = itemOrder[0];
        bubbles[k].centerX = 3 * xunit + xunit / 12;
        // The offsets added to yunit here and for slot 3 below come from xunit, not yunit.
        bubbles[k].centerY = yunit + xunit / 6;

        itemLeft = bubbles[k].centerX - halfItemWidth;
        itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

        k = itemOrder[2];
        bubbles[k].centerX = 2 * xunit - xunit / 6;
        bubbles[k].centerY = 3 * yunit - yunit / 3;

        itemLeft = bubbles[k].centerX - halfItemWidth;
        itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

        k = itemOrder[3];
        bubbles[k].centerX = xunit;
        bubbles[k].centerY = 4 * yunit + xunit / 6;

        itemLeft = bubbles[k].centerX - halfItemWidth;
        itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

        k = itemOrder[4];
        bubbles[k].centerX = 3 * xunit;
        bubbles[k].centerY = 4 * yunit;

        itemLeft = bubbles[k].centerX - halfItemWidth;
        itemTop = bubbles[k].centerY - bubbles[k].radius;

        bubbles[k].container.layout(itemLeft, itemTop,
                itemLeft + bubbles[k].container.getMeasuredWidth(), itemTop
                        + bubbles[k].container.getMeasuredHeight());

    }

    /**
     * Takes effect at the next layout pass; this setter does not request one.
     */
    public void setType(int type) {
        layoutType = type;
    }

    /**
     * A null listener turns clicks into no-ops, because the bubble listener checks for null.
     */
    public void setClickListener(OnTitleClickListener l) {
        this.clickListener = l;
    }

    protected ConstellationView() {
        super(null);
    }

    public ConstellationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Per-bubble state: the inflated container, its circle and label views, the radius set in
     * createItems, the center written by the layout for the five placed bubbles, and the current
     * title, which is never null after setTitles.
     */
    private class Bubble {
        View container;
        ImageView circleView;
        private int centerX, centerY;
        private int radius;
        TextView textView;
        private String title;
    }

    /**
     * Receives the title of the clicked bubble, which is an empty string for a bubble given no
     * name.
     */
    public interface OnTitleClickListener {
        void onTitleClick(String title);
    }
}
