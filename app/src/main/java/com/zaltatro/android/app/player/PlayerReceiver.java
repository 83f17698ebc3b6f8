package com.zaltatro.android.app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/** Album pictures of the player pages: the size they are shown at and their decoding. */
public class PlayerReceiver {

    /** {width, height} a full-screen album picture is shown at: the screen's size. */
    public static int[] getAlbumSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Decodes the picture at about reqSize {width, height} (sampled down, never up); exact scales
     * the result to reqSize. Null when the file cannot be decoded.
     */
    public static Bitmap decodeAlbumArt(String path, int[] reqSize, boolean exact) {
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
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !exact) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, reqSize[0], reqSize[1], true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
