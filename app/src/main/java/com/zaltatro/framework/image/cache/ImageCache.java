package com.zaltatro.framework.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singer pictures by singer name: a picture had once is kept for the process; otherwise the
 * singer is looked up on the net (its picture address) and the picture loaded, and the listener
 * hears it on the main thread.
 */
public class ImageCache {

    private static final Map<String, Bitmap> SINGER_IMAGES = new ConcurrentHashMap<String, Bitmap>();
    private static final ExecutorService LOOKUP = Executors.newSingleThreadExecutor();

    private final ImageLoader loader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Largest side (px) of the pictures handed out; 0 = as loaded. */
    private int imageSize;

    public ImageCache(Context context) {
        loader = new ImageLoader(context);
    }

    /** Pictures handed out from now on are scaled down to at most size px on their longer side. */
    public void setImageSize(int size) {
        this.imageSize = size;
    }

    private Bitmap sized(Bitmap bitmap) {
        if (bitmap == null || imageSize <= 0 || bitmap.isRecycled()) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        if (longer <= imageSize) {
            return bitmap;
        }
        float scale = imageSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * The singer's picture when it is kept, else null: it is then fetched and handed to the
     * listener (view is the view that will show it).
     */
    public Bitmap loadImage(final String singerName, ImageView view, final ImageLoader.ImageLoadListener listener) {
        if (TextUtils.isEmpty(singerName)) {
            return null;
        }
        Bitmap kept = SINGER_IMAGES.get(singerName);
        if (kept != null) {
            return sized(kept);
        }
        LOOKUP.execute(new Runnable() {
            @Override
            public void run() {
                SingerListApi.SingerInfoResult result = SingerListApi.searchSinger(singerName);
                final String url = result != null && result.success && result.info != null ? result.info.imageUrl : null;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = loader.loadImage(url, null, new ImageLoader.ImageLoadListener() {
                            @Override
                            public void imageLoaded(Bitmap b, String u) {
                                if (b != null) {
                                    SINGER_IMAGES.put(singerName, b);
                                }
                                if (listener != null) {
                                    listener.imageLoaded(sized(b), u);
                                }
                            }
                        });
                        if (bitmap != null) {
                            SINGER_IMAGES.put(singerName, bitmap);
                            if (listener != null) {
                                listener.imageLoaded(sized(bitmap), url);
                            }
                        }
                    }
                });
            }
        });
        return null;
    }
}
