package com.zaltatro.playerHD.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.framework.image.cache.ImageCache;

/**
 * Loads a singer's picture by the singer's name (through the singer picture cache: kept pictures
 * at once, else looked up on the net) and hands the listener its own copy, which the page may
 * recycle.
 */
public class SingerInfoLoader {

    private final ImageCache imageCache;
    private final SingerInfoListener listener;

    public SingerInfoLoader(Context context, SingerInfoListener listener) {
        this.imageCache = new ImageCache(context);
        this.listener = listener;
    }

    public void loadSingerImage(final String singerName) {
        if (TextUtils.isEmpty(singerName)) {
            return;
        }
        Bitmap kept = imageCache.loadImage(singerName, null, new ImageLoader.ImageLoadListener() {
            @Override
            public void imageLoaded(Bitmap bitmap, String url) {
                deliver(singerName, bitmap);
            }
        });
        if (kept != null) {
            deliver(singerName, kept);
        }
    }

    private void deliver(String singerName, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            listener.onSingerImageLoaded(singerName, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }
}
