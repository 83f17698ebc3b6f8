/*
 * Small desk lyric variant with fixed text size and stroke, zero margins, and colors read from
 * styled attributes with built-in fallbacks. Its bottom margin serves as a scroll offset, which
 * callers read and set through the layout params.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.framework.lyric.DeskLyricView;
import com.zaltatro.playerHD.R;
import com.zaltatro.common.ResourceIds;

public class KGDeskLyricViewMini extends DeskLyricView {
	private TypedArray styleAttrs;

	public KGDeskLyricViewMini(Context context) {
		this(context, null);
	}

	public KGDeskLyricViewMini(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KGDeskLyricViewMini(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The color helpers read this array, so it must be obtained before they run and recycled
		// only after their last use further down.
		styleAttrs = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LyricView);
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		marginTop = 0;
		marginBottom = 0;
		textSize = 20;
		strokeWidth = 3;
		applyStyle();

		setHightLight(false);
		getPen().setShadowLayer(0, 0, 0, 0);
		// Highlight and shadow are turned off, and the pen takes the background color.
		getPen().setColor(getBackgroundColor());
		setDefaultMsg(context.getString(R.string.appwidget_lrc));
		styleAttrs.recycle();
	}

	private int getFrontColor() {
		int defaultColor = 0xfffcff15;

		if (styleAttrs != null) {
			defaultColor = styleAttrs.getColor(0, 0xfffcff15);
		}
		return defaultColor;
	}

	private int getBackgroundColor() {
		int defaultColor = 0xffffffff;

		if (styleAttrs != null) {
			defaultColor = styleAttrs.getColor(1, 0xffffffff);
		}
		return defaultColor;
	}

	/**
	 * Assumes the parent is a RelativeLayout; any other kind of layout params makes this cast
	 * throw ClassCastException.
	 */
	public int getScrollHeight() {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();
		return rlp.bottomMargin;
	}

	public void setScrollHeight(int height) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();
		rlp.bottomMargin = height;
		// The params are set again so the parent picks up the changed margin on the next layout
		// pass.
		setLayoutParams(rlp);
		requestLayout();
	}
}
