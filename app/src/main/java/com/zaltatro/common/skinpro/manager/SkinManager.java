package com.zaltatro.common.skinpro.manager;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import java.util.Locale;

import app.style.PageType;
import app.style.SkinColorRole;
import skin.SkinContextProvider;
import skin.SkinResourceManager;

/**
 * Skin colours and drawables looked up by name: a colour role reads the colour resource
 * "skin_" + role name in lower case, a page background the drawable "skin_" + page type + "_bg",
 * both through the current skin (SkinResourceManager).
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    private static int resId(String name, String type) {
        android.content.Context context = SkinContextProvider.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Colour of role in the current skin; opaque white when the app has no such colour. */
    public int getColor(SkinColorRole role) {
        int id = resId("skin_" + role.name().toLowerCase(Locale.US), "color");
        if (id == 0) {
            return 0xFFFFFFFF;
        }
        return SkinResourceManager.getInstance().getColor(id);
    }

    /** Drawable named name in the current skin, else the drawable defaultResId. */
    public Drawable getDrawable(String name, int defaultResId) {
        int id = resId(name, "drawable");
        try {
            return SkinResourceManager.getInstance().getDrawable(id != 0 ? id : defaultResId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Background of a page type; null when the app has none. */
    public Drawable getPageBackground(PageType type) {
        int id = resId("skin_" + type.name().toLowerCase(Locale.US) + "_bg", "drawable");
        return id != 0 ? SkinResourceManager.getInstance().getDrawable(id) : null;
    }

    /** Tints with color. */
    public static ColorFilter getColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
