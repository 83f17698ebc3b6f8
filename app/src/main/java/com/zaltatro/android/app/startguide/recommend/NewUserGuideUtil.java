/*
 * Shows first-run hint overlays that already exist in the activity's layout. Each show method
 * looks up its overlay by id through constructGuideView, which first hides whatever hint is
 * current, makes the new one visible and marks a hint as showing. The show method then wires the
 * overlay's touch, click or page-change callbacks and may start an animation, storing a closure in
 * mDismissListener that stops it. onGuideViewDismiss is the one exit path for the main hint: it
 * hides guideView, runs and clears that closure and resets the showing flag. The turn-left hint
 * keeps its own view and closure, so turnLeftGuideViewDismiss removes it separately from the main
 * hint.
 */
package com.zaltatro.android.app.startguide.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.widget.SlidingCard;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

/**
 * One shared instance serves all callers. It is the touch listener for hint areas that close the
 * hint on any touch, and the page-change listener for the two sliding hints.
 */
public class NewUserGuideUtil implements View.OnTouchListener, SlidingCard.OnPageChangeListener {
    private Activity mActivity;
    private View guideView;
    private View turnLeftGuideView;
    /**
     * True from constructGuideView until the next dismiss, and isShow reports it.
     * showGuidePlayPageTurnLeft sets it back to false, so the turn-left hint never counts as
     * showing.
     */
    private boolean isShowGuideView = false;
    /**
     * Holds the stop action for the current hint's animation. Each animated show method replaces
     * it, and every dismiss clears it.
     */
    private OnGuideViewDismissListener mDismissListener;
    private OnGuideViewDismissListener turnLeftGuideDismissListener;
    private static NewUserGuideUtil instance;

    /**
     * Creates the instance on the first call. init must run before any show method, because views
     * are looked up and resources read through mActivity.
     */
    public static NewUserGuideUtil getInstance() {
        if (instance == null) {
            instance = new NewUserGuideUtil();
        }
        return instance;
    }

