package com.zaltatro.playerHD.shared.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Short helpers for looking up views and setting their size, plus a guard against repeated clicks.
 */
public class ViewFinder {

    /** Clicks on one view closer together than this are ignored by canClick. */
    private static final long CLICK_INTERVAL = 500;

    public static View find(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    public static View find(Activity activity, int id) {
        return activity == null ? null : activity.findViewById(id);
    }

    /** Like find, typed by the receiving variable. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) find(parent, id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) find(activity, id);
    }

    /** True when the view was not clicked within the last CLICK_INTERVAL ms (ViewClickHelper's guard). */
    public static boolean canClick(View v) {
        return ViewClickHelper.canClick(v);
    }

    /** Records the view's handled click; canClick then waits CLICK_INTERVAL ms. */
    public static void resetClickState(View v) {
        ViewClickHelper.lockClick(v, CLICK_INTERVAL);
    }

    public static boolean isVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    public static void setSize(View v, int width, int height) {
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        v.setLayoutParams(lp);
    }

    /** Sets the width to the value of a dimension resource. */
    public static void setWidth(View v, int dimenResId) {
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            lp.width = v.getResources().getDimensionPixelSize(dimenResId);
            v.setLayoutParams(lp);
        }
    }

    /** Sets the height in pixels. */
    public static void setHeight(View v, int height) {
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            v.setLayoutParams(lp);
        }
    }
}
