package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture loader of the tablet pages: a picture already kept in its cache file comes back at once
 * (and the callback hears it too); else it is fetched (through the shared image loader) and kept
 * in the cache file, and the callback hears it (null when it could not be had).
 */
public class ImageLoader2 {

    /** Hears a picture that was not at hand when asked for. */
    public interface ImageLoadCallback {
        void onLoad(String imageUrl, Bitmap bitmap);
    }

    private final ImageLoader loader;
    private final List<ImageLoader.ImageContainer> requests = new ArrayList<ImageLoader.ImageContainer>();
    private boolean released;

    public ImageLoader2(Context context) {
        this.loader = new ImageLoader(context);
    }

    /** The picture when its cache file holds it; else null, and the callback hears it later. */
    public Bitmap loadImage(final String url, final String cachePath, final ImageLoadCallback callback) {
        if (cachePath != null && new File(cachePath).isFile()) {
            Bitmap cached = BitmapFactory.decodeFile(cachePath);
            if (cached != null) {
                if (callback != null) {
                    callback.onLoad(url, cached);
                }
                return cached;
            }
        }
        final ImageLoader.ImageContainer[] pending = new ImageLoader.ImageContainer[1];
        ImageLoader.ImageContainer request = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null && isImmediate) {
                    return;
                }
                requests.remove(response);
                save(bitmap, cachePath);
                if (!released && callback != null) {
                    callback.onLoad(url, bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                requests.remove(pending[0]);
                if (!released && callback != null) {
                    callback.onLoad(url, null);
                }
            }
        });
        if (request.getBitmap() == null) {
            pending[0] = request;
            requests.add(request);
        }
        return null;
    }

    /** Stops the pending requests; callbacks are not heard any more. */
    public void release() {
        released = true;
        for (ImageLoader.ImageContainer request : requests) {
            request.cancelRequest();
        }
        requests.clear();
    }

    private static void save(Bitmap bitmap, String cachePath) {
        if (bitmap == null || cachePath == null) {
            return;
        }
        File file = new File(cachePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // closed anyway
                }
            }
        }
    }
}
