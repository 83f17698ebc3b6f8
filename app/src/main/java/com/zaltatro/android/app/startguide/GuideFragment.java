/*
 * Shows one guide page and animates its images in. onCreateView inflates the layout for the
 * position, read back from the arguments so it survives recreation. On API 11 and above,
 * onActivityCreated fills the shared GuideAnimHelper once and finds the top, middle and down
 * titles and the content image. It then hides all four at alpha 0. startLeftInAnim or
 * startRightInAnim fades the content image in and slides the three titles in from one side.
 * ClearContent cancels that run and hides the images again for the next start.
 */
package com.zaltatro.android.app.startguide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

@SuppressLint("NewApi")
public class GuideFragment extends Fragment {

    protected static final int[] CONTENT_LAYOUT = {R.layout.kg_guide_layout_first_page,
            R.layout.kg_guide_layout_second_page, R.layout.kg_guide_layout_third_page,
            R.layout.kg_guide_layout_four_page, R.layout.kg_guide_layout_app_recommend_page};

    private ImageView mTopTitle;
    private ImageView mMiddleTitle;
    private ImageView mDownTitle;
    private ImageView mContentPerson;

    private Animator mTopTitleLeftAnim;
    private Animator mMiddleTitleLeftAnim;
    private Animator mDownTitleLeftAnim;

    private Animator mAphaAnim;

    private Animator mTopTitleRightAnim;
    private Animator mMiddleTitleRigthAnim;
    private Animator mDownTitleRightAnim;

    protected int mPosition;

    /**
     * Bundle key for the position; the subclasses' newInstance methods use it too.
     */
    static final String ARG_POSITION = "position";

    private int mScreenWidth = 0;
    private ValueAnimator.AnimatorUpdateListener mCommonAnimatorUpdateListener = null;
    private AnimatorSet mAnimationSet = null;

    /**
     * Milliseconds: each title slide lasts 700 - 400 = 300, and the content fade lasts 500.
     */
    private final int UNIT_DURATION = 700;
    private final int CONTENT_SHOW_DURATION = 500;
    private final int TOP_TEXT_DELAY_FOR_PRE_TIME = 400;

    public static GuideFragment newInstance(int pos) {
        GuideFragment fragment = new GuideFragment();
        fragment.mPosition = pos;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the first fragment to get here, while the helper still has no screen size, fills it.
     * Later fragments skip the block and reuse the same values and listener.
     */
    protected void initData() {
        if (!GuideAnimHelper.getInstance().isInitData()) {

            final Activity act = getActivity();
            Display display = act.getWindowManager().getDefaultDisplay();
            mScreenWidth = display.getWidth();

            // 210 dp is the fallback width for a title image that has not been laid out yet.
            GuideAnimHelper.getInstance().setWidthAndHeight(mScreenWidth, display.getHeight(),
                    NetworkUtil.dipToPx(act, 210.0F));

            if (hasHoneycomb()) {

                mCommonAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                    }

                };

                GuideAnimHelper.getInstance().setmCommonAnimatorUpdateListener(mCommonAnimatorUpdateListener);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The arguments win over the field, because after recreation the field is back at 0
            // while the arguments are restored.
            mPosition = args.getInt(ARG_POSITION, mPosition);
        }
        int layoutId = CONTENT_LAYOUT[mPosition];
        View root = inflater.inflate(layoutId, container, false);
        root.setTag(mPosition);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Below API 11 the image fields stay null, so isImagesExit fails and every animation
        // method does nothing.
        if (hasHoneycomb()) {
            initData();

            mTopTitle = (ImageView) findViewById(R.id.top_title);
            mMiddleTitle = (ImageView) findViewById(R.id.middle_title);
            mDownTitle = (ImageView) findViewById(R.id.down_title);
            mContentPerson = (ImageView) findViewById(R.id.content_person);

            // All four images must exist in this layout, since initViewsStatus dereferences each
            // one without a null check.
            initViewsStatus();
        }
    }

    public View findViewById(int resId) {
        View parentView = getView();
        return parentView == null ? null : parentView.findViewById(resId);
    }

    private void initLeftInAnim() {

        mTopTitleLeftAnim = GuideAnimHelper.getInstance()
                .createLeftInAnim(mTopTitle);
        mMiddleTitleLeftAnim = GuideAnimHelper.getInstance().createLeftInAnim(
                mMiddleTitle);
        mDownTitleLeftAnim = GuideAnimHelper.getInstance().createLeftInAnim(
                mDownTitle);

        mTopTitleLeftAnim.setDuration(UNIT_DURATION
                - TOP_TEXT_DELAY_FOR_PRE_TIME);
        mMiddleTitleLeftAnim.setDuration(UNIT_DURATION
                - TOP_TEXT_DELAY_FOR_PRE_TIME);
        mDownTitleLeftAnim.setDuration(UNIT_DURATION
                - TOP_TEXT_DELAY_FOR_PRE_TIME);

        // 2/7 and 4/7 of 700 are 200 and 400 ms. With 300 ms slides, each title overlaps the
        // previous one by 100 ms.
        mMiddleTitleLeftAnim.setStartDelay(UNIT_DURATION * 2 / 7);
        mDownTitleLeftAnim.setStartDelay(UNIT_DURATION * 4 / 7);
    }

