/*
 * Wraps a TagListAdapter as a grid: each row here is a horizontal LinearLayout of equal-weight
 * cells taken from the wrapped adapter, and empty slots in the last row stay invisible.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zaltatro.playerHD.adapter.TagListAdapter;

/** Lays the album cells of a TagListAdapter out in rows of its column count. */
class SpecialListAdapter extends BaseAdapter {

    private final Context context;
    private final TagListAdapter tagAdapter;

    SpecialListAdapter(Context context, TagListAdapter tagAdapter) {
        this.context = context;
        this.tagAdapter = tagAdapter;
    }

    @Override
    public int getCount() {
        int columns = tagAdapter.getColumnCount();
        // Ceiling division, so a partly filled last row still counts: 7 albums in 3 columns give
        // (7 + 2) / 3 = 3 rows.
        return (tagAdapter.getCount() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        // A row's item is the item of its first cell; with 3 columns, row 2 maps to index 6.
        return tagAdapter.getItem(position * tagAdapter.getColumnCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int columns = tagAdapter.getColumnCount();
        // A recycled row is reused only if it already has exactly as many children as there are
        // columns; any other view gets a fresh row.
        LinearLayout row = convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == columns
                ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
        }
        for (int c = 0; c < columns; c++) {
            int index = position * columns + c;
            View old = row.getChildCount() > c ? row.getChildAt(c) : null;
            View cell;
            if (index < tagAdapter.getCount()) {
                // An old cell is offered for reuse only when it carries a tag; placeholder views
                // made below have none, so they are never handed to the wrapped adapter.
                cell = tagAdapter.getView(index, old != null && old.getTag() != null ? old : null, row);
                cell.setVisibility(View.VISIBLE);
            } else {
                // Slots past the last item keep an invisible placeholder, so the weighted layout
                // gives the visible cells the same width as in full rows.
                cell = old != null ? old : new View(context);
                cell.setVisibility(View.INVISIBLE);
            }
            // When the adapter returned a different view, the child at slot c is replaced in place
            // with width 0 and weight 1, so every column shares the row equally.
            if (cell != old) {
                if (old != null) {
                    row.removeViewAt(c);
                }
                row.addView(cell, c, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        return row;
    }
}