    private NewUserGuideUtil() {
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only showGuidePlayBar changes behaviour in this class: constructGuideView adds a
     * click-to-dismiss handler to the root of any hint built with it.
     */
    public enum GuideType {
        showGuidePlayBar,
        showGuideSlidingRight,
        showGuideSlidingLeft,
        showGuidePlayPage,
        showGuideBackKeyCancelRemove,
        showGuideMutiLinesLyric,
        showGuideFullScreenLyric,
        showGuidePlayPageTurnLeft,
        showGuideSingerPortray,
    }

    // 第一张页面向右滑动；第二张页面支持向左滑动
    public void showGuideSlidingRight() {
        // The overlay root is itself the SlidingCard, so this cast holds only while the layout
        // behind that id uses this widget.
        guideView = constructGuideView(GuideType.showGuideSlidingRight, R.id.new_user_guide_root1);
        SlidingCard mSlidingCard = (SlidingCard) guideView;
        mSlidingCard.setContent(R.layout.new_user_guide_sliding_right);
        mSlidingCard.setSlidingMode(0);
        mSlidingCard.setCurrentPage(1, false);
        // Once a page change finishes animating, onPageSelectedAfterAnimation closes this hint.
        mSlidingCard.setOnPageChangeListener(this);
        View hand = guideView.findViewById(R.id.new_user_guide_sliding_right_hand);
        // The hand moves from 0 to the configured distance to the right over each second and
        // restarts endlessly, so it stops only when the dismiss closure cancels it.
        final TranslateAnimation animation = new TranslateAnimation(0f, mActivity.getResources().getDimensionPixelSize(
                R.dimen.new_user_guide_sliding_hand_move_distant), 0f, 0f);
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        hand.startAnimation(animation);
        // Set only after constructGuideView, because the dismiss inside it runs and then clears
        // mDismissListener; the previous hint's closure must still be in place at that moment.
        mDismissListener = new OnGuideViewDismissListener() {

            @Override
            public void onDismiss(View guideView) {
                animation.cancel();
            }
        };
    }

    private interface OnGuideViewDismissListener {
        void onDismiss(View guideView);
    }

    public void showGuideSlidingLeft() {
        guideView = constructGuideView(GuideType.showGuideSlidingLeft, R.id.new_user_guide_root2);
        SlidingCard mSlidingCard = (SlidingCard) guideView;
        mSlidingCard.setContent(R.layout.new_user_guide_sliding_left);
        mSlidingCard.setSlidingMode(1);
        mSlidingCard.setCurrentPage(1, false);
        mSlidingCard.setOnPageChangeListener(this);
        View hand = guideView.findViewById(R.id.new_user_guide_sliding_left_hand);
        // Mirrors the right-hand hint: the negated distance moves the hand to the left.
        final TranslateAnimation animation = new TranslateAnimation(0f, -mActivity.getResources().getDimensionPixelSize(
                R.dimen.new_user_guide_sliding_hand_move_distant), 0f, 0f);
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        hand.startAnimation(animation);
        mDismissListener = new OnGuideViewDismissListener() {

            @Override
            public void onDismiss(View guideView) {
                animation.cancel();
            }
        };
    }

    public interface OnNewUserGuideOrderAreaClickListener {
        public void onClick(View v);
    }

    public void showGuidePlayBar(OnNewUserGuideOrderAreaClickListener listener) {
        guideView = constructGuideView(GuideType.showGuidePlayBar, R.id.new_user_guide_play_bar);
        View v = guideView.findViewById(R.id.playing_bar_bg_area_left);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // The left tappable area spans the first screen-size value minus two playing-bar button
        // widths. For example, 1080 with a 120 button width gives 1080 - 240 = 840 pixels.
        params.width = NetworkUtil.getScreenSize(mActivity)[0]
                - mActivity.getResources().getDimensionPixelSize(R.dimen.playing_bar_btn_width) * 2;
        v.setLayoutParams(params);
        v.setOnClickListener(new OnBtnClickListener(listener));
        // For 1000 ms after the hint appears, taps on this area do nothing.
        enableViewDelay(v, 1000);

        // Touches on the background or on the right area only close the hint and never reach the
        // listener.
        guideView.findViewById(R.id.new_user_guide_common_bg).setOnTouchListener(this);
        guideView.findViewById(R.id.playing_bar_bg_area_right).setOnTouchListener(this);
    }

    public void showPlayingBarMoveRight(View.OnTouchListener listener) {
        // Built with the play-bar type, so a click on the root also closes it.
        guideView = constructGuideView(GuideType.showGuidePlayBar, R.id.kg_playingbar_guide_show_moveright);
        guideView.findViewById(R.id.kg_playingbar_guide_right_i_know).setOnTouchListener(this);

        // Touches on the offset area go to the caller's listener and do not close the hint here.
        guideView.findViewById(R.id.kg_playingbar_guide_right_offset_area).setOnTouchListener(listener);

        // This frame animation runs until the dismiss closure stops it.
        final AnimationDrawable turnLeftAnim = (AnimationDrawable) mActivity.getResources().getDrawable(
                R.anim.kg_playingbar_guide_moveright);
        ImageView guidePlayingView = (ImageView) guideView.findViewById(R.id.kg_playingbar_guide_right_move_anim);
        guidePlayingView.setImageDrawable(turnLeftAnim);
        turnLeftAnim.start();
        mDismissListener = new OnGuideViewDismissListener() {

            @Override
            public void onDismiss(View guideView) {
                turnLeftAnim.stop();
            }
        };
    }

    public interface OnPlayingBarGuideOrderAreaClickListener {
        public boolean onClick(View v);

    }


    public void showPlayingBarLongPress(final OnPlayingBarGuideOrderAreaClickListener listener) {
        guideView = constructGuideView(GuideType.showGuidePlayBar, R.id.kg_playingbar_guide_show_longpress);
        // A long press on the icon area closes the hint and returns the listener's result, but
        // only when a listener is given. Without one, the icon area gets no long-press handler.
        if (listener != null) {
            View iconArea = guideView.findViewById(R.id.kg_playingbar_guide_longpress_icon_area);
            iconArea.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    dissmiss();
                    return listener.onClick(v);
                }
            });
        }
        guideView.findViewById(R.id.kg_playingbar_guide_longpress_i_know).setOnTouchListener(this);
    }

    public void showGuidePlayPage(OnNewUserGuideOrderAreaClickListener listener) {
        guideView = constructGuideView(GuideType.showGuidePlayPage, R.id.new_user_guide_play_page);
        // Any click on the whole overlay closes the hint, broadcasts the dismiss-dialog action and
        // then calls the listener.
        guideView.setOnClickListener(new OnBtnClickListener(listener));

        final AnimationDrawable fingerAnim = (AnimationDrawable) mActivity.getResources().getDrawable(
                R.anim.player_fragment_finger);
        ImageView guidePlayingView = (ImageView) guideView.findViewById(R.id.player_fragment_guide_touch_finger);
        guidePlayingView.setImageDrawable(fingerAnim);
        fingerAnim.start();

        mDismissListener = new OnGuideViewDismissListener() {

            @Override
            public void onDismiss(View guideView) {
                fingerAnim.stop();
            }
        };
    }

    public void showGuidePlayPageTurnLeft(OnNewUserGuideOrderAreaClickListener listener) {
        // Uses turnLeftGuideView and its own closure instead of the main fields.
        // constructGuideView still closes the main hint first.
        turnLeftGuideView = constructGuideView(GuideType.showGuidePlayPageTurnLeft,
                R.id.player_fragment_guide_show_turnleft);
        final AnimationDrawable turnLeftAnim = (AnimationDrawable) mActivity.getResources().getDrawable(
                R.anim.player_fragment_turnleft);
        ImageView guidePlayingView = (ImageView) turnLeftGuideView.findViewById(R.id.player_fragment_guide_left_playing_anim);
        guidePlayingView.setImageDrawable(turnLeftAnim);
        turnLeftAnim.start();
        // Undoes the flag that constructGuideView set, so isShow stays false and page-change
        // callbacks leave this hint alone.
        isShowGuideView = false;
        turnLeftGuideDismissListener = new OnGuideViewDismissListener() {

            @Override
            public void onDismiss(View turnLeftGuide) {
                turnLeftAnim.stop();
            }
        };
    }

    /**
     * The hint is hidden and its animation stopped before the broadcast and the caller's callback
     * run. A callback that shows another hint therefore starts from a closed state.
     */
    private class OnBtnClickListener implements View.OnClickListener {
        OnNewUserGuideOrderAreaClickListener listener;

        public OnBtnClickListener(OnNewUserGuideOrderAreaClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            onGuideViewDismiss();

            mActivity.sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_DISMISS_DIALOG"));
            listener.onClick(v);
        }
    }

    public void showGuidePlayPage(OnNewUserGuideOrderAreaClickListener listener, View btn_play_queue, View btn_menu,
            View btn_lyric_toggle) {
        guideView = constructGuideView(GuideType.showGuidePlayPage, R.id.new_user_guide_play_page);
        LogUtil.d("test2", "Left:" + btn_play_queue.getLeft() + "Top:" + btn_play_queue.getTop());
        View guideViewBtnPlayQueue = guideView.findViewById(R.id.new_user_guide_full_liric_btn_play_queue);
        View guideViewBtnMenu = guideView.findViewById(R.id.new_user_guide_full_liric_btn_menu);
        View guideViewBtnLyricToggle = guideView.findViewById(R.id.new_user_guide_full_liric_btn_lyric_toggle);

        // A touch on the overlay root only closes the hint. Clicks on the three button areas close
        // it and also forward to the listener.
        guideView.setOnTouchListener(this);
        guideViewBtnPlayQueue.setOnClickListener(new OnBtnClickListener(listener));
        guideViewBtnMenu.setOnClickListener(new OnBtnClickListener(listener));
        guideViewBtnLyricToggle.setOnClickListener(new OnBtnClickListener(listener));
    }

    public void showGuideMutiLinesLyric(OnNewUserGuideOrderAreaClickListener listener) {
        guideView = constructGuideView(GuideType.showGuideMutiLinesLyric, R.id.player_fragment_guide_mutilines);

        // Any click closes the hint and forwards to the listener; there is no animation to stop.
        guideView.setOnClickListener(new OnBtnClickListener(listener));
    }

    public void showGuideSingerPortray(OnNewUserGuideOrderAreaClickListener listener) {
        guideView = constructGuideView(GuideType.showGuideSingerPortray, R.id.player_fragment_guide_singerportray);

        guideView.setOnClickListener(new OnBtnClickListener(listener));
    }

    public void showGuideFullScreenLyric(OnNewUserGuideOrderAreaClickListener listener) {
        guideView = constructGuideView(GuideType.showGuideFullScreenLyric, R.id.player_fragment_guide_fullscreen);

        // Any touch on this overlay closes it through onTouch, which also stops the finger
        // animation.
        guideView.setOnTouchListener(this);
        final AnimationDrawable fingerAnim = (AnimationDrawable) mActivity.getResources().getDrawable(
                R.anim.player_fragment_finger);
        ImageView guidePlayingView = (ImageView) guideView
                .findViewById(R.id.player_fragment_guide_fullscreen_touch_finger);
        guidePlayingView.setImageDrawable(fingerAnim);
        fingerAnim.start();

        mDismissListener = new OnGuideViewDismissListener() {

            @Override
            public void onDismiss(View guideView) {
                fingerAnim.stop();
            }
        };
    }

    public void dissmiss() {
        onGuideViewDismiss();
    }

    public boolean isShow() {
        return isShowGuideView;
    }

    /**
     * A second call only hides the already hidden view again and resets the flag, because the
     * closure was cleared the first time. guideView is not nulled here.
     */
    private void onGuideViewDismiss() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
            if (mDismissListener != null) {
                mDismissListener.onDismiss(guideView);
            }
        }

        // Cleared even when guideView is null, so a stale closure never runs for a later hint.
        mDismissListener = null;
        isShowGuideView = false;
    }

    /**
     * Leaves the main hint and isShowGuideView untouched.
     */
    public void turnLeftGuideViewDismiss() {
        if (turnLeftGuideView != null) {
            turnLeftGuideView.setVisibility(View.GONE);
            if (turnLeftGuideDismissListener != null) {
                turnLeftGuideDismissListener.onDismiss(turnLeftGuideView);
            }
        }
        turnLeftGuideDismissListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onGuideViewDismiss();
        return true;
    }

    /**
     * Looks the view up in the activity, so the overlay must already be part of the current
     * layout. The previous hint is closed first, so only one main hint is visible at a time.
     */
    private View constructGuideView(GuideType type, int resId) {
        onGuideViewDismiss();
        isShowGuideView = true;
        View v = mActivity.findViewById(resId);
        v.setVisibility(View.VISIBLE);
        if (type == GuideType.showGuidePlayBar) {
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissmiss();
                }
            });
        }
        return v;
    }

    @Override
    public void onPageSelected(SlidingCard v, int prevPosition, int curPosition) {
    }

    @Override
    public void onPageScrolled(SlidingCard v, int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelectedAfterAnimation(SlidingCard v, int prevPosition, int curPosition) {
        // Closes the sliding hint once a page change has finished animating, unless a dismiss has
        // already reset the flag.
        if (isShowGuideView) {
            onGuideViewDismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(SlidingCard v, int state) {
    }

    /**
     * With 1000 ms, the view becomes disabled and unclickable at once and is re-enabled by a
     * runnable posted to the view one second later. A null view is ignored.
     */
    private void enableViewDelay(final View v, int delay) {
        if (v != null) {
            v.setEnabled(false);
            v.setClickable(false);
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setEnabled(true);
                    v.setClickable(true);
                }
            }, delay);
        }
    }
}
