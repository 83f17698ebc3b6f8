package com.zaltatro.common.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

/**
 * Small helpers for the list and grid pages: redraw after the data changed, go back to the
 * top, and the plain look every list page uses.
 */
public class ListViewUtil {

    /** Tells the list's adapter its data changed (through a header/footer wrapper too). */
    public static void refresh(AbsListView listView) {
        if (listView == null) {
            return;
        }
        Adapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        } else {
            listView.invalidateViews();
        }
    }

    /** Lays the list out again (rows whose size changed). */
    public static void refreshLayout(AbsListView listView) {
        if (listView != null) {
            listView.requestLayout();
            listView.invalidateViews();
        }
    }

    public static void scrollToTop(AbsListView listView) {
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /** The plain list look: no selector highlight, no cache colour, no edge glow. */
    public static void setupListView(AbsListView listView) {
        if (listView == null) {
            return;
        }
        listView.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setVerticalFadingEdgeEnabled(false);
        if (listView instanceof ListView) {
            ((ListView) listView).setFooterDividersEnabled(false);
        }
    }

    public static void setup(AbsListView listView) {
        setupListView(listView);
    }

    public static void applyDefaultStyle(AbsListView listView) {
        setupListView(listView);
    }
}
