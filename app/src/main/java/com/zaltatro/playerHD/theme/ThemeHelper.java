/*
 * Stores the tablet skin choice in a private preferences file and turns it into drawables. A
 * palette index, or a stored custom colour when the theme type is 1, gives the skin colour.
 * skinColor resolves that on each call, and each background method wraps it, or a darkened copy,
 * in a new ColorDrawable. Preferences are read fresh every time, so a changed choice shows on the
 * next drawable asked for.
 */
package com.zaltatro.playerHD.theme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Theme of the tablet screens: the chosen skin (an index into a small palette), the theme type
 * (1 = a custom colour, else the palette) and the backgrounds drawn from them.
 */
public final class ThemeHelper {

    private static final String PREFS = "kugouhd_theme";
    private static final String KEY_SKIN_INDEX = "skin_index";
    private static final String KEY_THEME_TYPE = "theme_type";
    private static final String KEY_CUSTOM_COLOR = "custom_skin_color";

    /** Title/bar colour of each skin. */
    private static final int[] SKIN_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFF424242
    };

    private ThemeHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getSkinIndex(Context context) {
        int index = prefs(context).getInt(KEY_SKIN_INDEX, 0);
        // A stored index outside the palette, such as 7 with five colours or -1, falls back to 0
        // instead of overflowing the array.
        return index >= 0 && index < SKIN_COLORS.length ? index : 0;
    }

    public static void setSkinIndex(Context context, int index) {
        // Choosing a palette skin also sets the theme type to 0, so a custom colour chosen earlier
        // stops applying.
        prefs(context).edit().putInt(KEY_SKIN_INDEX, index).putInt(KEY_THEME_TYPE, 0).apply();
    }

    public static int getThemeIndex(Context context) {
        return getSkinIndex(context);
    }

    public static void setThemeType(Context context, int type) {
        prefs(context).edit().putInt(KEY_THEME_TYPE, type).apply();
    }

    public static boolean isCustomSkin(Context context) {
        return prefs(context).getInt(KEY_THEME_TYPE, 0) == 1;
    }

    public static int getCustomSkinColor(Context context) {
        // With no custom colour stored, the first palette colour is used.
        return prefs(context).getInt(KEY_CUSTOM_COLOR, SKIN_COLORS[0]);
    }

    /** The colour of the current skin (the custom colour when one is chosen). */
    private static int skinColor(Context context) {
        return isCustomSkin(context) ? getCustomSkinColor(context) : SKIN_COLORS[getSkinIndex(context)];
    }

    private static int darker(int color) {
        // Scales each channel by three quarters with integer division and makes the result opaque.
        // For example, 0xFF1E88E5 has red 30 to 22, green 136 to 102 and blue 229 to 171, giving
        // 0xFF1666AB.
        return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }

    /** Layouts go through the activity's own inflater when a skin factory is set on it. */
    public static boolean shouldInflateWithFactory(Context context) {
        return context instanceof Activity
                && ((Activity) context).getLayoutInflater().getFactory() != null;
    }

    public static Drawable getTitleBarBackground(Context context) {
        // Returns a new ColorDrawable on each call; SkinManager casts this result to ColorDrawable
        // to read the bar colour.
        return new ColorDrawable(skinColor(context));
    }

    public static Drawable getBarBackground(Context context) {
        return new ColorDrawable(darker(skinColor(context)));
    }

    public static Drawable getPlayingBarBackground(Context context) {
        return new ColorDrawable(darker(darker(skinColor(context))));
    }

    public static Drawable getMainBackground(Context context) {
        // The main background and the divider use fixed colours, the same for every skin.
        return new ColorDrawable(0xFF2B2B2B);
    }

    public static Drawable getDividerBackground(Context context) {
        return new ColorDrawable(0xFFDDDDDD);
    }

    /** Rows: the skin colour while pressed or selected, clear otherwise. */
    public static Drawable getItemBackground(Context context) {
        return getListSelector(context);
    }

    public static Drawable getListSelector(Context context) {
        StateListDrawable selector = new StateListDrawable();
        // Keeps the skin's RGB but replaces its alpha with 0x66, giving a translucent tint.
        ColorDrawable pressed = new ColorDrawable((skinColor(context) & 0x00FFFFFF) | 0x66000000);
        selector.addState(new int[] {android.R.attr.state_pressed}, pressed);
        selector.addState(new int[] {android.R.attr.state_selected}, pressed);
        // The empty state set matches every state, so it is added last. StateListDrawable takes
        // the first matching entry, so an earlier default would hide the pressed and selected
        // tint.
        selector.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return selector;
    }
}
