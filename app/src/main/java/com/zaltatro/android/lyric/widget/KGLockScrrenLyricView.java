/*
 * Lock-screen lyric view. Its colors come from ConfigManager with fixed fallbacks, and its top and
 * bottom margins come from styleable indexes 7 and 8. The margins are set before applyStyle so it
 * uses them. The 19 dp text size and 5 dp row gap are converted to pixels and applied after
 * applyStyle.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.lyric.LockScreenLyricView;
import com.zaltatro.playerHD.R;
import com.zaltatro.common.ResourceIds;

public class KGLockScrrenLyricView extends LockScreenLyricView
{
	public KGLockScrrenLyricView(Context context) {
		this(context, null);
	}

	public KGLockScrrenLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KGLockScrrenLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		TypedArray styleAttrs = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LyricView);
		// A missing attribute gives 0, which means no extra margin.
		marginTop = styleAttrs.getDimension(7, 0);
		marginBottom = styleAttrs.getDimension(8, 0);
		styleAttrs.recycle();
		applyStyle();
		setDefaultMsg(context.getString(R.string.appwidget_lrc));
		setTextSize(NetworkUtil.dipToPx(context, 19.0F));
		setRowMargin(NetworkUtil.dipToPx(context, 5.0F));
		setAutoGrow(false);
	}

	private int getFrontColor() {
		int defaultColor = 0xff4a8abf;
		int color = ConfigManager.getInstance().getLyricFrontColor();
		// A stored 0 counts as unset and yields the default.
		if (color == 0) {
			color = defaultColor;
		}
		return color;
	}

	private int getBackgroundColor() {
		int defaultColor = 0xffd6d6d6;
		int color = ConfigManager.getInstance().getLyricBackgroundColor();
		if (color == 0) {
			color = defaultColor;
		}
		return color;
	}
}
