/*
 * A GridView that sets its own height to fit every row, so the whole grid shows inside a list
 * header instead of scrolling. It keeps its own copies of the column count and vertical spacing,
 * read from XML attributes at construction and updated through the overridden setters. After each
 * draw it compares the first child's measured height and the item count with the last values seen,
 * and resizes only when one of them has changed.
 */
package com.zaltatro.playerHD.app.netmusic.singer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class UnfoldGridView extends GridView {

    public UnfoldGridView(Context context) {
        this(context, null);
    }

    public UnfoldGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int numColumns;
    private int verticalSpacing;
    private int lastChildHeight = 0;
    private int lastCount = 0;

    public UnfoldGridView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Namespace of the platform's own layout attributes, used to read numColumns and
     * verticalSpacing from XML.
     */
    private static String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            try {
                // Only values still zero or less are filled, so anything already set through the
                // overridden setters is kept; the column count defaults to 2.
                if (numColumns <= 0) {
                    numColumns = attrs.getAttributeIntValue(
                            ANDROID_NS, "numColumns", 2);
                }
                if (verticalSpacing <= 0) {
                    // Spacing is read only when it is given as a resource reference; a literal
                    // value leaves it at 0. Any exception leaves both fields as they were.
                    int defValResource = attrs.getAttributeResourceValue(
                            ANDROID_NS, "verticalSpacing", -1);
                    if (defValResource > 0) {
                        verticalSpacing = getResources()
                                .getDimensionPixelOffset(defValResource);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Cached because draw needs the column count to work out the number of rows.
        this.numColumns = numColumns;
    }

    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        super.setVerticalSpacing(verticalSpacing);
        this.verticalSpacing = verticalSpacing;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (numColumns > 0 && getChildCount() > 0) {
            View childView = getChildAt(0);
            // Height is recomputed only when the first child's height or the item count changes,
            // so requestLayout does not repeat on every draw.
            if (childView != null && (childView.getMeasuredHeight() != lastChildHeight
                    || getCount() != lastCount)) {
                lastChildHeight = childView.getMeasuredHeight();
                lastCount = getCount();
                // 按行数展开高度，使网格在列表头部中完整显示
                int rows = (getCount() % numColumns > 0 ? getCount() / numColumns + 1 : getCount() / numColumns);
                ViewGroup.LayoutParams params = getLayoutParams();
                // Spacing counts only between rows. For example, 7 items in 3 columns make 3 rows;
                // with a child height of 100 and spacing of 10, the height is 3 * 100 + 2 * 10 =
                // 320.
                params.height = rows * lastChildHeight + (rows > 1 ? rows - 1 : 0) * verticalSpacing;
                requestLayout();
            }
        }
    }
}
