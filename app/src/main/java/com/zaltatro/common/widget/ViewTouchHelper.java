package com.zaltatro.common.widget;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

/** Small helpers for touch areas, hit tests, visibility checks and view sizes. */
public final class ViewTouchHelper {

    private ViewTouchHelper() {
    }

    /** A text watcher whose methods do nothing until overridden. */
    public static class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /** Grows the view's touch area by the same px on every side. */
    public static void expandTouchArea(View view, int px) {
        expandTouchArea(view, px, px, px, px);
    }

    /** Grows the view's touch area by the given px per side, through its parent's touch delegate. */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.left -= left;
            bounds.top -= top;
            bounds.right += right;
            bounds.bottom += bottom;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }

    /** Whether the event's screen point falls inside the view. */
    public static boolean isTouchInView(MotionEvent ev, View view) {
        if (ev == null || view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /** Whether any part of the view shows on screen; the rect receives its visible part. */
    public static boolean isViewVisible(View view, Rect visibleRect) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = visibleRect != null ? visibleRect : new Rect();
        return view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
    }

    public static boolean isVisibleInRect(View view, Rect visibleRect) {
        return isViewVisible(view, visibleRect);
    }

    /** Sets the margins in px; -1 keeps a side as it is. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (left != -1) {
            lp.leftMargin = left;
        }
        if (top != -1) {
            lp.topMargin = top;
        }
        if (right != -1) {
            lp.rightMargin = right;
        }
        if (bottom != -1) {
            lp.bottomMargin = bottom;
        }
        view.setLayoutParams(lp);
    }

    public static void setViewSize(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setViewWidth(View view, int width) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setViewHeight(View view, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
