/*
 * A ListView that draws a pinned section header over its top rows. Its adapter must implement
 * PinnedHeaderAdapter. For each position, the adapter says whether the header is hidden, pinned or
 * being pushed up, and fills the header view with an alpha value. The header is not a child of the
 * list. It is measured in onMeasure, placed in onLayout, repositioned by configureHeaderView, and
 * drawn by hand after the rows in dispatchDraw so it sits above them.
 */
package com.zaltatro.android.download;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	
	private View pinnedHeaderView;
	private int pinnedHeaderWidth;
	private int pinnedHeaderHeight;

	
	public static interface PinnedHeaderAdapter {

		// 0: header gone, 1: header visible, 2: header pushed up
		int getHeaderState(int position);

		/**
		 * Alpha runs from 0 to 255; 255 is passed whenever the header is fully in place.
		 */
		void configurePinnedHeader(View v, int position, int alpha);
	}

	
	/**
	 * Written by configureHeaderView and read by dispatchDraw to decide whether to draw the
	 * header.
	 */
	private boolean pinnedHeaderVisible;

	
	private PinnedHeaderAdapter pinnedAdapter;

	
	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void setPinnedHeaderView(View view) {
		this.pinnedHeaderView = view;

		if (pinnedHeaderView != null) {
			setFadingEdgeLength(0);
		}
		
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		
		super.setAdapter(adapter);
		// Any adapter that does not implement PinnedHeaderAdapter throws ClassCastException here.
		this.pinnedAdapter = (PinnedHeaderAdapter) adapter;
	}

	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		
		if (pinnedHeaderView != null) {
			// The header is measured with the list's own specs, and its size is kept for every
			// later layout call.
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
		}

	}

	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeaderView != null) {
			
			pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			
			
			
			
			// Each layout pass refreshes the header for the current first visible row.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * State 0 hides the header, state 1 pins it at the top at full alpha, and state 2 slides and
	 * fades it as the first row's bottom passes above the header height.
	 */
	public void configureHeaderView(int position) {
		if (pinnedHeaderView == null) {
			
			return;
		}

		System.out.println("postion" + position);
		int state = pinnedAdapter.getHeaderState(position);
		switch (state) {
		case 0: {
			pinnedHeaderVisible = false;
			break;
		}

		case 1: {
			pinnedAdapter.configurePinnedHeader(pinnedHeaderView, position,
					255);
			if (pinnedHeaderView.getTop() != 0) {
				pinnedHeaderView.layout(0, 0, pinnedHeaderWidth,
						pinnedHeaderHeight);
			}
			pinnedHeaderVisible = true;
			break;
		}

		case 2: {
			View firstView = getChildAt(0);
			// With no child rows, state 2 changes nothing and keeps the previous visibility.
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = pinnedHeaderView.getHeight();
				int y;
				int alpha;
				// Example: with headerHeight 40 and bottom 30, y is -10 and alpha is 255*30/40,
				// which is 191 after integer division.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
					alpha = 255 * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = 255;
				}
				pinnedAdapter.configurePinnedHeader(pinnedHeaderView,
						position, alpha);
				// The header is laid out again only when its top has moved.
				if (pinnedHeaderView.getTop() != y) {
					pinnedHeaderView.layout(0, y, pinnedHeaderWidth,
							pinnedHeaderHeight + y);
				}
				pinnedHeaderVisible = true;
			}
			break;
		}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		super.dispatchDraw(canvas);
		// Drawing after the children puts the header on top, and it is skipped unless the view
		// itself is VISIBLE.
		if (pinnedHeaderVisible && pinnedHeaderView.getVisibility() == View.VISIBLE) {
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}
	
}
