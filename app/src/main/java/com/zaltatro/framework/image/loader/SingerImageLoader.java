package com.zaltatro.framework.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pictures of singers by name: a picture loaded before comes at once from memory; otherwise the
 * singer's picture address is asked of the server (singer search) and the picture is fetched off
 * the main thread, then handed to the callback on the main thread.
 */
public class SingerImageLoader {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(40);
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int generation;

    public SingerImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The singer's picture when it is in memory; else null, and the callback gets it once loaded. */
    public Bitmap loadImage(final String singerName, ImageView view, final AsyncImageLoader.ImageCallback callback) {
        if (singerName == null || singerName.length() == 0) {
            return null;
        }
        Bitmap cached = CACHE.get(singerName);
        if (cached != null || !NetworkUtil.isNetworkAvailable(context)) {
            return cached;
        }
        final int myGeneration = generation;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                if (myGeneration != generation) {
                    return;
                }
                SingerListApi.SingerInfoResult result = SingerListApi.searchSinger(singerName);
                final String url = result != null && result.info != null ? result.info.imageUrl : null;
                final Bitmap bitmap = url == null || url.length() == 0 ? null : download(url);
                if (bitmap != null) {
                    CACHE.put(singerName, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myGeneration == generation && callback != null) {
                            callback.imageLoaded(bitmap, url);
                        }
                    }
                });
            }
        });
        return null;
    }

    /** Loads still waiting are dropped (their callbacks are not called). */
    public void cancelAll() {
        generation++;
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
