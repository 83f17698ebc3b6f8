/*
 * Shows full-screen hint overlays in a separate application window. Each show method removes any
 * current overlay, inflates a layout, adds it through the WindowManager with translucent,
 * non-focusable, match-parent parameters and marks a hint as showing. A touch on the overlay
 * removes it via onGuideViewDismiss, which also clears both flags; the navigation variants then
 * call the caller's listener. The deprecated variants dismiss only while KGSideBarLayout.isIdle()
 * returns true, while their replacements skip that check.
 */
package com.zaltatro.android.app.startguide.recommend;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.zaltatro.playerHD.widget.KGSideBarLayout;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.R;

/**
 * Callers create one instance per activity, and it holds at most one overlay in guideView because
 * each show removes the previous one first.
 */
public class UserGuideUtil {

    private Activity mActivity;
    private WindowManager mWindowManager;
    private View guideView;
    private boolean isShowGuideView = false;
    /**
     * Set only by showPlayGuide and cleared on every dismiss, so isShowPlay tells whether the
     * current overlay is that one.
     */
    private boolean isShowPlayGuide = false;

    public UserGuideUtil(Activity activity) {
        mActivity = activity;
        // The window manager of this activity adds and removes every overlay.
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 显示稍后播放引导页
     */
    @Deprecated
    public void showPlayLaterGuide() {
        // FLAG_NOT_FOCUSABLE keeps key input focus away from the overlay window. TRANSLUCENT lets
        // the activity show through transparent parts of the layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Removes the previous overlay before guideView is reassigned; once the field is
        // overwritten, that view could no longer be removed.
        onGuideViewDismiss();
        guideView = inflater.inflate(R.layout.user_guide_play_later, null);
        mWindowManager.addView(guideView, lp);
        guideView.setVisibility(View.VISIBLE);
        isShowGuideView = true;
        guideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the side bar is not idle, the touch is still consumed but the overlay
                // stays.
                if (KGSideBarLayout.isIdle() && isShowGuideView) {
                    onGuideViewDismiss();
                }
                return true;
            }
        });
    }

    public void showGuidePlayLater() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        onGuideViewDismiss();
        guideView = inflater.inflate(R.layout.user_guide_play_later, null);
        mWindowManager.addView(guideView, lp);
        guideView.setVisibility(View.VISIBLE);
        isShowGuideView = true;
        guideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowGuideView) {
                    onGuideViewDismiss();
                }
                return true;
            }
        });
    }

    @Deprecated
    public void showNavigationGuide(final UserGuideListener listenter) {
        // Does nothing when there is no activity or it is finishing, so no window is added for a
        // closing activity.
        if (mActivity == null || mActivity.isFinishing())
            return;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        onGuideViewDismiss();
        guideView = inflater.inflate(R.layout.user_guide, null);
        mWindowManager.addView(guideView, lp);
        guideView.setVisibility(View.VISIBLE);
        isShowGuideView = true;
        guideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (KGSideBarLayout.isIdle() && isShowGuideView) {
                    onGuideViewDismiss();
                    listenter.onDismiss();
                }
                return true;
            }
        });
    }

    public void showGuideNavigation(final UserGuideListener listenter) {
        if (mActivity == null || mActivity.isFinishing())
            return;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        onGuideViewDismiss();
        guideView = inflater.inflate(R.layout.user_guide, null);
        mWindowManager.addView(guideView, lp);
        guideView.setVisibility(View.VISIBLE);
        isShowGuideView = true;
        guideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss clears the flag, so the listener runs at most once per overlay even if
                // further touch events arrive.
                if (isShowGuideView) {
                    onGuideViewDismiss();
                    listenter.onDismiss();
                }
                return true;
            }
        });
    }


    public void showLyricGuide() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        onGuideViewDismiss();
        guideView = inflater.inflate(R.layout.user_guide_play_page, null);
        mWindowManager.addView(guideView, lp);
        guideView.setVisibility(View.VISIBLE);
        isShowGuideView = true;
        guideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on any touch, with no flag or side-bar check.
                onGuideViewDismiss();
                return true;
            }
        });
    }

    public void showPlayGuide() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        onGuideViewDismiss();
        guideView = inflater.inflate(R.layout.user_guide_local_main, null);
        mWindowManager.addView(guideView, lp);
        guideView.setVisibility(View.VISIBLE);
        isShowPlayGuide = true;
        isShowGuideView = true;
        guideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onGuideViewDismiss();
                return true;
            }
        });
    }

    public void dissmiss() {
        onGuideViewDismiss();
    }

    public boolean isShow() {
        return isShowGuideView;
    }

    public boolean isShowPlay() {
        return isShowPlayGuide;
    }

    /**
     * guideView keeps its reference after removal, so a repeated dismiss calls removeView on a
     * view that is no longer attached. Whatever that throws is logged, and the flags are still
     * reset.
     */
    private void onGuideViewDismiss() {
        try {
            if (guideView != null) {
                mWindowManager.removeView(guideView);
            }
        } catch (Exception e) {
            LogUtil.log("remove view error : " + e.getMessage());
        }
        isShowGuideView = false;
        isShowPlayGuide = false;
    }

    /**
     * Called after the overlay has been removed, from the touch handler of the navigation guides.
     */
    public interface UserGuideListener {
        public void onDismiss();
    }

}
