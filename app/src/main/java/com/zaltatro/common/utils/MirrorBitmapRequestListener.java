/*
 * Glide callback that makes a mirrored copy of a loaded bitmap and reports it through an RxJava
 * ObservableEmitter captured at construction together with the source URL. A successful load emits
 * one MirrorResult via MirrorBitmapConsumer and then completes. A Glide load failure or a
 * mirroring error calls onError with a generic message and logs the cause.
 */
package com.zaltatro.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.load.engine.GlideException;

class MirrorBitmapRequestListener implements com.bumptech.glide.request.RequestListener<Bitmap> {

    final io.reactivex.ObservableEmitter emitter;

    final String url;

    MirrorBitmapRequestListener(final io.reactivex.ObservableEmitter emitter, final String url) {
        this.emitter = emitter;
        this.url = url;
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onResourceReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        if (bitmap != null) {
            // Mirroring moves to the computation scheduler, so Glide's callback thread is not held
            // while the new bitmap is built.
            io.reactivex.Observable.just(bitmap)
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .filter(new io.reactivex.functions.Predicate<Bitmap>() {
                        @Override
                        public boolean test(Bitmap bitmap) throws Exception {
                            return bitmap != null;
                        }
                    })
                    .map(new io.reactivex.functions.Function<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap apply(Bitmap bitmap) throws Exception {
                            return BitmapUtil.createMirrorBitmap(bitmap, false);
                        }
                    })
                    .subscribe(new MirrorBitmapConsumer(this)
                            , new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    emitter.onError(new Throwable("load bitmap failed."));
                                    KGLog.e("ImageUtil", "load mirror bitmap failed. " + Log.getStackTraceString(throwable));
                                }
                            }, new io.reactivex.functions.Action() {
                                @Override
                                public void run() {
                                    // onComplete runs only after the single item has been emitted,
                                    // so subscribers see the result and then completion.
                                    emitter.onComplete();
                                }
                            });
        } else {
            // A null resource completes the stream without emitting any result.
            emitter.onComplete();
        }

        // Returning false lets Glide still pass the resource on to its target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        emitter.onError(new Throwable("load bitmap failed."));
        KGLog.e("ImageUtil", "load mirror bitmap failed.");
        // As on success, returning false leaves Glide's normal failure handling for the target in
        // place.
        return false;
    }
}
