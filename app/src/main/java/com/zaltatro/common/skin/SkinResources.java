package com.zaltatro.common.skin;

import com.zaltatro.playerHD.R;

/**
 * Text colours of the skin, as string resources holding "#AARRGGBB" (primary text, secondary
 * text, hints, text on the theme colour).
 */
public class SkinResources {

    public int getPrimaryColorId() {
        return R.string.skin_primary_color;
    }

    public int getSecondaryColorId() {
        return R.string.skin_secondary_color;
    }

    public int getTertiaryColorId() {
        return R.string.skin_tertiary_color;
    }

    public int getQuaternaryColorId() {
        return R.string.skin_quaternary_color;
    }
}
