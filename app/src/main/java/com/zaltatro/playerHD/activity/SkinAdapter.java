/*
 * Backs the skin dialog's single-choice list. It reads the activity's skinNames and selectedSkin
 * on every call, so notifyDataSetChanged after either one changes is enough to redraw.
 */
package com.zaltatro.playerHD.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** Rows of the skin dialog: each skin's name, the chosen one checked. */
class SkinAdapter extends BaseAdapter {

    private final DialogSkinSettingActivity activity;

    SkinAdapter(DialogSkinSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.skinNames.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.skinNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; the cast below relies on the platform layout's root being a
        // CheckedTextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = (CheckedTextView) convertView;
        // String.valueOf lets skinNames hold any object; a null element shows as the text "null".
        text.setText(String.valueOf(activity.skinNames.get(position)));
        text.setChecked(position == activity.selectedSkin);
        return convertView;
    }
}
