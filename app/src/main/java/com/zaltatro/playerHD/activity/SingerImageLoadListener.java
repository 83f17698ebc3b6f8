/*
 * Puts a loaded singer picture into the singer info page's header image.
 */
package com.zaltatro.playerHD.activity;

import android.graphics.Bitmap;

import com.zaltatro.android.common.widget.ImageLoader;

/** The singer info page's picture arrived: show it in the header. */
class SingerImageLoadListener implements ImageLoader.ImageLoadListener {

    private final SingerInfosActivity activity;

    SingerImageLoadListener(SingerInfosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // A failed load (null bitmap) keeps the current image, and nothing is set once the page is
        // finishing.
        if (bitmap != null && !activity.isFinishing()) {
            activity.singerImage.setImageBitmap(bitmap);
        }
    }
}
