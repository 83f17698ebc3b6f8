package com.zaltatro.common.utils;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Common setup of the app's Lottie views: an animation that fails to load is logged instead of
 * throwing (Lottie's default failure listener throws), so a broken asset leaves the view empty.
 */
public final class LottieViewHelper {

    private static final String TAG = "LottieViewHelper";

    private LottieViewHelper() {
    }

    public static void configure(LottieAnimationView view) {
        view.setFailureListener(error -> KGLog.e(TAG, "lottie load failed: " + error));
    }
}
