package com.zaltatro.common.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hooks a layout listener on a view's tree (used to blur a background once the view is laid out)
 * and removes it again; detach is safe to call more than once.
 */
public class BlurAttacher {

    private View view;
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    public void attach(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        detach();
        if (view == null || listener == null) {
            return;
        }
        this.view = view;
        this.listener = listener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void detach() {
        if (view != null && listener != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(listener);
            }
        }
        view = null;
        listener = null;
    }
}
