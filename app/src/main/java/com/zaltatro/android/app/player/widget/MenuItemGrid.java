/*
 * ViewGroup that places menu item views in a grid of equal-sized cells and steers touches to the
 * item in the touched cell. addItems inflates one view per PlayerMenuItem, wraps it in a
 * LinearLayout and, unless autoColumns is off, sets the portrait and landscape column counts
 * through computeColumns. onMeasure sizes each cell to the largest visible child and picks the
 * column count from orientation or from available width. It stores rowCount and columnCount, which
 * onLayout, dispatchDraw and dispatchTouchEvent reuse, so those depend on a prior measure pass.
 * Setters change counts or spacing and request a new layout.
 */
package com.zaltatro.android.app.player.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.List;

public class MenuItemGrid extends ViewGroup {
	private int rowCount; // 最大行数
	private int columnCount; // 最大列数
	/**
	 * Fixed column counts per orientation; if either is zero or below, onMeasure derives the
	 * column count from width instead.
	 */
	private int landscapeCount; // 横竖两屏幕的列数
	private int portraitCount;
	private float horizontalSpacing;// 列间距，单位像素
	private float verticalSpacing;// 行间距，单位像素
	private int childWidth;// 项目最大宽度，单位像素
	private int childHeight;// 项目最大高度，单位像素
	protected LayoutInflater inflater;
	private boolean isPortrait;
	private float density;// 密度，用于下面把DIP转换为像素
	/**
	 * Outer edge gap as a fraction of the gap between columns; 1 makes the edge gaps equal to the
	 * inner gaps.
	 */
	private float horizontalPercent; // 边缘空间的百分比
	private Paint gridLinePaint; // 画网格线用
	/**
	 * While true, every addItems call recomputes both column counts; setColumnCounts turns it off.
	 */
	private boolean autoColumns = true;

	public MenuItemGrid(Context context) {
		this(context, null);
	}

	public MenuItemGrid(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MenuItemGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rowCount = 0;
		columnCount = 0;
		landscapeCount = 6;
		portraitCount = 3;
		childHeight = 0;
		childWidth = 0;
		horizontalPercent = 1.0f;
		inflater = LayoutInflater.from(context);
		// Pixels per dip, used to convert the dip defaults and setHorizontalSpacingDIP values.
		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
				.getDisplayMetrics());
		// 默认间距10dp
		horizontalSpacing = density * 10;
		verticalSpacing = density * 10;
		int padding = Math.round(verticalSpacing);

		// Default top and bottom padding of one spacing is applied only when neither was set, so
		// XML padding is kept.
		if (getPaddingTop() == 0 && getPaddingBottom() == 0) {
			setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
		}
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int paddingW = getPaddingLeft() + getPaddingRight();
		int tempWidth = width - paddingW;

