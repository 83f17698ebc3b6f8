package com.zaltatro.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.zaltatro.common.skin.SkinManager;

/** The home play bar's seek bar: the player seek bar whose marked segment is the try-listen range. */
public class KGSeekBar extends AutoSeekBar {

    public KGSeekBar(Context context) {
        super(context);
    }

    public KGSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The try-listen part as fractions 0..1 of the song; show false clears it. */
    public void setTryListenRange(float start, float end, boolean show) {
        setSegmentProgress(start, end, show);
    }

    /** The bar takes the skin colour in force (the page's first drawing). */
    public void init(Activity activity) {
        refreshSkin(activity);
    }

    /** The played part and the thumb in the skin colour in force (after the user picks another). */
    public void refreshSkin(Activity activity) {
        ColorStateList color = ColorStateList.valueOf(SkinManager.getSkinColor(activity));
        setProgressTintList(color);
        setThumbTintList(color);
    }
}
