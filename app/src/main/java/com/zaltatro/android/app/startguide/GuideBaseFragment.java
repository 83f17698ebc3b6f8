/*
 * Inflates one guide page layout, chosen by position from a fixed five-entry table, and tags the
 * root view with that position. Unlike GuideFragment, it keeps the position only in the field set
 * by newInstance, not in the arguments, and its animation methods do nothing.
 */
package com.zaltatro.android.app.startguide;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.playerHD.R;

/**
 * 引导页的基类
 */
public class GuideBaseFragment extends Fragment {

    protected static final int[] CONTENT_LAYOUT = {
            R.layout.kg_guide_layout_first_page,
            R.layout.kg_guide_layout_second_page,
            R.layout.kg_guide_layout_third_page,
            R.layout.kg_guide_layout_four_page,
            R.layout.kg_guide_layout_app_recommend_page
    };

    protected int mPosition;

    public static GuideBaseFragment newInstance(int pos) {
        GuideBaseFragment fragment = new GuideBaseFragment();
        fragment.mPosition = pos;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The position must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        int layoutId = CONTENT_LAYOUT[mPosition];
        View root = inflater.inflate(layoutId, container, false);
        root.setTag(mPosition);
        return root;
    }

    /**
     * Returns null, instead of throwing, before the view exists or after it is destroyed.
     */
    public View findViewById(int resId) {
        View parentView = getView();
        return parentView == null ? null : parentView.findViewById(resId);
    }

    public void startLeftInAnim() {
    }

    /**
     * 启动右侧进入的动画
     */
    public void startRightInAnim() {
    }

    /**
     * 清理动画
     */
    public void ClearContent() {
    }

}
