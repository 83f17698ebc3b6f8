package com.zaltatro.android.skin;

/** One built-in theme colour the user can pick: the colour and the preview picture drawn in it. */
public class SkinColorItem {

    private final int color;
    private final int resId;

    public SkinColorItem(int color, int resId) {
        this.color = color;
        this.resId = resId;
    }

    public int getColor() {
        return color;
    }

    /** The preview picture (drawable) of the colour. */
    public int getResId() {
        return resId;
    }
}
