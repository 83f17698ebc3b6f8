/*
 * Hands a song's album art to a callback as a bitmap through one shared loader, while Glide
 * fetches and decodes the image asynchronously.
 */
package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.common.exit.AppContextHolder;

/** Loads a song's album art as a bitmap for the car system's media display. */
public class AlbumArtLoader {

    /** Gets the loaded album art; null when it could not be loaded. */
    public interface ProgressBitmapRenderer {
        void onBitmapLoaded(@Nullable Bitmap bitmap);
    }

    private static final AlbumArtLoader INSTANCE = new AlbumArtLoader();

    public static AlbumArtLoader getInstance() {
        return INSTANCE;
    }

    /**
     * With no renderer nothing is loaded; with a blank url the renderer gets null at once on the
     * calling thread, otherwise it hears later from Glide's callbacks.
     */
    public void loadBitmap(String url, @Nullable final ProgressBitmapRenderer renderer) {
        if (renderer == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            renderer.onBitmapLoaded(null);
            return;
        }
        // Each call makes its own CustomTarget, so several loads can run at once, each answering
        // its own renderer.
        Glide.with(AppContextHolder.getInstance().getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                renderer.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                renderer.onBitmapLoaded(null);
            }

            // Clearing ends the load without telling the renderer.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
