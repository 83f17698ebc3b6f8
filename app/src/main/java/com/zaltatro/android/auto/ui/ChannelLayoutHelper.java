/*
 * Adjusts the sizes and top margins of a content view's children for whichever channel flag
 * matches, using raw pixel values. applyLayout checks the channel flags in a fixed order, runs one
 * layout routine, and returns whether any routine was applied. Each routine finds its children by
 * id under contentView and changes their existing ConstraintLayout parameters through two shared
 * helpers, so each of those children must sit directly in a ConstraintLayout.
 */
package com.zaltatro.android.auto.ui;

import android.view.View;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.playerHD.R;

public class ChannelLayoutHelper {

    public static boolean applyLayout(View contentView) {
        // The first match wins. The special and L233Sub flags share one layout and are checked
        // before the normal flag, which is checked before the last flag. A false return tells the
        // caller that no channel layout was applied.
        if (ChannelEnum.shangqiSpecial.isHit() || ChannelEnum.shangqiL233Sub.isHit()) {
            applySpecialLayout(contentView);
            return true;
        } else {
            if (ChannelEnum.shangqiNormal.isHit()) {
                applyNormalLayout(contentView);
                return true;
            }
            if (ChannelEnum.shangqiSpecial_buick.isHit()) {
                applyBuickLayout(contentView);
                return true;
            }
        }
        return false;
    }

    private static void applySpecialLayout(View contentView) {
        // New params objects replace the old ones, so any constraints or margins the content view
        // and scroll view had are dropped. -1 is MATCH_PARENT and -2 is WRAP_CONTENT, and the
        // widths are in pixels.
        contentView.setLayoutParams(new ConstraintLayout.LayoutParams(2830, -1));
        ScrollView scrollView = contentView.findViewById(R.id.scroll);
        scrollView.setLayoutParams(new ConstraintLayout.LayoutParams(2830, -2));
        View whole_back = contentView.findViewById(R.id.whole_back);
        setViewSize(whole_back, 957, 598);

        View eq_anim = contentView.findViewById(R.id.eq_anim);
        setViewSize(eq_anim, 2449, 734);

        View eq_anim_img = contentView.findViewById(R.id.eq_anim_img);
        setViewSize(eq_anim_img, 131, 131);

        View more_container = contentView.findViewById(R.id.more_container);
        reduceTopMargin(more_container, 20);

        View rec = contentView.findViewById(R.id.rec);
        reduceTopMargin(rec, 20);
    }

    private static void applyNormalLayout(View contentView) {
        View more_container = contentView.findViewById(R.id.more_container);
        reduceTopMargin(more_container, 20);

        View rec = contentView.findViewById(R.id.rec);
        reduceTopMargin(rec, 20);
    }

    private static void applyBuickLayout(View contentView) {
        View whole_back = contentView.findViewById(R.id.whole_back);
        setViewSize(whole_back, 957, 450);

        View eq_anim = contentView.findViewById(R.id.eq_anim);
        setViewSize(eq_anim, 1600, 500);

        View eq_anim_img = contentView.findViewById(R.id.eq_anim_img);
        setViewSize(eq_anim_img, 131, 131);

        View more_container = contentView.findViewById(R.id.more_container);
        reduceTopMargin(more_container, 20);

        View rec = contentView.findViewById(R.id.rec);
        reduceTopMargin(rec, 20);
    }

    /**
     * Subtracts from the current margin instead of setting it, so each call lifts the view by
     * another reduce pixels. Running a layout twice moves more_container and rec up by 40 instead
     * of 20.
     */
    private static void reduceTopMargin(View view, int reduce) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin -= reduce;
        view.setLayoutParams(layoutParams);
    }

    private static void setViewSize(View view, int width, int height) {
        // The cast throws ClassCastException when the view's parent is not a ConstraintLayout.
        // setLayoutParams is called again so the new size starts a fresh layout pass.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}
