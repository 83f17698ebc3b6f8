package com.zaltatro.playerHD.app.playpage.util;

/**
 * The lyric style of the play page: text size and row margin within the sizes the style popup
 * offers, and the lyric colour (the default one while the user chose none).
 */
public class LyricStyleUtil {

    public static final float MIN_TEXT_SIZE = 16f;
    public static final float MAX_TEXT_SIZE = 40f;
    /** The row margin goes with the text size: half of it. */
    public static final float MARGIN_PER_SIZE = 0.5f;
    public static final int DEFAULT_COLOR = 0xFF2E86DE;

    /** {text size, row margin}: the size kept within the offered range, the margin at most half of it. */
    public static float[] adjust(float textSize, float rowMargin) {
        float size = Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, textSize));
        float margin = Math.max(0f, Math.min(rowMargin, size * MARGIN_PER_SIZE));
        return new float[]{size, margin};
    }

    /** The stored colour, or the default one when none was chosen (0). */
    public static int resolveColor(int storedColor) {
        return storedColor == 0 ? DEFAULT_COLOR : storedColor;
    }
}
