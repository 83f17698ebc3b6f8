/*
 * Builds the popup window shared by the row menus: width comes from dp, and height is wrap-content
 * unless a laid-out bound view is given, in which case the content is measured at that width and
 * capped at the bound's height.
 */
package com.zaltatro.playerHD.bootstrap.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The popup window of the row menus: fixed width, dismissed by a touch outside, no taller than the
 * view it serves.
 */
final class PopupMenus {

    private PopupMenus() {
    }

    static PopupWindow create(Context context, View content, int widthDp, View bound) {
        // Converts dp to pixels: 200 dp at density 1.5 gives 300 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                context.getResources().getDisplayMetrics());
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A bound height of 0 means no layout yet, so wrap-content is kept.
        if (bound != null && bound.getHeight() > 0) {
            content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bound.getHeight(), View.MeasureSpec.AT_MOST));
            // A list that wants 900 px inside a 600 px bound gets 600 and scrolls.
            height = Math.min(content.getMeasuredHeight(), bound.getHeight());
        }
        PopupWindow window = new PopupWindow(content, width, height, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFF2E3A47));
        window.setOutsideTouchable(true);
        return window;
    }
}
