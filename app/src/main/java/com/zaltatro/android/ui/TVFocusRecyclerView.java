package com.zaltatro.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that a car head unit's rotary/remote focus can reach: it is focusable and shows the focus by
 * lightening itself while focused.
 */
public class TVFocusRecyclerView extends RecyclerView {
    private static final float FOCUSED_ALPHA = 0.7f;

    private float normalAlpha = 1f;

    public TVFocusRecyclerView(Context context) {
        this(context, null);
    }

    public TVFocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setAlpha(gainFocus ? normalAlpha * FOCUSED_ALPHA : normalAlpha);
    }
}
