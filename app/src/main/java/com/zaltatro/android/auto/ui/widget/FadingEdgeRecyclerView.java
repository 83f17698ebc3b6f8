package com.zaltatro.android.auto.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose left and right fading edges are set apart, each as a length in px
 * (0 = no fade on that side). CarFreeVipDialog fades the right edge always and the left one
 * once days have scrolled out on the left.
 */
public class FadingEdgeRecyclerView extends RecyclerView {

    private float leftFadingEdge;
    private float rightFadingEdge;

    public FadingEdgeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FadingEdgeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingEdgeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalFadingEdgeEnabled(true);
    }

    public void setLeftFadingEdgeStrength(float px) {
        leftFadingEdge = px;
        updateFadingEdgeLength();
    }

    public void setRightFadingEdgeStrength(float px) {
        rightFadingEdge = px;
        updateFadingEdgeLength();
    }

    private void updateFadingEdgeLength() {
        setFadingEdgeLength((int) Math.max(leftFadingEdge, rightFadingEdge));
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        int length = getHorizontalFadingEdgeLength();
        return length <= 0 ? 0f : leftFadingEdge / length;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        int length = getHorizontalFadingEdgeLength();
        return length <= 0 ? 0f : rightFadingEdge / length;
    }
}
