package com.zaltatro.common.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page turn of the account pages: a page fades as it slides out and in.
 */
public class DefaultPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - offset * 0.5f);
    }
}
