/*
 * Feeds the scan settings list: each row is a plain one-line text row showing the title of the
 * FilterFolderItem at that position in the given list.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of the scan settings screen: the title of each setting. */
class ScanSettingAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ScanSettingActivity activity;
    /**
     * The caller's list is kept as is, not copied, so its changes show after notifyDataSetChanged.
     */
    private final List items;

    ScanSettingAdapter(Context context, ScanSettingActivity activity, List items) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.items = items;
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
        // A recycled row is reused, and only its text is set again.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Every item must be a FilterFolderItem; any other type throws ClassCastException here.
        FilterFolderItem item = (FilterFolderItem) items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        return convertView;
    }
}
