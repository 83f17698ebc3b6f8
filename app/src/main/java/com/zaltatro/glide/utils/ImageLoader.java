/*
 * Static helpers that turn stored image urls into loadable ones, start Glide requests into image
 * views or view backgrounds, and clear Glide's caches. Most load overloads only fix default
 * arguments and pass to the private into(), which skips screens that are gone, builds placeholder,
 * error and crop options and binds the request to the host's lifecycle. The listener, background
 * and blur loaders build their own requests on the view, and every loader passes its url through
 * resizeUrl first.
 */
package com.zaltatro.glide.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Image loading over Glide. Urls may carry a "{size}" placeholder and escaped slashes; {@code centerCrop}
 * crops the image to fill the view. A placeholder or error id of 0 or below means none.
 */
public class ImageLoader {

    /**
     * Value put into "{size}" when the caller gives none; convertUrl and its aliases use it.
     */
    private static final int DEFAULT_SIZE = 400;

    // ---- urls ----

    /** Unescapes slashes and fills "{size}" with the default size. */
    public static String convertUrl(String url) {
        return resizeUrl(url, DEFAULT_SIZE);
    }

    public static String wrapUrl(String url) {
        return convertUrl(url);
    }

    public static String toGlideUrl(String url) {
        return convertUrl(url);
    }

    public static String resolveUrl(String url) {
        return convertUrl(url);
    }

    public static String getLoadUrl(String url) {
        return convertUrl(url);
    }

    /** Url the player can open for a video: the video url itself (no local proxy). */
    public static String getProxyUrl(String url) {
        // Returned unchanged: no slash unescaping and no size filling, unlike convertUrl.
        return url;
    }

    public static String resizeUrl(String url, int size) {
        // Null and empty urls come back as they are, so the replace calls below never see null.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Example: with size 200, a\/b\/cover_{size}.jpg becomes a/b/cover_200.jpg; every
        // occurrence of either pattern is replaced.
        return url.replace("\\/", "/").replace("{size}", String.valueOf(size));
    }

    public static String getSizableUrl(String url, int size) {
        return resizeUrl(url, size);
    }

    public static String getResizedUrl(String url, int size) {
        return resizeUrl(url, size);
    }

    // ---- loading ----

    private static RequestManager with(Object host, View target) {
        // Activity is tested before Context because an Activity is also a Context and should get
        // the activity overload; any other host, including null, falls back to the target view.
        if (host instanceof Fragment) {
            return Glide.with((Fragment) host);
        }
        if (host instanceof Activity) {
            return Glide.with((Activity) host);
        }
        if (host instanceof Context) {
            return Glide.with((Context) host);
        }
        return Glide.with(target);
    }

    private static boolean hostGone(Object host) {
        // Finishing or destroyed activities and fragments no longer attached count as gone, since
        // Glide will not start a load for a destroyed activity; contexts and other hosts never do.
        if (host instanceof Activity) {
            Activity a = (Activity) host;
            return a.isFinishing() || a.isDestroyed();
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity() == null;
        }
        return false;
    }

    private static void into(Object host, ImageView view, String url, int placeholder, int error,
                             boolean centerCrop, int radius, boolean circle) {
        // A null view or a gone host ends the call silently, with nothing loaded and no error
        // image shown.
        if (view == null || hostGone(host)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder > 0) {
            options = options.placeholder(placeholder);
        }
        // With no error id the placeholder doubles as the error image: placeholder 5, error 0
        // shows drawable 5 both while loading and on failure; both 0 sets neither.
        if (error > 0) {
            options = options.error(error);
        } else if (placeholder > 0) {
            options = options.error(placeholder);
        }
        // Circle wins over radius, so any radius is ignored then; CenterCrop runs before the shape
        // so it is cut from the cropped bitmap.
        if (circle) {
            options = centerCrop ? options.transform(new CenterCrop(), new CircleCrop()) : options.transform(new CircleCrop());
        } else if (radius > 0) {
            options = centerCrop ? options.transform(new CenterCrop(), new RoundedCorners(radius))
                    : options.transform(new RoundedCorners(radius));
        } else if (centerCrop) {
            options = options.centerCrop();
        }
        // The url is unescaped and its "{size}" filled with 400 here, so callers pass the raw
        // stored url.
        with(host, view).load(convertUrl(url)).apply(options).into(view);
    }

    public static void load(String url, int placeholder, ImageView view) {
        into(view.getContext(), view, url, placeholder, 0, false, 0, false);
    }

    public static void load(Context context, String url, int placeholder, int error, ImageView view) {
        into(context, view, url, placeholder, error, false, 0, false);
    }

    public static void load(String url, int placeholder, ImageView view, Object host, boolean centerCrop, int error) {
        into(host, view, url, placeholder, error, centerCrop, 0, false);
    }

    public static void loadImage(String url, int placeholder, ImageView view) {
        into(view.getContext(), view, url, placeholder, 0, false, 0, false);
    }

    public static void loadImage(String url, int placeholder, ImageView view, Object host, boolean centerCrop) {
        into(host, view, url, placeholder, 0, centerCrop, 0, false);
    }

