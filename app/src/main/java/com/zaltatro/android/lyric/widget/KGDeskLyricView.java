/*
 * Desk lyric view that takes its colors and text size from ConfigManager; only the stroke width
 * comes from the layout's styled attributes. All fields are set before applyStyle so it draws with
 * them. refresh posts an invalidate, so it may be called from a thread other than the UI thread.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.framework.lyric.DeskLyricView;
import com.zaltatro.playerHD.R;
import com.zaltatro.common.ResourceIds;

public class KGDeskLyricView extends DeskLyricView {
	private Context context;
	private TypedArray styleAttrs;

	public KGDeskLyricView(Context context) {
		this(context, null);
	}

	public KGDeskLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KGDeskLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		styleAttrs = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LyricView);
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		textSize = getDefaultTextSize();
		// Stroke width is the dimension at styleable index 3, or 3 px when it is absent. The array
		// is recycled right after this, so no later code may read it.
		strokeWidth = styleAttrs.getDimensionPixelSize(3, 3);
		styleAttrs.recycle();

		applyStyle();

		setShadowLayer(false);
		setTextBorder(true);
	}

	private int getFrontColor() {
		return ConfigManager.getInstance().getDeskLyricFrontColor();
	}

	private int getBackgroundColor() {
		return ConfigManager.getInstance().getDeskLyricBackgroundColor();
	}

	private float getDefaultTextSize() {
		// 获取默认字体大小
		float defaultTextSize = context.getResources().getIntArray(R.array.minilyr_text_size_default_value)[0];

		// 确定是不是第一次使用桌面歌词
		float size = ConfigManager.getInstance().getDeskLyricTextSize(0.0F);
		// A stored size of 0 marks first use. In that case the first entry of the default size
		// array is saved, and the saved value is then read back, so later calls skip this step.
		if (size == 0) {
			ConfigManager.getInstance().setDeskLyricTextSize(defaultTextSize);
		}

		return ConfigManager.getInstance().getDeskLyricTextSize(0.0F);
	}

	@Override
	public synchronized void refresh() {
		postInvalidate();
	}
}
