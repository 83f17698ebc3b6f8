/*
 * Shows an album cover cropped to a circle and spins it at a steady speed with one ObjectAnimator
 * that is built on first use. startRotation creates the animator if needed, then resumes or starts
 * it. stopRotation pauses it where it is. Detaching the view from its window cancels it. All three
 * calls share the single rotation field, so a start after a stop continues from the paused angle.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;

/** The round cover of the Viper head card: it turns while the card's list plays. */
public class ViperCoverView extends AppCompatImageView {

    /**
     * One full turn takes 20000 ms, so the cover moves 18 degrees per second.
     */
    private static final long TURN_MS = 20000L;
    /**
     * Created by the first startRotation call and then kept, so pause and resume always act on the
     * same animator.
     */
    private ObjectAnimator rotation;

    public ViperCoverView(Context context) {
        this(context, null);
    }

    public ViperCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the cover cropped to a circle. */
    public void loadCover(String url) {
        // The URL goes through ImageLoader.convertUrl before Glide loads it. The placeholder shows
        // until the load finishes, and Glide.with(this) ties the request to this view.
        Glide.with(this).load(ImageLoader.convertUrl(url))
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.auto_default_album))
                .into(this);
    }

    /** Starts (or resumes) turning. */
    public void startRotation() {
        if (rotation == null) {
            // Animates the view's own rotation property from 0 to 360 degrees. With a linear
            // interpolator and infinite repeats, the jump from 360 back to 0 cannot be seen.
            rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rotation.setDuration(TURN_MS);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatCount(ValueAnimator.INFINITE);
        }
        // A paused animator resumes from its current angle instead of restarting at 0. An animator
        // that is already running is left alone, so repeated calls change nothing.
        if (rotation.isPaused()) {
            rotation.resume();
        } else if (!rotation.isRunning()) {
            rotation.start();
        }
    }

    /** Stops turning where the cover is. */
    public void stopRotation() {
        // pause keeps the current angle for the next startRotation. A null or stopped animator
        // needs nothing here.
        if (rotation != null && rotation.isRunning()) {
            rotation.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the endless animation once the view is no longer in a window.
        if (rotation != null) {
            rotation.cancel();
        }
    }
}
