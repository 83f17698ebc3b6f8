package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;

import java.util.List;

/**
 * Song rows of the multi-select screens: a check box (checked when the row is in the app's
 * selection; its tag is the row) and the song's name and singer. A row's id is its song's id.
 * With a check box listener the box itself takes the taps; without one the row does.
 */
public class EditListAdapter extends BaseAdapter {

    private final Context context;
    private final List songs;
    private final View.OnClickListener checkBoxListener;

    public EditListAdapter(Context context, List songs, View.OnClickListener checkBoxListener) {
        this.context = context;
        this.songs = songs;
        this.checkBoxListener = checkBoxListener;
    }

    public KGSong getSong(int position) {
        return (KGSong) songs.get(position);
    }

    @Override
    public int getCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getSong(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hd2_edit_list_item, parent, false);
        }
        KGSong song = getSong(position);
        ((TextView) convertView.findViewById(R.id.hd2_edit_item_name)).setText(song.getDisplayName());
        ((TextView) convertView.findViewById(R.id.hd2_edit_item_singer)).setText(song.getSingerName());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        checkBox.setTag(position);
        checkBox.setChecked(KugouApplicationHD.isSelected(position));
        if (checkBoxListener != null) {
            checkBox.setClickable(true);
            checkBox.setOnClickListener(checkBoxListener);
        } else {
            checkBox.setClickable(false);
            checkBox.setOnClickListener(null);
        }
        return convertView;
    }
}
