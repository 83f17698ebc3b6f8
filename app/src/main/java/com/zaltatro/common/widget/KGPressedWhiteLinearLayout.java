/*
 * Switches the color filters of this layout's direct children whenever its drawable state changes.
 * While the layout is pressed, each ImageButton child and the compound drawables of each TextView
 * child have their filter removed; otherwise they get the filter from
 * SkinManager.getColorFilter(). Children added later are only updated at the next state change.
 */
package com.zaltatro.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinManager;

public class KGPressedWhiteLinearLayout extends LinearLayout {

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateColorFilters();
	}

	/**
	 * Only direct children are visited; nested views and children that are neither ImageButton nor
	 * TextView keep whatever filter they already have.
	 */
	private void updateColorFilters() {
		boolean pressed = isPressed();

		int count = this.getChildCount();

		for (int i = 0; i < count; i++) {
			if (this.getChildAt(i) instanceof ImageButton) {
				ImageButton button = (ImageButton) this.getChildAt(i);
				if (pressed) {
					button.setColorFilter(null);
				} else {
					button.setColorFilter(SkinManager.getColorFilter());
				}

			} else if (this.getChildAt(i) instanceof TextView) {
				TextView textview = (TextView) this.getChildAt(i);

				Drawable[] ds = textview.getCompoundDrawables();
				if (pressed) {
					if (ds != null) {
						for (int z = 0; z < ds.length; z++) {
							if (ds[z] != null) {
								ds[z].setColorFilter(null);
							}
						}
					}
				} else {
					if (ds != null) {
						for (int z = 0; z < ds.length; z++) {
							if (ds[z] != null) {
								ds[z].setColorFilter(SkinManager.getColorFilter());
							}
						}
					}
				}
			}
		}
	}

	public KGPressedWhiteLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public KGPressedWhiteLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KGPressedWhiteLinearLayout(Context context) {
		super(context);
	}

}
