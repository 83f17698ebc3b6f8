/*
 * Glide bitmap transformation that rounds a picture's corners by a fixed radius in pixels.
 * Equality, hash and disk cache key all depend on that radius alone, so instances with the same
 * radius share cached results.
 */
package com.zaltatro.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded picture by the given radius in pixels.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.zaltatro.glide.GlideRoundTransform";
    private final int radiusPx;

    public GlideRoundTransform(int radiusPx) {
        this.radiusPx = radiusPx;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: the corners are rounded on the bitmap at its own
        // size.
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius is written as four big-endian bytes, e.g. 16 gives 00 00 00 10, so different
        // radii give different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
