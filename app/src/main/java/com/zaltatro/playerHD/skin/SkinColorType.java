package com.zaltatro.playerHD.skin;

import com.zaltatro.playerHD.R;

/**
 * Text colour kind of a skin: HIGH for dark skins that need light text, LOW for light skins with
 * dark text. Each kind has its own back-up button look.
 */
public enum SkinColorType {

    TEXT_COLOR_HIGH(0xFFFFFFFF),
    TEXT_COLOR_LOW(0xFF222222);

    private final int textColor;

    SkinColorType(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Colour texts ("#AARRGGBB" string resources) the app market page is drawn with. */
    public int getTitleBarColorRes() {
        return this == TEXT_COLOR_HIGH ? R.string.hd3_skin_high_title_bar : R.string.hd3_skin_low_title_bar;
    }

    public int getPrimaryTextColorRes() {
        return this == TEXT_COLOR_HIGH ? R.string.hd3_skin_high_text1 : R.string.hd3_skin_low_text1;
    }

    public int getSecondaryTextColorRes() {
        return this == TEXT_COLOR_HIGH ? R.string.hd3_skin_high_text2 : R.string.hd3_skin_low_text2;
    }

    public int getTertiaryTextColorRes() {
        return this == TEXT_COLOR_HIGH ? R.string.hd3_skin_high_text3 : R.string.hd3_skin_low_text3;
    }

    public int getBackUpButtonBackground() {
        return R.drawable.hdact_skin_back_up;
    }

    /** The play mode button's icon of this skin (shown when the mode has no skin image). */
    public int getPlayModeIcon() {
        return R.drawable.skin_theme_image_btn_slidingdrawer_playback_playingbar_repeat_all;
    }
}
