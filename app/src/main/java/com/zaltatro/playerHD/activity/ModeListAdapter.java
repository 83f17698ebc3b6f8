/*
 * Builds the single-choice rows of the network mode dialog from the screen's modeOptions table,
 * where element 0 of each entry is the title and element 1 the introduction. The checked radio is
 * the one whose position equals selectedMode.
 */
package com.zaltatro.playerHD.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/** Rows of the network mode dialog: each mode's name and introduction, the chosen one checked. */
class ModeListAdapter extends BaseAdapter {

    private final OffLineSettingDialogActivity activity;

    ModeListAdapter(OffLineSettingDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // One row per entry of modeOptions.
        return activity.modeOptions.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.modeOptions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, and every field below is set again so a reused row shows
            // no stale text or check state.
            convertView = LayoutInflater.from(activity).inflate(R.layout.hdact_mode_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.hdact_mode_title)).setText(activity.modeOptions[position][0]);
        ((TextView) convertView.findViewById(R.id.hdact_mode_intro)).setText(activity.modeOptions[position][1]);
        RadioButton radio = (RadioButton) convertView.findViewById(R.id.hdact_mode_radio);
        radio.setChecked(position == activity.selectedMode);
        // The shared click listener reads this position tag to learn which mode was tapped;
        // tapping the third row sends 2.
        radio.setTag(position);
        radio.setOnClickListener(activity.clickListener);
        return convertView;
    }
}
