package com.zaltatro.android.app.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.zaltatro.common.utils.DisplayUtil;

/**
 * Sizes of the player page: lyric sizes (sp / dp) in pixels, the size a background picture is
 * decoded for (the screen), and a picture decoded no larger than needed.
 */
public class PlayerDisplayUtil {

    public static float getLyricTextSize(Context context, float textSizeSp) {
        return DisplayUtil.spToPx(context, textSizeSp);
    }

    public static float getLyricRowMargin(Context context, float rowMarginDp) {
        return DisplayUtil.dpToPx(context, rowMarginDp);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getRequestSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The picture at path, sampled down by powers of two while it stays at least reqSize; with
     * exact the result is scaled to reqSize. Null when it can't be read.
     */
    public static Bitmap decodeBitmap(String path, int[] reqSize, boolean exact) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqSize[0] && options.outHeight / (sample * 2) >= reqSize[1]) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (exact && bitmap != null) {
                return Bitmap.createScaledBitmap(bitmap, reqSize[0], reqSize[1], true);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
