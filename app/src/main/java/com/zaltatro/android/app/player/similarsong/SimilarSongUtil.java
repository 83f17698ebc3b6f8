/*
 * Static helpers for the similar-song screens: a fly animation that moves a view between two
 * screen points while halving its size, then hides it and calls back; a cover bitmap cropped to a
 * circle of fixed dp size; a short toast; and loading a cover file into an image view. setCover
 * decodes a file and passes it through buildCoverBitmap. The helpers keep no state between calls.
 */
package com.zaltatro.android.app.player.similarsong;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DisplayUtil;

/** Helpers of the similar-song radio: the note that flies to the player, the round cover, tips. */
public class SimilarSongUtil {

    private static final int COVER_DP = 115;
    private static final long FLY_MS = 600;

    /**
     * Shows view and moves it from (fromX, fromY) to (toX, toY) (screen coordinates) while it
     * shrinks; at the end it is hidden again and callback.onFinish() runs.
     */
    public static void startFlyAnimation(final View view, int fromX, int toX, int fromY, int toY,
            final ActionHelper.ContextMenuCallback callback) {
        // With no view to animate, the callback still runs at once, so whatever waits on onFinish
        // still goes ahead.
        if (view == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        // Stays {0, 0} when the view has no parent, so screen coordinates are then used unshifted.
        int[] own = new int[2];
        View parent = (View) view.getParent();
        if (parent != null) {
            parent.getLocationOnScreen(own);
        }
        AnimationSet set = new AnimationSet(true);
        // Translate offsets are relative to the view's laid-out place, so each screen point drops
        // the parent's screen position and the view's left/top; e.g. parent at x 100, left 20,
        // fromX 300 starts the move at 180.
        set.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, fromX - own[0] - view.getLeft(),
                Animation.ABSOLUTE, toX - own[0] - view.getLeft(),
                Animation.ABSOLUTE, fromY - own[1] - view.getTop(),
                Animation.ABSOLUTE, toY - own[1] - view.getTop()));
        // The pivot is the view's top-left corner, so it shrinks toward that corner.
        set.addAnimation(new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f));
        set.setDuration(FLY_MS);
        set.setInterpolator(new AccelerateInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the view would jump back to its laid-out place when the
                // animation ends; hiding it prevents that.
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(set);
    }

    /** The cover as the dialog shows it: a circle of the dialog's cover size. */
    public static Bitmap buildCoverBitmap(Bitmap source, Context context) {
        if (source == null) {
            return null;
        }
        int size = DisplayUtil.dpToPx(context, COVER_DP);
        return BitmapUtils.toCircleBitmap(source, size, size, 0, 0);
    }

    public static void showTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    static void setCover(ImageView view, String imagePath, Context context) {
        // A null path, or a null from decodeFile, leaves the view's current image unchanged.
        Bitmap bitmap = imagePath == null ? null : BitmapUtils.decodeFile(imagePath);
        if (bitmap != null) {
            view.setImageBitmap(buildCoverBitmap(bitmap, context));
        }
    }
}
