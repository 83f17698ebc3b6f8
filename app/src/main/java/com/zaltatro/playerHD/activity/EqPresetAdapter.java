/*
 * Builds one single-choice row per preset name. The names come from a static array; the icons and
 * the checked position come from the activity.
 */
package com.zaltatro.playerHD.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** Rows of the equalizer presets: icon and name, the chosen preset checked. */
class EqPresetAdapter extends BaseAdapter {

    private final EqSpinnerActivity activity;

    EqPresetAdapter(EqSpinnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // presetIcons is indexed with the same positions, so it must hold at least as many entries
        // as presetNames.
        return EqSpinnerActivity.presetNames.length;
    }

    @Override
    public Object getItem(int position) {
        return EqSpinnerActivity.presetNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        // The root of the platform single-choice layout is a CheckedTextView, so the cast holds
        // for new and recycled rows.
        CheckedTextView text = (CheckedTextView) convertView;
        text.setText(EqSpinnerActivity.presetNames[position]);
        text.setCompoundDrawablesWithIntrinsicBounds(activity.presetIcons[position], 0, 0, 0);
        // This is set on every call because recycled rows keep their old check state. With
        // selectedPreset 2, only row 2 is checked.
        text.setChecked(position == activity.selectedPreset);
        return convertView;
    }
}
