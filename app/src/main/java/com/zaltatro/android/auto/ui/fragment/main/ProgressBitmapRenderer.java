package com.zaltatro.android.auto.ui.fragment.main;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Page transformer base: hands each page and its position (0 centred, -1 one page left, 1 one page
 * right) to onTransformPage.
 */
public abstract class ProgressBitmapRenderer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        onTransformPage(page, position);
    }

    protected abstract void onTransformPage(View view, float position);
}
