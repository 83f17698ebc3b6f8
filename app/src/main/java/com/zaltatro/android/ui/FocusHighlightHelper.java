package com.zaltatro.android.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows which item of a list has the focus on cars driven by a knob or keys: the focused item is brought into
 * view and lifted (cards grow a little; list rows are lifted without growing), and dropped back when the focus
 * leaves it.
 */
public class FocusHighlightHelper {

    /** Cards of a grid: the focused one grows a little. */
    public static final int MODE_DEFAULT = 0;
    public static final int DEFAULT_MODE = MODE_DEFAULT;
    public static final int DEFAULT_STYLE = MODE_DEFAULT;
    /** Rows of a list: the focused one is lifted without growing. */
    public static final int MODE_LIST = 1;

    private static final float CARD_SCALE = 1.06f;
    private static final float LIFT_DP = 6f;

    private final RecyclerView recyclerView;
    private final int mode;

    public FocusHighlightHelper(RecyclerView recyclerView, int mode) {
        this.recyclerView = recyclerView;
        this.mode = mode;
        final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                View oldItem = itemOf(oldFocus);
                View newItem = itemOf(newFocus);
                if (oldItem != null && oldItem != newItem) {
                    highlight(oldItem, false);
                }
                if (newItem != null) {
                    highlight(newItem, true);
                    int position = FocusHighlightHelper.this.recyclerView.getChildAdapterPosition(newItem);
                    if (position != RecyclerView.NO_POSITION) {
                        FocusHighlightHelper.this.recyclerView.smoothScrollToPosition(position);
                    }
                }
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                observer.removeOnGlobalFocusChangeListener(focusListener);
                observer.addOnGlobalFocusChangeListener(focusListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
            }
        });
    }

    /** The list item that holds the view, or null when the view is not inside this list. */
    private View itemOf(View view) {
        View child = view;
        while (child != null && child.getParent() instanceof View) {
            if (child.getParent() == recyclerView) {
                return child;
            }
            child = (View) child.getParent();
        }
        return null;
    }

    private void highlight(View item, boolean focused) {
        float lift = focused ? LIFT_DP * item.getResources().getDisplayMetrics().density : 0f;
        item.setTranslationZ(lift);
        float scale = focused && mode != MODE_LIST ? CARD_SCALE : 1f;
        item.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
