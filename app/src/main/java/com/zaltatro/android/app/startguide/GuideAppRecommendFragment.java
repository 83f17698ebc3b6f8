/*
 * Shows a guide page with an app recommendation layout made of an info image, an install button
 * and a start button. newInstance stores the position in the arguments, so the inherited
 * onCreateView picks the matching layout, and keeps the callback in a field. Once the views are
 * found, the callback's onViewCreated runs. The host then drives the page through showLayout and
 * setAppInfoImage, and button taps go to enterButtonClicked or installButtonClicked.
 */
package com.zaltatro.android.app.startguide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * 引导页的应用推荐页面
 */
public class GuideAppRecommendFragment extends GuideFragment implements View.OnClickListener {
    private GuideAppRecPageCallback mGuideAppRecPageCallback = null;
    private RelativeLayout mRecommendLayout = null;
    private ImageView mAppInfoImage = null;
    private ImageView mInstallButton = null;
    private TextView mStartButton = null;

    public static GuideAppRecommendFragment newInstance(GuideAppRecPageCallback callback, int pos) {
        GuideAppRecommendFragment fragment = new GuideAppRecommendFragment();
        // The position is set both in the field and in the arguments; only the arguments are
        // restored when the system recreates the fragment.
        fragment.mPosition = pos;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, pos);
        fragment.setArguments(args);
        fragment.mGuideAppRecPageCallback = callback;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs GuideFragment's setup of the title images first. The lookups below need the view
        // built by onCreateView.
        super.onActivityCreated(savedInstanceState);
        mRecommendLayout = (RelativeLayout) getView().findViewById(R.id.layout_app_recommend);
        mAppInfoImage = (ImageView) getView().findViewById(R.id.iv_app_info);
        mInstallButton = (ImageView) getView().findViewById(R.id.btn_install);
        mStartButton = (TextView) getView().findViewById(R.id.btn_start);
        mInstallButton.setOnClickListener(this);
        mStartButton.setOnClickListener(this);

        // The callback is not kept when the system recreates the fragment, so it may be null, as
        // in onClick. It runs after the views are found, so it can already call showLayout or
        // setAppInfoImage.
        if (mGuideAppRecPageCallback != null) {
            mGuideAppRecPageCallback.onViewCreated();
        }
    }

    /**
     * Returns false and changes nothing when called before onActivityCreated has found the layout.
     */
    public boolean showLayout() {
        boolean result = false;
        if (mRecommendLayout != null) {
            mRecommendLayout.setVisibility(View.VISIBLE);
            result = true;
        }
        return result;
    }

    public boolean isShow() {
        return mRecommendLayout != null && mRecommendLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A bitmap passed before the views are found is dropped, not stored for later.
     */
    public void setAppInfoImage(Bitmap bm) {
        if (mAppInfoImage != null) {
            mAppInfoImage.setImageBitmap(bm);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onActivityCreated reach here; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.btn_start:
                if (mGuideAppRecPageCallback != null) {
                    mGuideAppRecPageCallback.enterButtonClicked();
                }
                break;

            case R.id.btn_install:
                if (mGuideAppRecPageCallback != null) {
                    mGuideAppRecPageCallback.installButtonClicked();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 回调接口
     */
    public interface GuideAppRecPageCallback {
        void onViewCreated();

        void enterButtonClicked();

        void installButtonClicked();
    }
}
