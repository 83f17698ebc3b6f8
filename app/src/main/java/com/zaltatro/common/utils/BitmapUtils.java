package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zaltatro.common.skin.SkinManager;

/**
 * Bitmap helpers of the phone pages.
 */
public class BitmapUtils {

    /** The skin colour that suits a background picture: the built-in colour nearest its mean colour; -1 without a picture. */
    public static int getColorIndex(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return -1;
        }
        // a small copy is enough for the mean colour
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, 16, true);
        long r = 0, g = 0, b = 0;
        int n = small.getWidth() * small.getHeight();
        for (int y = 0; y < small.getHeight(); y++) {
            for (int x = 0; x < small.getWidth(); x++) {
                int c = small.getPixel(x, y);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
            }
        }
        return SkinManager.findColorIndex(Color.rgb((int) (r / n), (int) (g / n), (int) (b / n)));
    }

    public static int getSkinIndex(Bitmap bitmap) {
        return getColorIndex(bitmap);
    }
}
