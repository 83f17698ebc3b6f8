/*
 * Receives the loaded singer picture and either frees it, when the page is finishing, or stores it
 * on the page and sends message 1 to the page's handler.
 */
package com.zaltatro.playerHD.activity;

import android.graphics.Bitmap;

import com.zaltatro.playerHD.net.SingerInfoListener;

import java.lang.ref.WeakReference;

/** The singer intro page's picture arrived: keep it (weakly) and redraw the avatar. */
class LoaderCallback implements SingerInfoListener {

    private final SingerInfoDetailActivity activity;

    LoaderCallback(SingerInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingerImageLoaded(String singerName, Bitmap bitmap) {
        // Recycling frees a picture no page will draw.
        if (activity.isFinishing()) {
            bitmap.recycle();
            return;
        }
        activity.avatarRef = new WeakReference(bitmap);
        activity.handler.sendEmptyMessage(1);
    }
}
