/*
 * Same pattern as the sleep dialog's adapter, for TimerActivity. Rows come from sleepModeEntries,
 * and checks come from sleepModeValues, sleepMode and selfRadio, read fresh on each bind.
 */
package com.zaltatro.playerHD.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** Rows of the sleep timer: the preset times, the current one checked unless custom minutes are chosen. */
class SleepModeAdapter extends BaseAdapter {

    private final TimerActivity activity;

    SleepModeAdapter(TimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.sleepModeEntries.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.sleepModeEntries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates the platform single-choice row only when no recycled view is offered.
            convertView = LayoutInflater.from(activity)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = (CheckedTextView) convertView;
        text.setText(activity.sleepModeEntries[position]);
        // A row is checked only with custom time off and a value equal to sleepMode;
        // sleepModeValues must cover every entry index.
        text.setChecked(!activity.selfRadio.isChecked() && activity.sleepModeValues[position] == activity.sleepMode);
        return convertView;
    }
}
