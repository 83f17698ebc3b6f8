/*
 * Full-screen lyric view whose color helpers prefer the colors stored in ConfigManager and fall
 * back to fixed defaults.
 */
package com.zaltatro.android.lyric.widget;

import android.content.res.TypedArray;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.framework.lyric.FullScreenLyricView;

public class KGFullScreenLyricView extends FullScreenLyricView {
	private TypedArray styleAttrs;

	private int getFrontColor() {
		int defaultColor = 0xff4a8abf;

		if (styleAttrs != null) {
			defaultColor = styleAttrs.getColor(0, defaultColor);
		}

		int color = ConfigManager.getInstance().getLyricFrontColor();
		// A stored 0 counts as no choice and yields the default, so a color of exactly 0 can never
		// be kept as a choice.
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

	protected KGFullScreenLyricView() {
		super(null);
	}
}
