package com.zaltatro.playerHD.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.theme.ThemeHelper;

/**
 * The current skin of the tablet screens, read from ThemeHelper's skin choice: colours, icons and
 * backgrounds the screens draw with. refresh() reads the choice again and tells the skinned
 * screens.
 */
public class SkinManager {

    private static SkinManager instance;

    private final Context context;
    private int barColor;

    private SkinManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        readSkin();
    }

    public static synchronized SkinManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkinManager(context);
        }
        return instance;
    }

    private void readSkin() {
        ColorDrawable bar = (ColorDrawable) ThemeHelper.getTitleBarBackground(context);
        barColor = bar.getColor();
    }

    /** Reads the skin choice again; skinned screens restyle themselves. */
    public void refresh() {
        int old = barColor;
        readSkin();
        if (old != barColor) {
            SkinController.notifySkinChanged(context);
        }
    }

    /** Dark skins (light text) are HIGH, light ones LOW. */
    public SkinColorType getCurrentSkin() {
        double luminance = (0.299 * Color.red(barColor) + 0.587 * Color.green(barColor)
                + 0.114 * Color.blue(barColor)) / 255;
        return luminance < 0.6 ? SkinColorType.TEXT_COLOR_HIGH : SkinColorType.TEXT_COLOR_LOW;
    }

    public SkinColorType getTextColorType() {
        return getCurrentSkin();
    }

    /** Text on skin-coloured bars and headers. */
    public int getTextColor() {
        return getCurrentSkin().getTextColor();
    }

    public int getBackgroundColor() {
        return barColor;
    }

    public int getHeaderBgColor() {
        return (barColor & 0x00FFFFFF) | 0xCC000000;
    }

    public int getTabBgColor() {
        return barColor;
    }

    public int getEditModeIcon() {
        return R.drawable.hdact_skin_edit_mode;
    }

    public int getRandomPlayIcon() {
        return R.drawable.ic_player_mode_random;
    }

    public int getFavoriteIcon() {
        return R.drawable.hdact_skin_favorite;
    }

    public Drawable getSeekBarProgressDrawable() {
        return context.getResources().getDrawable(R.drawable.player_seekbar_progress);
    }

    public int getSeekBarThumb() {
        return R.drawable.player_seekbar_thumb;
    }

    public static Drawable getTitleBarBackground(Context context) {
        return ThemeHelper.getTitleBarBackground(context);
    }

    public static Drawable getBackground(Context context) {
        return ThemeHelper.getMainBackground(context);
    }

    public static Drawable getMenuListSelector(Context context) {
        return ThemeHelper.getListSelector(context);
    }

    public static Drawable getTabColorDrawable(Context context) {
        return ThemeHelper.getBarBackground(context);
    }

    public static Drawable getTabSelectedDrawable(Context context) {
        return ThemeHelper.getTitleBarBackground(context);
    }

    /** The skin's image of that name (a drawable of the same name) on the button; kept when none. */
    public void setSkinImage(android.widget.ImageView view, String skinName) {
        int id = skinDrawableId(skinName);
        if (id != 0) {
            view.setImageResource(id);
        }
    }

    /** The skin's image of that name as the view's background; kept when none. */
    public void setSkinBackground(android.view.View view, String skinName) {
        int id = skinDrawableId(skinName);
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }

    /** The app's drawable of that name, 0 when there is none. */
    private static int skinDrawableId(String skinName) {
        try {
            return R.drawable.class.getField(skinName).getInt(null);
        } catch (NoSuchFieldException e) {
            return 0;
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    /** The built-in skin (dark bars, light text). */
    public SkinColorType getDefaultSkin() {
        return SkinColorType.TEXT_COLOR_HIGH;
    }
}
