/*
 * Turns the activity's shareItems into plain TextView rows. The list is read on every call, so
 * rows follow it after notifyDataSetChanged, and a null list counts as empty.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** DialogShareListActivity's platforms (its shareItems) as text rows. */
class ListAdapter extends BaseAdapter {

    private final DialogShareListActivity activity;

    ListAdapter(DialogShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.shareItems == null ? 0 : activity.shareItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.shareItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new row is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // 14 dp in pixels, cut down by the cast: a density of 1.5 gives 21 px, and 1.33 gives 18.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        // String.valueOf shows any item through its toString, and "null" for a null item.
        row.setText(String.valueOf(getItem(position)));
        return row;
    }
}
