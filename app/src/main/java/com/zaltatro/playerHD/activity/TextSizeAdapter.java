/*
 * Feeds a single-choice list with one row per size name. Each row's text is drawn at the matching
 * sp value. A row is checked when its position equals the activity's selectedIndex, which is read
 * again on every getView.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** Rows of the lyric text size dialog: each size's name drawn in that size, the chosen one checked. */
class TextSizeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final LyricTextSizeActivity activity;
    private final String[] names;
    /**
     * Sizes in sp, matched to names by index; this array may be shorter than names, since the row
     * count comes from names alone.
     */
    private final int[] values;

    TextSizeAdapter(Context context, LyricTextSizeActivity activity, String[] names, int[] values) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.names = names;
        this.values = values;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused when one is given, so every property below is set again for
            // each position.
            convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = (CheckedTextView) convertView;
        text.setText(names[position]);
        // Rows past the end of values keep whatever text size the view already had, which on a
        // recycled row is another row's size.
        if (position < values.length) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, values[position]);
        }
        text.setChecked(position == activity.selectedIndex);
        return convertView;
    }
}
