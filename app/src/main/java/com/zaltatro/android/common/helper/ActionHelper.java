/*
 * Plays a short press effect on a view and then runs a callback. runAction scales the view down to
 * 0.9 and back over 180 ms, and when the animation ends it calls every hook of the ActionCallback
 * in a fixed order. Every other static method passes its arguments straight to runAction, and the
 * context is never used. With no view, the callback runs at once, before runAction returns.
 */
package com.zaltatro.android.common.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * The short press effect a list row or button plays before its action (play, play later,
 * add to list): the view shrinks a little and springs back, then the caller's action runs.
 * The callers' many names for it all hand on to runAction.
 */
public class ActionHelper {

    /**
     * Half of the effect, either the shrink or the spring back, so the whole press lasts PRESS_MS
     * * 2 = 180 ms.
     */
    private static final long PRESS_MS = 90;
    /**
     * Scale at the deepest point of the press: the view is 10% smaller at the 90 ms mark.
     */
    private static final float PRESS_SCALE = 0.9f;

    /** What runs when the effect is over; the callers override the one they use. */
    public static abstract class ActionCallback {
        /**
         * Every hook does nothing by default; a subclass overrides any of them, and each one runs
         * once per press.
         */
        public void onAction() {
        }

        public void onActionDone() {
        }

        public void onAnimationEnd() {
        }

        public void onDone() {
        }

        public void onComplete() {
        }

        public void onFinish() {
        }

        public void onFinished() {
        }

        /**
         * Final and package-private, so subclasses cannot change the order. All seven hooks run in
         * the order listed, so a subclass that overrides both onAction and onDone gets onAction
         * first and then onDone.
         */
        final void run() {
            onAction();
            onActionDone();
            onAnimationEnd();
            onDone();
            onComplete();
            onFinish();
            onFinished();
        }
    }

    /** The same callback as the context menus of the song lists name it. */
    public static abstract class ContextMenuCallback extends ActionCallback {
    }

    /** Plays the press effect on view, then runs callback (at once when there is no view). */
    public static void runAction(Context context, View view, final ActionCallback callback) {
        // No view means no effect: the callback runs at once on the caller's thread.
        if (view == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // Each call builds its own set; nothing is kept between calls and nothing earlier is
        // cancelled.
        AnimatorSet press = new AnimatorSet();
        // The keyframes 1 → 0.9 → 1 on both axes leave the view at scale 1, even if it had another
        // scale before.
        press.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, PRESS_SCALE, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, PRESS_SCALE, 1f));
        // On an AnimatorSet this duration applies to each child animator, so both axes run for 180
        // ms.
        press.setDuration(PRESS_MS * 2);
        // AnimatorListenerAdapter's onAnimationEnd also fires after a cancel, so the callback runs
        // even when the effect is cut short.
        press.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null callback, as from playInsertAnimation, leaves only the visual effect.
                if (callback != null) {
                    callback.run();
                }
            }
        });
        // start returns at once and the callback runs later, when the animation ends, so code
        // after runAction runs before the callback.
        press.start();
    }

    /**
     * This method and each one below is a caller's name for runAction and hands its arguments on
     * unchanged.
     */
    public static void startAction(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    /**
     * Only the effect plays; nothing runs afterwards.
     */
    public static void playInsertAnimation(Context context, View view) {
        runAction(context, view, null);
    }

    public static void checkAndRun(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void sendListen(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void runAfterAction(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void runAfterAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void runPlayAction(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void runPlayLaterAction(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void animatePlay(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void animatePlayAll(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void animatePlayNow(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void animatePlayLater(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void animateInsertPlay(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void animateAddToList(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playAddAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playAllAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playClickAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playFlyAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playItemAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playLaterAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playPlayAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playWithAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void playLaterWithAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void showPlayAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void showPlayLaterAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    /**
     * Only the press effect plays here; any queue work belongs to the callback.
     */
    public static void showAddToQueueAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void showPlayEffect(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void showPlayLaterEffect(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void startPlayAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void startPlayLaterAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    public static void startClickAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }

    /**
     * The timing is the same as for every other name: the callback runs after the 180 ms effect,
     * or at once with no view.
     */
    public static void startWithAnimation(Context context, View view, ActionCallback callback) {
        runAction(context, view, callback);
    }
}
