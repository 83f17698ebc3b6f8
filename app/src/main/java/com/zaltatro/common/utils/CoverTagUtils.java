/*
 * Loads the cover as a full-size bitmap through Glide, tied to the tag view, and paints the tag's
 * background with the dominant Palette swatch, darkened. On failure, Glide's error drawable (the
 * placeholder resource) is used instead, but only when it is a BitmapDrawable.
 */
package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * The tag drawn over a cover takes the cover's own colour: the cover is loaded, its dominant colour picked and the
 * tag's background filled with it (darkened so white text stays readable). When the cover fails, the placeholder
 * picture's colour is used.
 */
public final class CoverTagUtils {

    private CoverTagUtils() {
    }

    public static void applyTagBackground(String coverUrl, int placeholderRes, View tagView) {
        if (tagView == null) {
            return;
        }
        Glide.with(tagView.getContext()).asBitmap().load(coverUrl).error(placeholderRes)
                .override(Target.SIZE_ORIGINAL)
                .into(new CustomViewTarget<View, Bitmap>(tagView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        fillFrom(tagView, bitmap);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Other drawable kinds, such as vector resources, leave the background
                        // unchanged.
                        if (errorDrawable instanceof BitmapDrawable) {
                            fillFrom(tagView, ((BitmapDrawable) errorDrawable).getBitmap());
                        }
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private static void fillFrom(View tagView, Bitmap bitmap) {
        Pair<Palette.Swatch, Boolean> swatch = PaletteUtil.getDominantSwatch(Palette.from(bitmap).generate());
        // With no swatch found, the existing background is kept.
        if (swatch.first != null) {
            fill(tagView, swatch.first.getRgb());
        }
    }

    private static void fill(View tagView, int color) {
        GradientDrawable background = new GradientDrawable();
        // Blends 30% toward opaque black; a white swatch ends at 178 per channel.
        background.setColor(ColorUtils.blendARGB(color, 0xFF000000, 0.3f));
        float radius = tagView.getResources().getDisplayMetrics().density * 4;
        // The radii go in x, y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top-right and bottom-left corners are rounded, by 4 dp (11 px at density 2.75).
        background.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, radius, radius});
        tagView.setBackground(background);
    }
}
