/*
 * Fades each page out as it moves from the centre and turns the pager's horizontal slide into a
 * vertical one, by cancelling the default X offset and shifting the page by the same fraction of
 * its height.
 */
package com.zaltatro.android.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    //left -1
    //right 1
    @Override
    public void transformPage(View view, float position) {
        float alpha;
        // Alpha falls off linearly with distance from the centre: position 0.5 gives 0.5, position
        // -0.25 gives 0.75, and anything at or beyond one page away gives 0.
        if (0 <= position && position <= 1) {
            // [0,1]
            alpha = 1 - position;

        } else if (-1 < position && position < 0) {
            // (-1,0)
            alpha = position + 1;
        } else {
            alpha = 0F;
        }

        view.setAlpha(alpha);

        // 抵消ViewPager默认的水平位移
        view.setTranslationX(-position * view.getWidth());

        // 改为竖直方向位移
        view.setTranslationY(+position * view.getHeight());
    }
}
