/*
 * Serves bitmaps by URL from a memory cache that every loader shares, keyed by URL, target size
 * and shape. On a miss, Glide loads the picture on the main thread. get() calls the listener at
 * once with isImmediate true and the cached bitmap or null. On a miss it then posts the load,
 * caches a copy of the result and calls the listener again with isImmediate false, or calls
 * onErrorResponse. The container's cancelled flag is checked by the posted load and by each Glide
 * callback, and cancelRequest clears the Glide target on the main thread.
 */
package com.zaltatro.common.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.common.volley.VolleyError;

/**
 * Loads pictures by URL for views that draw them themselves (over Glide). get() answers at once
 * from the memory cache (isImmediate true, bitmap null on a miss) and again when the picture
 * arrives, or reports the error.
 */
public class ImageLoader {
    /**
     * The size counts bitmap bytes, so the limit is 8 MiB of pixels: for example two 1024x1024
     * ARGB_8888 bitmaps at 4 MiB each.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    /** One request: its URL and, once there, its picture. */
    public class ImageContainer {
        private final String requestUrl;
        private Bitmap bitmap;
        private CustomTarget<Bitmap> target;
        /**
         * Checked before the load starts and in each callback; once it is true, the listener hears
         * nothing more.
         */
        private boolean cancelled;

        ImageContainer(String requestUrl, Bitmap bitmap) {
            this.requestUrl = requestUrl;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        /** The listener hears nothing more of this request. */
        public void cancelRequest() {
            cancelled = true;
            // The clear is posted because the target is set inside the load that get() posts to
            // the main thread. A cancel made right after get() is queued behind that load, and the
            // load sees cancelled and never starts.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        Glide.with(context).clear(target);
                        target = null;
                    }
                }
            });
        }
    }

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public ImageContainer get(String url, ImageListener listener) {
        // Every size, corner and shape argument is zero or false, so the picture comes at its
        // original size without cutting.
        return get(url, listener, 0, 0, 0, 0, false, 0, 0, 0f, 0f);
    }

    /**
     * The picture scaled to the requested size (else to fit the max size; 0 = as it comes),
     * cut to a circle when roundImage, else with rounded corners when a corner mode and radius
     * are given.
     */
    public ImageContainer get(final String url, final ImageListener listener, int maxWidth, int maxHeight,
                              int requestedWidth, int requestedHeight, final boolean roundImage, int cornerMode,
                              int cornerFlags, float cornerRadiusX, float cornerRadiusY) {
        // The requested size wins over the max size: requested 0x0 with max 300x200 gives 300x200.
        final int width = requestedWidth > 0 ? requestedWidth : maxWidth;
        final int height = requestedHeight > 0 ? requestedHeight : maxHeight;
        // Corners are rounded only when both the mode and the flags are non-zero, using the larger
        // radius: radii 12.5 and 8 give 12. The flags do not choose which corners are rounded.
        final int radius = cornerMode != 0 && cornerFlags != 0 ? (int) Math.max(cornerRadiusX, cornerRadiusY) : 0;
        // For URL u, 300x200 with radius 12 gives "u#300x200#r12", and a circle gives
        // "u#300x200#circle". Each size and shape of one URL gets its own cache entry.
        final String key = url + "#" + width + "x" + height + (roundImage ? "#circle" : "#r" + radius);
        Bitmap cached = url == null ? null : MEMORY.get(key);
        // A recycled bitmap can't be drawn, so it is removed and counted as a miss.
        if (cached != null && cached.isRecycled()) {
            MEMORY.remove(key);
            cached = null;
        }
        final ImageContainer container = new ImageContainer(url, cached);
        // The immediate answer comes before any load is started; on a miss its bitmap is null. The
        // listener must not be null.
        listener.onResponse(container, true);
        if (cached != null) {
            return container;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (container.cancelled) {
                    return;
                }
                // A side of zero becomes Target.SIZE_ORIGINAL, the picture's own size on that
                // side.
                container.target = new CustomTarget<Bitmap>(width > 0 ? width : Target.SIZE_ORIGINAL,
                        height > 0 ? height : Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (container.cancelled) {
                            return;
                        }
                        // Glide can reuse its bitmap after the target is cleared, so the cache and
                        // the container hold an immutable copy. A null config falls back to
                        // ARGB_8888. If the copy fails, the listener gets Glide's bitmap, which is
                        // not cached.
                        Bitmap copy = resource.copy(resource.getConfig() != null
                                ? resource.getConfig() : Bitmap.Config.ARGB_8888, false);
                        if (copy != null) {
                            MEMORY.put(key, copy);
                        }
                        container.bitmap = copy != null ? copy : resource;
                        listener.onResponse(container, false);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (!container.cancelled) {
                            listener.onErrorResponse(new VolleyError("could not load " + url));
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                };
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url);
                // A circle takes precedence over rounded corners.
                if (roundImage) {
                    request = request.circleCrop();
                } else if (radius > 0) {
                    request = request.transform(new RoundedCorners(radius));
                }
                request.into(container.target);
            }
        });
        return container;
    }
}
