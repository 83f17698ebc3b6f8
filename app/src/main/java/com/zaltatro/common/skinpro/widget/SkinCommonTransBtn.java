package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaltatro.common.skinpro.manager.SkinManager;

import app.style.SkinColorRole;

/**
 * Transparent icon button tinted in the skin's widget colour.
 */
public class SkinCommonTransBtn extends AppCompatImageView implements SkinWidget {

    public SkinCommonTransBtn(Context context) {
        super(context);
        updateSkin();
    }

    public SkinCommonTransBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSkin();
    }

    @Override
    public void updateSkin() {
        setColorFilter(SkinManager.getColorFilter(SkinManager.getInstance().getColor(SkinColorRole.COMMON_WIDGET)));
    }
}
