package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.utils.BitmapUtils;

/**
 * Blurs a picture (a cover behind a page header) with BitmapUtils' three-pass box blur, a third of the radius per
 * pass, so the three passes spread about as far as the given radius.
 */
public class BlurUtils {

    /** A blurred copy of source; radius in pixels (at least 1). Null for a null source. */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        return BitmapUtils.blur(context, source, Math.max(1, radius / 3));
    }
}
