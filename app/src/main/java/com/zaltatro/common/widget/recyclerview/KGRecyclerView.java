package com.zaltatro.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list view of the phone screens, with its adapter base.
 */
public class KGRecyclerView extends RecyclerView {

    public KGRecyclerView(Context context) {
        super(context);
    }

    public KGRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KGRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adapter of a KGRecyclerView. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    }
}
