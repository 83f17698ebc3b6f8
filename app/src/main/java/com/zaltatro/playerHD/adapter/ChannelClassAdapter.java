package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.playerHD.R;

import java.util.List;

/**
 * Rows of the radio channel classes: "all" first (class 0), then each class (a Channel holding
 * its class id and name); the selected class is marked.
 */
public class ChannelClassAdapter extends BaseAdapter {

    private final Context context;
    private final List classes;
    private int selected;

    public ChannelClassAdapter(Context context, List classes) {
        this.context = context;
        this.classes = classes;
    }

    /** Marks the class with this id (0: all). */
    public void setSelected(int classId) {
        this.selected = classId;
    }

    /** Class id of the row: 0 for "all". */
    public int getClassId(int position) {
        return position == 0 ? 0 : ((Channel) classes.get(position - 1)).getClassId();
    }

    @Override
    public int getCount() {
        return classes.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : classes.get(position - 1);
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
        text.setText(position == 0 ? context.getString(R.string.hd3_all_channels)
                : ((Channel) classes.get(position - 1)).getClassName());
        convertView.setSelected(getClassId(position) == selected);
        text.setTextColor(getClassId(position) == selected ? 0xFF42A5F5 : 0xFFFFFFFF);
        return convertView;
    }
}
