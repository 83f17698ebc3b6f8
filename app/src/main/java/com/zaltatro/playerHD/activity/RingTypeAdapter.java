/*
 * Turns the ring dialog's ringTypes list into plain one-line rows; each row shows the string value
 * of its item, and its text view carries the row position as tag.
 */
package com.zaltatro.playerHD.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of the ring dialog: ringtone, alarm, notification, all. */
class RingTypeAdapter extends BaseAdapter {

    private final DialogRingSettingActivity activity;

    RingTypeAdapter(DialogRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.ringTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.ringTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list hands in no recycled view; a recycled row just gets
        // new text and tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(String.valueOf(activity.ringTypes.get(position)));
        // The Integer position tag is what a click listener reading the tag uses to tell which
        // ring type was picked.
        text.setTag(position);
        return convertView;
    }
}
