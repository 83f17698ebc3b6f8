/*
 * Drives the per-note score feedback drawn over a SongPointView, along with the total score and
 * its level. The constructor finds the child views and creates one Handler. showScorePoint picks
 * an icon by tier, places it beside the pitch view's mid line and calls showHitEffect. That plays
 * a two-stage scale animation and queues a fade-out on the Handler; for a perfect hit it also
 * queues a zoom of a floating copy of the icon. cancelAnimations clears queued runnables and
 * running animators before each new point.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;

public class KtvScoreController {
    /**
     * When this stays null, showScorePoint and showHitEffect return at once, but the total-score
     * methods do not check it.
     */
    private SongPointView songPointView;

    private View scoreParentView;
    private View imageParentView;
    private TextView scaleNumText;
    private ImageView scaleImage;
    private ImageView scaleFloatImage;
    private TextView levelText;
    private TextView totalScoreText;
    private View totalScoreLevelView;
    private View totalScoreLevelFrame;


    /**
     * Created in initHandler, so it posts to the Looper of the thread that ran the constructor.
     */
    private Handler handler;
    /**
     * Gets the fade-out animator's callbacks, forwarded by ForwardingAnimatorListener.
     * showScorePoint replaces it on every call, and it may be null.
     */
    private Animator.AnimatorListener animatorListener;
    private AnimatorSet hitAnimatorSet;
    /**
     * Records whether the cached hitAnimatorSet was built with the perfect or the plain scale
     * values.
     */
    private boolean hitAnimatorPerfect;
    private ObjectAnimator alphaAnimator;
    private ValueAnimator zoomAnimator;
    /**
     * Builds the 1→0 alpha animator on scoreParentView only once and restarts it at 200 ms on each
     * run. Its listener reads the animatorListener field at callback time, so a listener set later
     * still gets the events.
     */
    Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (alphaAnimator == null) {
                final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(scoreParentView, alpha);

                alphaAnimator.addListener(new ForwardingAnimatorListener());
            }
            alphaAnimator.setDuration(200).start();
        }

        // Checks each callback for null on its own, because animatorListener can be set to null
        // between callbacks.
        private class ForwardingAnimatorListener implements Animator.AnimatorListener {

            @Override
            public void onAnimationCancel(Animator animation) {
                if (null != animatorListener)
                    animatorListener.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != animatorListener)
                    animatorListener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (null != animatorListener)
                    animatorListener.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (null != animatorListener)
                    animatorListener.onAnimationStart(animation);
            }
        };
    };
    /**
     * Shared by every shrink stage; playHitAnimation sets its hit flag before each start, because
     * the animator set is reused.
     */
    ScoreUpdateListener updateListener = new ScoreUpdateListener();
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            scaleFloatImage.setVisibility(View.VISIBLE);
            // The image starts invisible at alpha 0 and is only shown from the first zoom frame
            // on.
            scaleFloatImage.setAlpha(0f);
            if (zoomAnimator == null) {
                zoomAnimator = ValueAnimator.ofFloat(0f, 1f);
                zoomAnimator.setInterpolator(new DecelerateInterpolator());
                zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // v goes from 0 to 1, so the scale grows from 1 to 2. Alpha stays at 1
                        // until v passes 0.05, then follows (1 − v) / 0.9: for example v = 0.55
                        // gives 0.5 and v = 1 gives 0.
                        float v = ((float) valueAnimator.getAnimatedValue());
                        scaleFloatImage.setScaleX(v + 1);
                        scaleFloatImage.setScaleY(v + 1);
                        if (v <= 0.05f) {
                            scaleFloatImage.setAlpha(1);
                        } else {
                            scaleFloatImage.setAlpha(((1f - v) / 0.9f));
                        }
                    }
                });
            }
            zoomAnimator.setDuration(340);
            zoomAnimator.start();
        }
    };


    /**
     * rootView is either the SongPointView itself or a view holding one with id score_view. The
     * level and total-score views are searched in rootView, not in songPointView.
     */
    public KtvScoreController(Context context, View rootView) {
        if (rootView instanceof SongPointView) {
            songPointView = (SongPointView) rootView;
        } else {
            songPointView = rootView.findViewById(R.id.score_view);
        }
        if (songPointView != null) {
            scoreParentView = songPointView.findViewById(R.id.ktv_parent_view);
            imageParentView = songPointView.findViewById(R.id.ktv_image_parent);
            scaleNumText = songPointView.findViewById(R.id.ktv_text_scale_num);
            scaleImage = songPointView.findViewById(R.id.ktv_image_scale);
            scaleFloatImage = songPointView.findViewById(R.id.ktv_image_scale_float);
            int[] physicalSS = SystemUtils.getPhysicalSS(context);
            int windowWidth = ScreenDensityHelper.screenWidth;
            // When ScreenDensityHelper has not recorded a width, the first value of the physical
            // screen size is used instead.
            if (windowWidth == 0) {
                windowWidth = physicalSS[0];
            }

            levelText = rootView.findViewById(R.id.ktv_score_level);
            totalScoreText = rootView.findViewById(R.id.ktv_total_score);
            totalScoreLevelView = rootView.findViewById(R.id.ktv_total_score_level);
            totalScoreLevelFrame = rootView.findViewById(R.id.ktv_total_score_level_fl);
            if (totalScoreLevelView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) totalScoreLevelView.getLayoutParams();
                // For example, a 1920 px window gives a right margin of 1344 px plus 20 dp.
                layoutParams.rightMargin = (int) (windowWidth * 0.7f) + SystemUtil.dip2px(totalScoreLevelView.getContext(), 20.0f);
            }
        }

        // Runs even when no SongPointView was found, so the Handler always exists.
        initHandler();
    }


    /**
     * end() rather than cancel() jumps each animator to its final values and fires onAnimationEnd.
     * showScorePoint calls this before it swaps animatorListener, so an interrupted fade reports
     * its end to the previous listener.
     */
    private void cancelAnimations() {
        this.handler.removeCallbacks(this.fadeOutRunnable);
        this.handler.removeCallbacks(this.showRunnable);
        if (this.alphaAnimator != null && this.alphaAnimator.isRunning()) {
            this.alphaAnimator.end();
        }
        if (this.hitAnimatorSet != null && this.hitAnimatorSet.isRunning()) {
            this.hitAnimatorSet.end();
        }
        if (this.zoomAnimator != null && this.zoomAnimator.isRunning()) {
            this.zoomAnimator.end();
        }
    }


    /**
     * Moves the drawable's bottom-right corner to the origin, scales it, then places that corner
     * at the view's bottom-right, 1 dp above the bottom. The icon therefore stays anchored there.
     * It needs a non-null drawable, and before layout the view size is 0.
     */
    private void applyImageScale(ImageView imageView, float scale) {
        Matrix matrix = imageView.getImageMatrix();
        Drawable d = imageView.getDrawable();
        matrix.reset();
        matrix.postTranslate(-d.getIntrinsicWidth(), -d.getIntrinsicHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(imageView.getWidth(), imageView.getHeight() - SystemUtil.dip2px(songPointView.getContext(), 1.0f));
        imageView.setImageMatrix(matrix);
    }

    /**
     * The perfect hit grows from 0.5 to 2.1, a plain hit from 0.75 to 1.3, and then the image
     * shrinks back to 1. The set is rebuilt when the kind of hit changes, so the scale values match
     * it. Otherwise later calls only change the duration.
     */
    private void playHitAnimation(boolean isPerfect, boolean isHit) {

        // A perfect hit scales 0.5→2.1→1 with 160 ms per stage; a plain hit scales 0.75→1.3→1 with
        // 125 ms per stage.
        float fromScale = isPerfect ? 0.5f : 0.75f;
        float bigScale = isPerfect ? 2.1f : 1.3f;
        int duration = isPerfect ? 160 : 125;

        // Rebuilds only on the first call or when the kind of hit changes. Repeated hits of the
        // same kind reuse the set.
        if (null == this.hitAnimatorSet || hitAnimatorPerfect != isPerfect) {
            if (null != this.hitAnimatorSet) {
                // Cancels the old set so it stops changing scaleImage before the replacement
                // starts.
                this.hitAnimatorSet.cancel();
            }
            hitAnimatorPerfect = isPerfect;
            PropertyValuesHolder scaleX1 = PropertyValuesHolder.ofFloat("scaleX", fromScale, bigScale);
            PropertyValuesHolder scaleY1 = PropertyValuesHolder.ofFloat("scaleY", fromScale, bigScale);

            ObjectAnimator scaleAnim1 = ObjectAnimator.ofPropertyValuesHolder(scaleImage, scaleX1, scaleY1);
            scaleAnim1.setDuration(duration);

            PropertyValuesHolder scaleX2 = PropertyValuesHolder.ofFloat("scaleX", bigScale, 1f);
            PropertyValuesHolder scaleY2 = PropertyValuesHolder.ofFloat("scaleY", bigScale, 1f);
            final ObjectAnimator scaleAnim2 = ObjectAnimator.ofPropertyValuesHolder(scaleImage, scaleX2, scaleY2);
            scaleAnim2.setDuration(duration);
            // Only the shrink stage reports progress, so the multiplier text can appear only as
            // the icon settles back to 1.
            scaleAnim2.addUpdateListener(updateListener);

            this.hitAnimatorSet = new AnimatorSet();
            hitAnimatorSet.play(scaleAnim2).after(scaleAnim1);
        }

        updateListener.hit = isHit;
        // AnimatorSet.setDuration applies to each child, so the two stages take 320 ms in total
        // for a perfect hit and 250 ms for a plain one.
        hitAnimatorSet.setDuration(duration).start();
        if (isPerfect) {
            // The 300 ms delay starts the floating zoom near the end of the 320 ms perfect
            // sequence.
            handler.postDelayed(showRunnable, 300);
        }
    }

    class ScoreUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public boolean hit;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // truncated to a whole number, so only the final frame passes the check
            float animatedFraction = (int) animation.getAnimatedFraction();
            if (hit && animatedFraction > 0.8f) {
                scaleNumText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the total-score text and hides the level view. It does not check for missing views.
     */
    public void clearTotalScore() {
        totalScoreText.setText("");
        totalScoreLevelView.setVisibility(View.GONE);
    }

    public void setAnimatorListener(Animator.AnimatorListener mListener) {
        this.animatorListener = mListener;
    }

    /**
     * time is the tier: 3, 2 and 1 choose the perfect, great and good icons, and any other value
     * hides the icon area. scaleNum above 1 shows an "xN" multiplier.
     */
    public void showScorePoint(final int time, int scaleNum, Animator.AnimatorListener mListener) {
        if (songPointView == null) return;
        cancelAnimations();

        this.scoreParentView.setVisibility(View.VISIBLE);
        this.scoreParentView.setAlpha(1f);
        this.animatorListener = mListener;

        // A multiplier of 0 or 1, as well as a negative one, hides the text.
        if (scaleNum == 0) {
            scaleNumText.setVisibility(View.GONE);
        } else if (scaleNum <= 1) {
            scaleNumText.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the text's layout space. ScoreUpdateListener reveals it later, and
            // only for a perfect hit with a multiplier.
            scaleNumText.setVisibility(View.INVISIBLE);
            scaleNumText.setText("x" + scaleNum);
            scaleNumText.setTextSize(20.0f);
        }

        switch (time) {
            case 3:
                this.imageParentView.setVisibility(View.VISIBLE);
                this.scaleImage.setImageResource(R.drawable.ktv_point_perfect_icon);
                this.scaleFloatImage.setImageResource(R.drawable.ktv_point_perfect_icon);
                applyImageScale(scaleImage, 1f);
                applyImageScale(scaleFloatImage, 1f);
                break;
            case 2:
                this.imageParentView.setVisibility(View.VISIBLE);
                this.scaleImage.setImageResource(R.drawable.ktv_point_great_icon);
                this.scaleFloatImage.setImageResource(R.drawable.ktv_point_great_icon);
                applyImageScale(scaleImage, 1f);
                applyImageScale(scaleFloatImage, 1f);
                break;
            case 1:
                this.imageParentView.setVisibility(View.VISIBLE);
                this.scaleImage.setImageResource(R.drawable.ktv_point_good_icon);
                this.scaleFloatImage.setImageResource(R.drawable.ktv_point_good_icon);
                applyImageScale(scaleImage, 1f);
                applyImageScale(scaleFloatImage, 1f);
                break;
            default:
                this.imageParentView.setVisibility(View.GONE);
        }
        // Resets the view scale before the hit animation runs. The perfect animation starts at 0.5
        // too, while the plain one starts at 0.75.
        scaleImage.setScaleX(0.5f);
        scaleImage.setScaleY(0.5f);
        scaleFloatImage.setVisibility(View.INVISIBLE);
        scaleFloatImage.setScaleX(1f);
        scaleFloatImage.setScaleY(1f);

        if (null != imageParentView) {
            // Assumes imageParentView sits in a LinearLayout. Its left margin is the pitch view's
            // mid-line x plus 10 px.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.imageParentView.getLayoutParams();
            int midX = (int) (songPointView.getMidLineX());

            layoutParams.setMargins(midX + 10, 10, 0, 0);
        }


        // Only tier 3 counts as perfect. For example, time 3 with scaleNum 2 plays the large zoom
        // and shows "x2" at the end; tiers 1 and 2 play the plain zoom without a multiplier.
        if (time == 3) {
            showHitEffect(true, scaleNum > 1);
        } else {
            showHitEffect(false, false);
        }
    }

    public void setTotalScoreLevelVisible(boolean visible) {
        if (totalScoreLevelFrame != null) {
            totalScoreLevelFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When total is 0, the level text is cleared and its color is left unchanged. Otherwise level
     * must be non-null, since a switch on a null String throws NullPointerException.
     */
    public void setTotalScore(int total, String level) {
        totalScoreText.setText(total + "分");
        totalScoreLevelView.setVisibility(View.VISIBLE);
        if (total == 0) {
            levelText.setText("");
            return;
        }

        // Used for any level that none of the cases below names.
        String colorStr = "#FF9F19";
        switch (level) {
            case "B":
                colorStr = "#00D48B";
                break;
            case "C":
                colorStr = "#00D3FF";
                break;
            case "S":
            case "SS":
            case "SSS":
                colorStr = "#FF6A2F";
                break;
        }
        levelText.setTextColor(Color.parseColor(colorStr));

        levelText.setText(level);
    }

    /**
     * The fade-out is queued 1100 ms after the hit animation starts. Unlike showScorePoint, this
     * does not clear runnables that are already queued.
     */
    public void showHitEffect(boolean isPect, boolean isHit) {
        if (songPointView == null) return;

        playHitAnimation(isPect, isHit);
        handler.postDelayed(fadeOutRunnable, 1100);
    }


    private void initHandler() {
        // The no-argument Handler takes the current thread's Looper, so the constructor must run
        // on a thread that has one, such as the main thread.
        handler = new Handler();
    }

    /**
     * Passes pitchOffset as the tier and scaleLevel as the multiplier, with no animator listener.
     */
    public void showScore(int pitchOffset, int scaleLevel) {
        showScorePoint(pitchOffset, scaleLevel, null);
    }
}
