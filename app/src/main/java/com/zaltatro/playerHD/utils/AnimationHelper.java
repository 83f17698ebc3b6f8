package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Row animations of the tablet lists: a short flash of the clicked row before its song plays, and
 * a short shrink of the row (or menu item) whose song is queued to play later. The listener, if
 * any, hears when the animation ends and does the action then.
 */
public class AnimationHelper {

    private static final long PLAY_DURATION = 300L;
    private static final long PLAY_LATER_DURATION = 250L;

    public static void startPlayAnimation(Context context, View view, Animation.AnimationListener listener) {
        AlphaAnimation flash = new AlphaAnimation(1.0f, 0.4f);
        flash.setDuration(PLAY_DURATION / 2);
        flash.setRepeatCount(1);
        flash.setRepeatMode(Animation.REVERSE);
        start(view, flash, listener);
    }

    public static void startPlayLaterAnimation(Context context, View view) {
        startPlayLaterAnimation(context, view, null);
    }

    public static void startPlayLaterAnimation(Context context, View view, Animation.AnimationListener listener) {
        ScaleAnimation shrink = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(PLAY_LATER_DURATION / 2);
        shrink.setRepeatCount(1);
        shrink.setRepeatMode(Animation.REVERSE);
        start(view, shrink, listener);
    }

    private static void start(View view, Animation animation, Animation.AnimationListener listener) {
        if (view == null) {
            // nothing to animate: the action still happens
            if (listener != null) {
                listener.onAnimationStart(animation);
                listener.onAnimationEnd(animation);
            }
            return;
        }
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }
}
