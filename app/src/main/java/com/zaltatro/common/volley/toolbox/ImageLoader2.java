package com.zaltatro.common.volley.toolbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads pictures by URL into image views for a list page (over Glide): loads can be paused while
 * the list flings and resumed, cancelled all at once, and the cache cleared. Glide keeps the
 * pictures on disk; the page's own picture folder is emptied with the cache too.
 */
public class ImageLoader2 extends ImageLoader {
    private final Context context;
    private final String cacheDir;
    private final RequestManager requests;
    private final List<ImageView> targets = new ArrayList<>();

    /** One load, started by start(). */
    public class Request {
        private final String url;
        private final ImageView view;
        private final Drawable placeholder;

        Request(String url, ImageView view, Drawable placeholder) {
            this.url = url;
            this.view = view;
            this.placeholder = placeholder;
        }

        public void start() {
            loadImage(url, view, placeholder);
        }
    }

    public ImageLoader2(Context context, String cacheDir) {
        super(context);
        this.context = context.getApplicationContext();
        this.cacheDir = cacheDir;
        this.requests = Glide.with(this.context);
    }

    /** Folder of the pictures kept on disk. */
    public static String getCacheDir(Context context) {
        File dir = Glide.getPhotoCacheDir(context.getApplicationContext());
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public void loadImage(String url, ImageView view, Drawable placeholder) {
        if (view == null) {
            return;
        }
        synchronized (targets) {
            if (!targets.contains(view)) {
                targets.add(view);
            }
        }
        requests.load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public Request load(String url, ImageView view, Drawable placeholder) {
        return new Request(url, view, placeholder);
    }

    public void pause() {
        requests.pauseRequests();
    }

    public void resume() {
        requests.resumeRequests();
    }

    public void pauseLoading() {
        pause();
    }

    public void resumeLoading() {
        resume();
    }

    public void pauseGridLoading() {
        pause();
    }

    public void resumeGridLoading() {
        resume();
    }

    /** Cancels the loads into every view this loader filled. */
    public void cancelAll() {
        List<ImageView> views;
        synchronized (targets) {
            views = new ArrayList<>(targets);
            targets.clear();
        }
        for (ImageView v : views) {
            requests.clear(v);
        }
    }

    public void cancelLoading() {
        cancelAll();
    }

    public void stop() {
        cancelAll();
    }

    public void release() {
        cancelAll();
    }

    /** Drops the pictures kept in memory and on disk (disk work off the main thread). */
    public void clearCache() {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                File[] files = cacheDir == null ? null : new File(cacheDir).listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                }
            }
        }, "image-cache-clear").start();
    }
}
