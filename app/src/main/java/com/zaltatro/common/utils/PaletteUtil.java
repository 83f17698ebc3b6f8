package com.zaltatro.common.utils;

import android.util.Pair;

import androidx.palette.graphics.Palette;

/**
 * Picks the colour of a picture to tint with.
 */
public class PaletteUtil {

    /**
     * The picture's dominant swatch (second true); without one the vibrant, then the muted swatch
     * (second false); the swatch is null when the palette has none.
     */
    public static Pair<Palette.Swatch, Boolean> getDominantSwatch(Palette palette) {
        Palette.Swatch dominant = palette.getDominantSwatch();
        if (dominant != null) {
            return new Pair<>(dominant, true);
        }
        Palette.Swatch other = palette.getVibrantSwatch();
        if (other == null) {
            other = palette.getMutedSwatch();
        }
        return new Pair<>(other, false);
    }
}
