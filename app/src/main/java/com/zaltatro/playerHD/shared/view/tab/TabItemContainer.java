package com.zaltatro.playerHD.shared.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column or row of tab items, its direct children. A click selects the item and tells the
 * listener; one item is selected at a time.
 */
public class TabItemContainer extends LinearLayout implements View.OnClickListener {

    public interface OnTabItemClickListener {
        void onTabItemClick(View v);
    }

    /** The same listener under its other name. */
    public interface TabItemClickListener extends OnTabItemClickListener {
    }

    private OnTabItemClickListener listener;

    public TabItemContainer(Context context) {
        super(context);
    }

    public TabItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    /** Selects the item with this view id; an id no item has leaves none selected. */
    public void setSelected(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child.getId() == id && id != View.NO_ID);
        }
    }

    /** Selects this item. */
    public void setSelected(View item) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == item);
        }
    }

    @Override
    public void onClick(View v) {
        setSelected(v);
        if (listener != null) {
            listener.onTabItemClick(v);
        }
    }
}