    public static void loadImage(String url, int placeholder, ImageView view, Object host, boolean centerCrop, int error) {
        into(host, view, url, placeholder, error, centerCrop, 0, false);
    }

    public static void loadCover(String url, int placeholder, ImageView view, Object host, boolean centerCrop, int radius) {
        into(host, view, url, placeholder, 0, centerCrop, radius, false);
    }

    public static void loadRoundImage(String url, int placeholder, ImageView view, Object host, boolean centerCrop, int radius) {
        into(host, view, url, placeholder, 0, centerCrop, radius, false);
    }

    public static void loadRoundedImage(String url, int placeholder, ImageView view, Object host, boolean centerCrop, int radius) {
        into(host, view, url, placeholder, 0, centerCrop, radius, false);
    }

    public static void loadImageWithCorner(String url, int placeholder, ImageView view, Object host, boolean centerCrop, int radius) {
        into(host, view, url, placeholder, 0, centerCrop, radius, false);
    }

    public static void loadWithCorner(String url, int placeholder, ImageView view, Object host, boolean centerCrop, int radius) {
        into(host, view, url, placeholder, 0, centerCrop, radius, false);
    }

    /**
     * Loads the url (its "{size}" filled with size) as a bitmap into view, cropped and rounded as
     * asked; listener hears the bitmap or the failure first.
     */
    public static void loadImageWithListener(String url, int placeholder, ImageView view, int size, boolean centerCrop,
                                             int radius, com.bumptech.glide.request.RequestListener<android.graphics.Bitmap> listener) {
        // Unlike into(), there is no host check; the request manager comes from the view itself.
        if (view == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder > 0) {
            // One id sets both the loading and the error image; this method has no separate error
            // id.
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (radius > 0) {
            options = centerCrop ? options.transform(new CenterCrop(), new RoundedCorners(radius))
                    : options.transform(new RoundedCorners(radius));
        } else if (centerCrop) {
            options = options.centerCrop();
        }
        // resizeUrl fills "{size}" with size first, so convertUrl finds none left and 400 does not
        // apply: size 150 turns x_{size}.jpg into x_150.jpg. A listener returning true stops Glide
        // from setting the result on the view.
        Glide.with(view).asBitmap().load(convertUrl(resizeUrl(url, size))).apply(options).listener(listener).into(view);
    }

    /** Loads the image as the view's background (any view). */
    public static void loadInto(String url, int placeholder, View view) {
        // Image views go through into() with center crop forced on, so the picture becomes the
        // image content, not the background.
        if (view instanceof ImageView) {
            into(view.getContext(), (ImageView) view, url, placeholder, 0, true, 0, false);
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> builder = Glide.with(view).load(convertUrl(url));
        if (placeholder > 0) {
            builder = builder.placeholder(placeholder);
        }
        // Other views get a custom target that writes each state into the background: the
        // placeholder when cleared, the error drawable (possibly null) on failure, the result when
        // ready.
        builder.into(new com.bumptech.glide.request.target.CustomViewTarget<View, android.graphics.drawable.Drawable>(view) {
            @Override
            protected void onResourceCleared(android.graphics.drawable.Drawable placeholderDrawable) {
                view.setBackground(placeholderDrawable);
            }

            @Override
            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                view.setBackground(errorDrawable);
            }

            @Override
            public void onResourceReady(android.graphics.drawable.Drawable resource,
                                        com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }

    /** Loads a blurred copy of the image as the view's background; {@code bgColorRes} shows until then. */
    public static void loadBlurred(String url, View view, int placeholder, int bgColorRes) {
        // The color shows at once and stays if the load fails with no error drawable.
        if (bgColorRes > 0) {
            view.setBackgroundResource(bgColorRes);
        }
        RequestBuilder<android.graphics.drawable.Drawable> builder = Glide.with(view).load(convertUrl(url))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)));
        if (placeholder > 0) {
            // The placeholder id serves only as the error image; while loading only the background
            // color shows.
            builder = builder.error(placeholder);
        }
        if (view instanceof ImageView) {
            builder.into((ImageView) view);
            return;
        }
        builder.into(new com.bumptech.glide.request.target.CustomViewTarget<View, android.graphics.drawable.Drawable>(view) {
            // Clearing leaves the current background in place.
            @Override
            protected void onResourceCleared(android.graphics.drawable.Drawable d) {
            }

            @Override
            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                // A null error drawable keeps the background color set earlier.
                if (errorDrawable != null) {
                    view.setBackground(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(android.graphics.drawable.Drawable resource,
                                        com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }

    // ---- cache ----

    private static Context app() {
        return AppContextHolder.getInstance().getContext();
    }

    /** Frees the memory cache (main thread). */
    public static void clearMemory() {
        // Glide requires memory clearing on the main thread.
        Glide.get(app()).clearMemory();
    }

    public static void clear() {
        clearMemory();
    }

    public static void release() {
        clearMemory();
    }

    /** Frees the memory cache and empties the disk cache in the background. */
    public static void clearCache() {
        clearMemory();
        Context context = app();
        // Disk clearing must run off the main thread: a new single-thread executor per call runs
        // it once, and shutdown lets that queued task finish before the thread stops.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> Glide.get(context).clearDiskCache());
        executor.shutdown();
    }
}
