/*
 * Shows a guide page with a start button whose taps go to a GuideEndPageCallback, and lets the
 * host hide or show that button. The button is looked up in onViewCreated, which runs before the
 * inherited onActivityCreated. So the callback's onViewCreated fires before GuideFragment's
 * animation setup.
 */
package com.zaltatro.android.app.startguide;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.playerHD.R;

/**
 * 引导页的末尾页面，有入口按钮
 */
public class GuideEndFragment extends GuideFragment implements View.OnClickListener {
    private GuideEndPageCallback mGuideEndPageCallback = null;
    private View mStartButton = null;

    /**
     * The callback is not kept when the system recreates the fragment, so it may be null.
     */
    public static GuideEndFragment newInstance(GuideEndPageCallback callback, int pos) {
        GuideEndFragment fragment = new GuideEndFragment();
        fragment.mPosition = pos;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, pos);
        fragment.setArguments(args);
        fragment.mGuideEndPageCallback = callback;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() here returns the view just built by onCreateView, so the lookup already works
        // at this point.
        mStartButton = getView().findViewById(R.id.btn_start);
        mStartButton.setOnClickListener(this);

        if (mGuideEndPageCallback != null) {
            mGuideEndPageCallback.onViewCreated();
        }
    }

    public void hideStartButton() {
        if (mStartButton != null) {
            // INVISIBLE keeps the button's space in the layout, so nothing around it shifts. Both
            // toggles do nothing before onViewCreated.
            mStartButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showStartButton() {
        if (mStartButton != null) {
            mStartButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                if (mGuideEndPageCallback != null) {
                    mGuideEndPageCallback.enterButtonClicked();
                }
                break;

            default:
                break;
        }
    }

    public interface GuideEndPageCallback {
        void onViewCreated();
        void enterButtonClicked();
    }
}