    private void initRightInAnim() {

        mTopTitleRightAnim = GuideAnimHelper.getInstance().createRightInAnim(
                mTopTitle);
        mMiddleTitleRigthAnim = GuideAnimHelper.getInstance().createRightInAnim(
                mMiddleTitle);
        mDownTitleRightAnim = GuideAnimHelper.getInstance().createRightInAnim(
                mDownTitle);

        mTopTitleRightAnim.setDuration(UNIT_DURATION
                - TOP_TEXT_DELAY_FOR_PRE_TIME);
        mMiddleTitleRigthAnim.setDuration(UNIT_DURATION
                - TOP_TEXT_DELAY_FOR_PRE_TIME);
        mDownTitleRightAnim.setDuration(UNIT_DURATION
                - TOP_TEXT_DELAY_FOR_PRE_TIME);

        mMiddleTitleRigthAnim.setStartDelay(UNIT_DURATION * 2 / 7);
        mDownTitleRightAnim.setStartDelay(UNIT_DURATION * 4 / 7);
    }

    private void initCommonInAnim() {

        // Created without a target; the start methods attach the content image with setTarget.
        mAphaAnim = GuideAnimHelper.getInstance().createContentShowAnim(null);
        mAphaAnim.setDuration(CONTENT_SHOW_DURATION);
    }

    /**
     * False until onActivityCreated has found all four images, and always false below API 11.
     */
    boolean isImagesExit() {
        return !(mTopTitle == null || mMiddleTitle == null
                || mDownTitle == null || mContentPerson == null);
    }

    /**
     * 启动左侧进入的动画
     */
    public void startLeftInAnim() {

        if (hasHoneycomb() && isImagesExit()) {

            // A new set and new animators are built on every start, so each run begins from
            // freshly computed positions.
            mAnimationSet = new AnimatorSet();
            initCommonInAnim();
            initLeftInAnim();

            mTopTitleLeftAnim.setTarget(mTopTitle);
            mMiddleTitleLeftAnim.setTarget(mMiddleTitle);
            mDownTitleLeftAnim.setTarget(mDownTitle);
            mAphaAnim.setTarget(mContentPerson);

            mAnimationSet.playTogether(mTopTitleLeftAnim,
                    mMiddleTitleLeftAnim, mDownTitleLeftAnim);

            // The 500 ms fade of the content image runs first. The titles are tied to the top
            // title, so they start together and then apply their own delays. Timeline: fade 0 to
            // 500, top 500 to 800, middle 700 to 1000, down 900 to 1200 ms.
            mAnimationSet.play(mAphaAnim).before(mTopTitleLeftAnim);

            mAnimationSet.start();
        }
    }

    /**
     * 启动右侧进入的动画
     */
    public void startRightInAnim() {

        if (hasHoneycomb() && isImagesExit()) {

            mAnimationSet = new AnimatorSet();
            initCommonInAnim();
            initRightInAnim();

            mTopTitleRightAnim.setTarget(mTopTitle);
            mMiddleTitleRigthAnim.setTarget(mMiddleTitle);
            mDownTitleRightAnim.setTarget(mDownTitle);
            mAphaAnim.setTarget(mContentPerson);

            mAnimationSet.playTogether(mTopTitleRightAnim,
                    mMiddleTitleRigthAnim, mDownTitleRightAnim);

            mAnimationSet.play(mAphaAnim).before(mTopTitleRightAnim);

            mAnimationSet.start();
        }
    }

    /**
     * 清理动画
     */
    public void ClearContent() {

        if (hasHoneycomb() && isImagesExit()) {

            /** 清理 */
            if (mAnimationSet != null) {
                // Cancelling stops the run where it is. The titles keep their current x, but each
                // start sets x from its off-screen start again.
                mAnimationSet.cancel();
            }

            /** 初始化 */
            initViewsStatus();
        }

    }

    /**
     * 初始化view状态
     */
    @SuppressLint("NewApi")
    protected void initViewsStatus() {
        // This clears view animations only; the property animators in the AnimatorSet are stopped
        // by ClearContent.
        mTopTitle.clearAnimation();
        mMiddleTitle.clearAnimation();
        mDownTitle.clearAnimation();
        mContentPerson.clearAnimation();

        mTopTitle.setAlpha(0);
        mMiddleTitle.setAlpha(0);
        mDownTitle.setAlpha(0);
        mContentPerson.setAlpha(0);
    }

    /**
     * 判断是否支持动画
     */
    public boolean hasHoneycomb() {
        // Property animators and setAlpha need API 11, so each animation entry point checks this
        // first.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
