/*
 * Shows one tip text as a full-screen, half-dark popup over a screen's decor view, and removes it
 * when the text is tapped or dismiss is called. Only one popup is kept at a time. A new tip first
 * closes the old one, and that old tip's listener hears the dismissal.
 */
package com.zaltatro.playerHD.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * First-use tips of the main screen (how to touch it, where the side page is), shown over the
 * whole screen until tapped.
 */
public class TipHelper {

    /** Told when a tip was tapped away. */
    public interface TipListener {
        void onTipDismissed();
    }

    private final Activity activity;
    private PopupWindow popup;

    public TipHelper(Activity activity) {
        this.activity = activity;
    }

    public void showTouchTip(TipListener listener) {
        show(R.string.hd1_touch_tip, listener);
    }

    /**
     * No listener is passed, so closing the side tip tells no one.
     */
    public void showSideTip() {
        show(R.string.hd1_side_tip, null);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    private void show(final int textRes, final TipListener listener) {
        final View root = activity.getWindow().getDecorView();
        if (activity.isFinishing()) {
            return;
        }
        // Before the screen is attached there is no window token and the popup cannot be shown.
        // The retry is posted to the view's queue and runs only if the token has arrived by then;
        // otherwise the tip is dropped.
        if (root.getWindowToken() == null) {
            // the screen is not shown yet: once it is
            root.post(new Runnable() {
                @Override
                public void run() {
                    if (root.getWindowToken() != null) {
                        show(textRes, listener);
                    }
                }
            });
            return;
        }
        dismiss();
        TextView text = new TextView(activity);
        text.setText(textRes);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xB0000000);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // Fires for every dismissal: a tap, a call to dismiss(), or a newer tip replacing this
        // one.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onTipDismissed();
                }
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
    }
}
