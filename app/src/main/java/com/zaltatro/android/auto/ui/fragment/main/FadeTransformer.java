/*
 * Applies the same four position ranges as the ViewPager2 fade transformer, but through the base
 * class's onTransformPage hook.
 */
package com.zaltatro.android.auto.ui.fragment.main;

import android.view.View;

public class FadeTransformer extends ProgressBitmapRenderer {

    @Override
    protected void onTransformPage(View view, float position) {
        // 页面完全左移出视图
        if (position < -1) {
            view.setAlpha(0);
        }
        // 页面左移进入左内边距时的效果
        else if (position < 0) {
            // 线性插值：随着偏移量增加，透明度从1减少到0
            view.setAlpha(1 - Math.abs(position));
            view.setTranslationX(-view.getWidth() * position);
        }
        // 右侧页面开始从边缘滑入
        else if (position <= 1) {
            // 保持透明度在0到1之间
            view.setAlpha(1 - position);
            // A page that crosses from a negative to a positive position would otherwise keep the
            // offset set in the branch above.
            view.setTranslationX(0);
        }
        // 页面完全右移出视图
        else {
            view.setAlpha(0);
        }
    }
}
