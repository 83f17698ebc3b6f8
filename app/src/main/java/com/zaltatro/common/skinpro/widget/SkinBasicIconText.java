package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltatro.common.skinpro.manager.SkinManager;

import app.style.SkinColorRole;

/**
 * Text with a compound icon tinted in the skin's widget colour, or in the caller's own normal and
 * pressed colours (setCustomColor(true)).
 */
public class SkinBasicIconText extends AppCompatTextView implements SkinWidget {

    private boolean customColor;
    private ColorFilter normalColorFilter;
    private ColorFilter pressedColorFilter;

    public SkinBasicIconText(Context context) {
        super(context);
    }

    public SkinBasicIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinBasicIconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomColor(boolean customColor) {
        this.customColor = customColor;
    }

    public void setNormalColorFilter(ColorFilter filter) {
        normalColorFilter = filter;
    }

    public void setPressedColorFilter(ColorFilter filter) {
        pressedColorFilter = filter;
    }

    @Override
    public void updateSkin() {
        if (!customColor) {
            normalColorFilter = SkinManager.getColorFilter(SkinManager.getInstance().getColor(SkinColorRole.BASIC_WIDGET));
            pressedColorFilter = SkinManager.getColorFilter(SkinManager.getInstance().getColor(SkinColorRole.COMMON_WIDGET));
        }
        applyFilter();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyFilter();
    }

    private void applyFilter() {
        ColorFilter filter = isPressed() || isSelected() ? pressedColorFilter : normalColorFilter;
        for (Drawable d : getCompoundDrawables()) {
            if (d != null) {
                d.mutate().setColorFilter(filter);
            }
        }
    }
}
