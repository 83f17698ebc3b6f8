/*
 * Shows folder names in the platform's one-line row layout, reading the caller's list directly
 * rather than a copy. When the caller says there is a parent entry, the first row is drawn in
 * italics.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of folder names; with a parent entry, the first row is the "up" row and is set apart. */
public class FolderListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    /**
     * This flag only styles row 0; the caller must put the parent entry first in the list.
     */
    private final boolean hasParent;

    public FolderListAdapter(Context context, List<String> names, boolean hasParent) {
        this.context = context;
        this.names = names;
        this.hasParent = hasParent;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(names.get(position));
        // Other rows are reset to normal, because a recycled view may come from the italic row.
        text.setTypeface(null, hasParent && position == 0 ? Typeface.ITALIC : Typeface.NORMAL);
        return convertView;
    }
}
