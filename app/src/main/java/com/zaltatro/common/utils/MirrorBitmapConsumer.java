/*
 * Receives a mirrored bitmap and emits it on the listener's emitter, paired with the listener's
 * URL, so subscribers can match each result to its request.
 */
package com.zaltatro.common.utils;

import android.graphics.Bitmap;

class MirrorBitmapConsumer implements io.reactivex.functions.Consumer<Bitmap> {

    final MirrorBitmapRequestListener listener;

    MirrorBitmapConsumer(final MirrorBitmapRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(final Bitmap bitmap) {
        listener.emitter.onNext(new BitmapUtil.MirrorResult(bitmap, listener.url));
    }
}
