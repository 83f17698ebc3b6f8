package com.zaltatro.playerHD.app.playpage.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Shows and hides the play page's panels (top and bottom bars, side hint) with a short fade.
 */
public class PanelAnimator {

    private static final long DURATION = 250L;
    private static final PanelAnimator INSTANCE = new PanelAnimator();

    public static PanelAnimator getInstance() {
        return INSTANCE;
    }

    private PanelAnimator() {
    }

    /** Fades the panel out (nothing when it is not shown). */
    public void hide(View panel) {
        if (panel == null || panel.getVisibility() != View.VISIBLE) {
            return;
        }
        fade(panel, 1f, 0f);
        panel.setVisibility(View.GONE);
    }

    public void show(View panel) {
        if (panel == null || panel.getVisibility() == View.VISIBLE) {
            return;
        }
        panel.setVisibility(View.VISIBLE);
        fade(panel, 0f, 1f);
    }

    /** Both panels go away when the first is shown, else both come back. */
    public void toggle(View first, View second) {
        if (first != null && first.getVisibility() == View.VISIBLE) {
            hide(first);
            hide(second);
        } else {
            show(first);
            show(second);
        }
    }

    private void fade(View panel, float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION);
        panel.startAnimation(animation);
    }
}
