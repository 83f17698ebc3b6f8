/*
 * Feeds a grid of share targets. Each cell is a vertical LinearLayout built in code, an ImageView
 * above a TextView, and is filled from the ShareItem at its position. At most one position is
 * marked selected. Cells are recycled, so binding relies on the child order fixed when a cell is
 * created.
 */
package com.zaltatro.common.share.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of the share chooser grid: the target's icon above its name.
 */
public class ShareAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareItem> items;
    /**
     * -1 matches no position, so no cell is selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ShareAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Marks the cell at position as selected (-1: none). */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding every visible cell clears the old selection and marks the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(new ImageView(context));
            cell.addView(new TextView(context));
        }
        ShareItem item = items.get(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(item.getIconRes());
        ((TextView) cell.getChildAt(1)).setText(item.getName());
        // Set on every bind, because a recycled cell may still carry another position's selected
        // state.
        cell.setSelected(position == selectedPosition);
        return cell;
    }
}
