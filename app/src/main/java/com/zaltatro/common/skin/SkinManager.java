package com.zaltatro.common.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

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

    /** The built-in theme colours, by colour index. */
    public static int[] getPaletteColors() {
        return PALETTE.clone();
    }

    /** The theme colour in force. */
    public static int getSkinColor() {
        return prefs().getInt("skin_color", PALETTE[0]);
    }

    /** Colour of matched text (search highlights): the skin colour. */
    public static int getHighlightColor() {
        return getSkinColor();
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

    /** Index of the built-in colour nearest to color (by RGB distance). */
    public static int findColorIndex(int color) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < PALETTE.length; i++) {
            long dr = Color.red(PALETTE[i]) - Color.red(color);
            long dg = Color.green(PALETTE[i]) - Color.green(color);
            long db = Color.blue(PALETTE[i]) - Color.blue(color);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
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

    /** Background of list section headers: the theme colour, faint, so the dark header text stays readable. */
    public static Drawable getTitleBackground() {
        return new ColorDrawable((getSkinColor() & 0x00FFFFFF) | 0x33000000);
    }

    /** A background in the theme colour (bars that follow the skin). */
    public static Drawable getBackgroundDrawable() {
        return new ColorDrawable(getSkinColor());
    }

    /** The skin's state icons. */
    public static SkinIcons getIcons() {
        return new SkinIcons();
    }

    /** Colour of the main text of list rows. */
    public static int getPrimaryTextColor() {
        Context context = AppContextHolder.getInstance().getContext();
        return Color.parseColor(context.getString(getSkinResources().getPrimaryColorId()));
    }

    /** Colour of the second text of list rows (summaries). */
    public static int getSecondaryTextColor() {
        Context context = AppContextHolder.getInstance().getContext();
        return Color.parseColor(context.getString(getSkinResources().getSecondaryColorId()));
    }

    /** Colour of highlighted text (the theme colour). */
    public static int getHighlightTextColor() {
        return getSkinColor();
    }

    /** Colour of text drawn in the theme colour (selected items). */
    public static int getThemeTextColor(Context context) {
        return getSkinColor();
    }

    private static final SkinManager INSTANCE = new SkinManager();

    /** The skin as an object, for pages that ask it for resources. */
    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** Background of the quick menu under a list row. */
    public int getMenuBackgroundId() {
        return com.zaltatro.playerHD.R.drawable.skin_menu_background;
    }

    public int getMenuBackgroundResId() {
        return getMenuBackgroundId();
    }

    /** Colour resource of the list background. */
    public int getListBackgroundColorId() {
        return com.zaltatro.playerHD.R.color.skin_list_background;
    }

    /** Colour resource of a highlighted list row. */
    public int getHighlightColorRes() {
        return com.zaltatro.playerHD.R.color.skin_list_highlight;
    }

    /** Colour of the names in song lists. */
    public static int getListTextColor() {
        return getPrimaryTextColor();
    }

    /** Background drawable of the buttons on a list's header bar. */
    public static int getCommonBarBg() {
        return com.zaltatro.playerHD.R.drawable.skin_common_bar_bg;
    }

    /** Colour of the common text (labels of a list's header bar). */
    public static int getCommonTextColor() {
        return getPrimaryTextColor();
    }

    /** Icon of the "play all" button of a list's header bar. */
    public static int getAllPlayIconRes() {
        return com.zaltatro.playerHD.R.drawable.skin_image_ic_list_common_bar_header_allplay;
    }

    /** Icon of the "add all to favourites" button of a list's header bar. */
    public static int getFavoriteIconRes() {
        return com.zaltatro.playerHD.R.drawable.ic_player_fav;
    }
}
