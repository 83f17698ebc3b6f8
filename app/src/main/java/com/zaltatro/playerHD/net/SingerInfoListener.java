package com.zaltatro.playerHD.net;

import android.graphics.Bitmap;

/** Hears a singer's picture that a SingerInfoLoader found (on the main thread). */
public interface SingerInfoListener {

    void onSingerImageLoaded(String singerName, Bitmap bitmap);
}
