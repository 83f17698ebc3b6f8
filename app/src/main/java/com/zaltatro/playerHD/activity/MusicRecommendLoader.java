package com.zaltatro.playerHD.activity;

import android.os.Looper;

/** The recommend page's category loader: the same background loading as its work handler. */
class MusicRecommendLoader extends MusicRecommendWorkHandler {

    MusicRecommendLoader(MusicRecommendMainActivity activity, Looper looper) {
        super(activity, looper);
    }
}
