/*
 * Shows song groups in a list or grid, one row per group with its name and song count. The adapter
 * keeps its own list, filled from the constructor's list and replaced as a whole by setList.
 * getView inflates the row layout only when no recycled view is given, then binds the name and a
 * count formatted by a string resource.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.ClassificationItem;

import java.util.ArrayList;
import java.util.List;

/** Rows (or grid cells) of song groups: the group's name and its number of songs. */
public class ClassificationAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Items are copied into this list by the constructor and by setList, so later changes to the
     * caller's list do not change the rows.
     */
    private final ArrayList<ClassificationItem> list = new ArrayList<ClassificationItem>();

    public ClassificationAdapter(Context context, List<ClassificationItem> items) {
        this.context = context;
        // A null list leaves the adapter empty, so getCount returns 0.
        if (items != null) {
            list.addAll(items);
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<ClassificationItem> getList() {
        return list;
    }

    public void setList(List<ClassificationItem> items) {
        // Clearing before adding makes setList replace the rows instead of appending; a null list
        // empties the adapter.
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** The screen closes: the groups are let go. */
    public void release() {
        // After this, getCount returns 0.
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdact_classification_item, parent, false);
        }
        ClassificationItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.hdact_classification_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.hdact_classification_count)).setText(
                context.getString(R.string.hdact_song_count, item.getSongCount()));
        return convertView;
    }
}
