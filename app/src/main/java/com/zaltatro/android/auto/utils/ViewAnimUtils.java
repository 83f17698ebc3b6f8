package com.zaltatro.android.auto.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows and hides overlay views with a short fade; with slide the view also moves up into place
 * (and down out of it), as bars at the bottom of a player do.
 */
public class ViewAnimUtils {
    private static final long DURATION = 250L;

    /** Makes the view visible and animates it in; onEnd (may be null) runs when it is in. */
    public static void showWithAnim(View view, boolean slide, Runnable onEnd) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setTranslationY(slide ? view.getHeight() / 2f : 0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).translationY(0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }).start();
    }

    /** Animates the view out and then makes it GONE. */
    public static void hideWithAnim(View view, boolean slide) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).translationY(slide ? view.getHeight() / 2f : 0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                        view.setTranslationY(0f);
                    }
                }).start();
    }
}
