/*
 * Shows a fixed array of navigation entries as grid cells, each a single TextView with the name
 * and the icon above it. selectedIndex starts at -1, so no cell is selected until setSelectedIndex
 * is called, and each call redraws the grid.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.NavigationItem;

/** Cells of the navigation grid: icon and name of each entry, the selected one marked. */
public class NavigationGridAdapter extends BaseAdapter {

    private final Context context;
    private final NavigationItem[] items;
    /**
     * -1 matches no position, so it means no entry is selected.
     */
    private int selectedIndex = -1;

    public NavigationGridAdapter(Context context, NavigationItem[] items, Object owner) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdact_navigation_item, parent, false);
        }
        NavigationItem item = items[position];
        // The layout's root view must itself be a TextView, since the cell is cast directly
        // without looking up a child.
        TextView text = (TextView) convertView;
        text.setText(item.getNameRes());
        // The arguments are left, top, right and bottom resource ids, and 0 means no drawable, so
        // only the top slot holds the icon.
        text.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        // Set on every bind so that a recycled cell does not keep the selected state of another
        // position.
        text.setSelected(position == selectedIndex);
        return convertView;
    }
}
