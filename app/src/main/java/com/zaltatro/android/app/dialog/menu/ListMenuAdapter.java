/*
 * Supplies the rows of a ListMenuDialog. It takes an array of labels and returns one text row per
 * entry, using the platform's simple one-line layout and reusing recycled rows.
 */
package com.zaltatro.android.app.dialog.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a ListMenuDialog: one text line per menu item.
 */
public class ListMenuAdapter extends BaseAdapter {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int which);
    }

    private final Context context;
    private final CharSequence[] items;

    public ListMenuAdapter(Context context, CharSequence[] items) {
        this.context = context;
        // A null array becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new CharSequence[0] : items;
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
        // The row id is just the position, because the items carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled view to reuse; otherwise the
        // old row just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
        return convertView;
    }
}
