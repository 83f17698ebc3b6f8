/*
 * Gives the stacked pages a parallax slide and darkens pages as they move left, based on each
 * page's position relative to the pager's current item. Pages more than one width away are left
 * untouched.
 */
package com.zaltatro.playerHD.base.frame.viewpager;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.zaltatro.playerHD.R;
import com.nineoldandroids.view.ViewHelper;

public class FramePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position > 1.0f) {
            return;
        }

        if (position < -1.0f) {
            return;
        }

        // From -0.2 leftward, the translation cancels the pager's shift beyond 20% of the width,
        // so the page stays 0.2 of its width to the left. At -0.5 the translation is 0.3 width,
        // for a net -0.2. Mask alpha grows with distance: 102 at -0.5 and 204 at -1.
        if (position < 0) { //[-1, 0):左页面
            if (Math.abs(position) >= 0.19999999f) {
                ViewHelper.setTranslationX(page, pageWidth * (- position - 0.19999999f));
            } else {
                ViewHelper.setTranslationX(page, pageWidth * (-0.19999999f * position));
            }
            page.findViewById(R.id.kg_pager_item_masked_view).getBackground().setAlpha((int) (Math.abs(position) * 204.0f));
        } else if (position >= 0) {

            // Incoming pages sit up to 20% of the width further left and have no mask. At 0.5 the
            // translation is -0.1 width, and from 0.75 on it is fixed at -0.2.
            if (Math.abs(position) >= 0.75f) {
                ViewHelper.setTranslationX(page, pageWidth * (-0.19999999f));
            } else {
                ViewHelper.setTranslationX(page, pageWidth * (-0.19999999f * position));
            }
            page.findViewById(R.id.kg_pager_item_masked_view).getBackground().setAlpha(0);
        }
    }
}
