/*
 * Turns a SingerInfo into three text rows, the counts of songs, albums and MVs, each formatted
 * from a string resource and shown in a single-line list row. setSingerInfo clears the rows and
 * builds all three again.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of the singer info page under its header: how many songs, albums and MVs the singer has. */
public class SingerInfoAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Empty until setSingerInfo runs, so the list shows no rows before that call.
     */
    private final List<String> rows = new ArrayList<String>();

    public SingerInfoAdapter(Context context) {
        this.context = context;
    }

    public void setSingerInfo(SingerInfo info) {
        rows.clear();
        // The order is fixed: songs, then albums, then MVs. After any call, positions 0 to 2
        // always hold these three counts.
        rows.add(context.getString(R.string.hd4_singer_song_count, info.songCount));
        rows.add(context.getString(R.string.hd4_singer_album_count, info.albumCount));
        rows.add(context.getString(R.string.hd4_singer_mv_count, info.mvCount));
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only its text is replaced below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(rows.get(position));
        return view;
    }
}