		int count = getChildCount();
		childWidth = 0;
		childHeight = 0;
		// Each cell takes the largest measured width and height among visible children; GONE
		// children are not measured.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			childWidth = Math.max(childWidth, child.getMeasuredWidth());
			childHeight = Math.max(childHeight, child.getMeasuredHeight());
		}
		isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// 任一方向未设置列数，就按宽度自动计算
		if (portraitCount <= 0 || landscapeCount <= 0) {
			// Width mode: for example, available width 500, spacing 20 and child width 80 give
			// round(480 / 100) = 5 columns, capped at the child count.
			int tempColumnCount = Math.round((tempWidth - horizontalSpacing)
					/ (horizontalSpacing + childWidth));
			if (tempColumnCount > count)
				columnCount = count;
			else
				columnCount = tempColumnCount;
		}
		// 两个同时设置。用于不同大小的屏幕时，横竖个数不同
		else {
			columnCount = isPortrait ? portraitCount : landscapeCount;
		}
		// At least one column, so the divisions below never divide by zero, even with no children.
		columnCount = Math.max(columnCount, 1);
		// Ceiling division: 7 children in 3 columns give 3 rows.
		rowCount = count / columnCount;
		if (count % columnCount > 0)
			rowCount++;
		// Rows times (cell height + spacing), minus the trailing spacing, plus padding. For
		// example, 3 rows of 100 with spacing 20 give 340 plus padding; resolveSize then lets the
		// parent's spec limit it.
		int tempHeight = Math.round(rowCount * (childHeight + verticalSpacing) - verticalSpacing)
				+ getPaddingBottom() + getPaddingTop();
		height = resolveSize(tempHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int pl = getPaddingLeft();
		int pt = Math.round(getPaddingTop());
		int ch = childHeight;
		int cw = childWidth;

		int tempWidth = r - l - pl - getPaddingRight();
		float tempHeight = verticalSpacing;

		// Splits the leftover width among columnCount-1 inner gaps plus two edge gaps of
		// horizontalPercent each. Width 600, 4 columns of 120 and percent 1 give 120 / 5 = 24, so
		// the first column starts at pl + 24.
		float hSpacing = (tempWidth - columnCount * cw)
				/ (columnCount + 2 * horizontalPercent - 1);

		float l1 = pl + horizontalPercent * hSpacing;

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				// Cells are filled in row-major order by raw child index, so a GONE child still
				// keeps its cell empty.
				int index = columnCount * i + j;
				if (index < count) {
					View child = getChildAt(index);
					if (child.getVisibility() == GONE)
						continue;
					int childW = child.getMeasuredWidth();
					// Centres a narrower child horizontally in its cell; the height is always the
					// full cell height.
					int offset = (cw - childW) / 2;
					int childleft = Math.round(offset + l1 + (cw + hSpacing) * j);
					int childTop = Math.round(pt + (ch + tempHeight) * i);
					int childRight = childleft + childW;
					int childBottom = childTop + ch;
					child.layout(childleft, childTop, childRight, childBottom);
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (gridLinePaint != null && rowCount > 0 && columnCount > 0) {
			// Lines split the whole view into equal parts rather than following the laid-out
			// cells, and outer borders are skipped. They are drawn only once a paint has been set.
			int piceW = getWidth() / columnCount;
			int piceH = getHeight() / rowCount;
			for (int i = 1; i < rowCount; i++) {
				canvas.drawLine(0, piceH * i, getWidth(), piceH * i, gridLinePaint);
			}
			for (int i = 1; i < columnCount; i++) {
				canvas.drawLine(piceW * i, 0, piceW * i, getHeight(), gridLinePaint);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		if (rowCount <= 0 || columnCount <= 0) {
			return super.dispatchTouchEvent(ev);
		}
		int piceW = getWidth() / columnCount;
		int piceH = getHeight() / rowCount;
		int wId = (int) (x / piceW);
		int hId = (int) (y / piceH);

		int childId = columnCount * hId + wId;

		View child = this.getChildAt(childId);

		// 把触摸点移到所在格子的子项中心
		if (child != null) {
			x = child.getLeft() + child.getWidth() / 2;
			y = child.getTop() + child.getHeight() / 2;
			ev.setLocation(x, y);
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setViews(List<PlayerMenuItem> items) {
		addItems(items, R.layout.player_menu_item_layout);
	}

	public void addItems(List<PlayerMenuItem> items, int layoutId) {
		for (PlayerMenuItem item : items) {
			// Inflating with this as parent but not attaching gives the layout proper params; it
			// is attached later inside the wrapper.
			View layout = inflater.inflate(layoutId, this, false);

			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(item.getIconResId());

			TextView text = (TextView) layout.findViewById(R.id.text);
			if (text != null && item.getTextColorResId() != 0) {
				text.setTextColor(getResources().getColor(item.getTextColorResId()));
			}
			int textId = item.getTextResId();
			// A text resource id of -1 means the item's plain string is used, and an empty string
			// hides the label.
			if (textId == -1) {
				if (!TextUtils.isEmpty(item.getText())) {
					text.setText(item.getText());
				} else {
					text.setVisibility(GONE);
				}
			} else {
				text.setText(textId);
			}

			LinearLayout group = new LinearLayout(getContext());
			group.addView(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The wrapper takes the icon resource id as its view id, so items can be found by
			// their icon.
			group.setId(item.getIconResId());

			addView(group, createItemLayoutParams());
			group.setClickable(item.isClickable());
			if (item.isClickable()) {
				group.setOnClickListener(item);
			}
		}
		// 这里可以调用计算列数的☆号方法☆
		if (autoColumns) {
			int[] columnInfo = computeColumns();
			portraitCount = columnInfo[0];
			landscapeCount = columnInfo[1];
		}

	}

	public void setColumnCounts(int portraitCount, int landscapeCount) {
		this.landscapeCount = landscapeCount;
		this.portraitCount = portraitCount;
		requestLayout();
		// Turning off autoColumns keeps later addItems calls from overwriting these explicit
		// counts.
		autoColumns = false;
	}

	public void setLandscapeCount(int landscapeCount) {
		this.landscapeCount = landscapeCount;
		requestLayout();
	}

	public void setPortraitCount(int portraitCount) {
		this.portraitCount = portraitCount;
		requestLayout();
	}

	public float getHorizontalSpacing() {
		return horizontalSpacing;
	}

	/**
	 * 不计算列数，直接设置间距
	 */
	public void setHorizontalSpacing(float horizontalSpacing) {
		// Zeroing both counts switches onMeasure to width-based columns that use the new spacing.
		landscapeCount = 0;
		portraitCount = 0;
		this.horizontalSpacing = horizontalSpacing;
		requestLayout();
	}

	/**
	 * 为了给设计同学方便，单位DIP
	 */
	public void setHorizontalSpacingDIP(float px) {
		setHorizontalSpacing(density * px);
	}

	public void setHorizontalPercent(float value) {
		// Does not request a layout; the value takes effect at the next layout pass.
		horizontalPercent = value;
	}

	public float getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(float mVerticalSpacing) {
		this.verticalSpacing = mVerticalSpacing;
		requestLayout();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return createItemLayoutParams();
	}

	protected MenuItemGrid.GridLayoutParams createItemLayoutParams() {
		return new MenuItemGrid.GridLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	public static class GridLayoutParams extends MarginLayoutParams {

		public GridLayoutParams(int width, int height) {
			super(width, height);
		}

	}

	public int getLandscapeCount() {
		return landscapeCount;
	}

	public int getPortraitCount() {
		return portraitCount;
	}

	public void setPaddingTop(int topPadding) {
		this.setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
	}

	public void setPaddingBottom(int bottomPadding) {
		this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding);
	}

	public void setPaddingLeftRight(int percent) {
		// The argument is used directly as pixels for both the left and right padding.
		this.setPadding(percent, getPaddingTop(), percent, getPaddingBottom());
	}

	public void setGridLinePaint(Paint gridLinePaint) {
		this.gridLinePaint = gridLinePaint;
	}

	

	/**
	 * 计算列数
	 */
	public final int[] computeColumns() {
		// Portrait gets min(children, 4) and landscape the width-based count. When spacing is not
		// positive, both stay 0, which sends onMeasure into width mode.
		int[] columns = new int[2];
		if (horizontalSpacing > 0) {
			int childCount = getChildCount();
			columns[0] = childCount > 4 ? 4 : childCount;
			columns[1] = computeAutoColumns(childCount);
		}
		return columns;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		float horizontalSpacing = MenuItemGrid.this.getHorizontalSpacing();
		if (horizontalSpacing > 0 && landscapeCount > 0
				&& newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Recomputes the landscape count only when rotating to landscape and only while that
			// count is positive.
			landscapeCount = computeAutoColumns(getChildCount());
		}
	}

	/**
	 * Uses the longer screen side and a nominal 75 dip cell. At 1280 px, density 2, no padding and
	 * spacing 20, the cell is 150, so round(1260 / 170) = 7, capped at childCount.
	 */
	private int computeAutoColumns(int childCount) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = Math.max(dm.widthPixels, dm.heightPixels);

		int cWidth = (int) (75 * density + 0.5f);

		int padding = this.getPaddingLeft() + this.getPaddingRight();
		width -= padding;

		int tempColumnCount = Math.round((width - horizontalSpacing)
				/ (horizontalSpacing + cWidth));
		if (tempColumnCount > childCount)
			return childCount;
		else
			return tempColumnCount;
	}

	public void setAutoColumns(boolean autoColumns) {
		this.autoColumns = autoColumns;
	}

	/**
	 * Row count from the most recent measure pass; it is 0 before the first one.
	 */
	public final int getMaxRow() {
		return rowCount;
	}
}
