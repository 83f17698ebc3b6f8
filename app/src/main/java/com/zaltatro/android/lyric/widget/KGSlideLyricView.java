/*
 * Lyric view that can be slid to seek. It has fixed colors, text size 20, stroke 3, and top and
 * bottom margins from styleable indexes 7 and 8. displayMode is set to 1 before applyStyle so the
 * style takes it into account. setCallback connects the view's sliding listener to a
 * LyricViewCallback.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.playerHD.R;
import com.zaltatro.common.ResourceIds;

public class KGSlideLyricView extends SlideLyricView
{
	public KGSlideLyricView(Context context) {
		this(context, null);
	}

	public KGSlideLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KGSlideLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		textSize = 20;
		strokeWidth = 3;

		TypedArray styleAttrs = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LyricView);
		marginTop = styleAttrs.getDimension(7, 0);
		marginBottom = styleAttrs.getDimension(8, 0);
		styleAttrs.recycle();

		this.displayMode = 1;

		applyStyle();

		// The middle line uses the same color as the lyric text.
		setMiddleLineColor(frontColor);
		setDefaultMsg(context.getString(R.string.appwidget_lrc));
	}

	private int getFrontColor() {
		return 0xfffcff15;
	}

	private int getBackgroundColor() {
		return 0xffffffff;
	}

	/**
	 * As in the mini desk view, the bottom margin serves as the scroll height, and both methods
	 * need RelativeLayout params.
	 */
	public int getScrollHeight() {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();
		return rlp.bottomMargin;
	}

	public void setScrollHeight(int height) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();
		rlp.bottomMargin = height;
		setLayoutParams(rlp);
		requestLayout();
	}

	public int getMaxRows() {
		return maxRows;
	}

	/** The page that plays the song: a slide stops its lyric refresh and ends in a seek. */
	public void setCallback(final com.zaltatro.android.lyric.LyricViewCallback callback) {
		setSlidingListener(new SlidingListener() {
			@Override
			public void onSlideStart() {
				callback.stopLyricRefresh();
			}

			@Override
			public void onSlideTo(long whichTime) {
				callback.seekTo(whichTime);
			}

			@Override
			public long getCurrentTime() {
				// Position and duration are fetched from the callback each time the view asks;
				// nothing is cached here.
				return callback.getPosition();
			}

			@Override
			public long getDuration() {
				return callback.getDuration();
			}
		});
	}

	/** Page the view sits on: 2 is the full play page, where the lyric can be slid to seek. */
	public void setPageType(int pageType) {
		setCanSlide(pageType == 2);
	}
}
