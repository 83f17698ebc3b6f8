package com.zaltatro.common.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Colour skin of the phone and tablet screens: one theme colour (picked by index from the
 * built-in palette or set as a hex string), kept in preferences "phone_skin". Icons are tinted
 * with it through getColorFilter.
 */
public class SkinManager {

    /** Built-in theme colours, by colour index. */
    private static final int[] PALETTE = {0xFF2FA8FF, 0xFFFF5B5B, 0xFF4CD964, 0xFFFF9500, 0xFFAF52DE, 0xFF5AC8FA};

    private static SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("phone_skin", Context.MODE_PRIVATE);
    }

    /** The theme colour in force. */
    public static int getSkinColor() {
        return prefs().getInt("skin_color", PALETTE[0]);
    }

    public static int getSkinColor(Context context) {
        return getSkinColor();
    }

    /** Picks a built-in colour; an index outside the palette keeps the current colour. */
    public static void setColorIndex(int index) {
        if (index >= 0 && index < PALETTE.length) {
            prefs().edit().putInt("skin_color", PALETTE[index]).putInt("color_index", index).apply();
        }
    }

    public static void setSkinColor(int index) {
        setColorIndex(index);
    }

    public static void setSkinIndex(int index) {
        setColorIndex(index);
    }

    /** Sets the theme colour from text such as "#FF2FA8FF"; unreadable text changes nothing. */
    public static void setColor(String hexString) {
        try {
            prefs().edit().putInt("skin_color", Color.parseColor(hexString)).putInt("color_index", -1).apply();
        } catch (IllegalArgumentException ignored) {
        }
    }

    /** The skin's text colours. */
    public static SkinResources getSkinResources() {
        return new SkinResources();
    }

    /** Tints an icon with the theme colour. */
    public static ColorFilter getColorFilter() {
        return new PorterDuffColorFilter(getSkinColor(), PorterDuff.Mode.SRC_ATOP);
    }
}
