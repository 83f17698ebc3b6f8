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

    public int getBackUpButtonBackground() {
        return R.drawable.hdact_skin_back_up;
    }
}
