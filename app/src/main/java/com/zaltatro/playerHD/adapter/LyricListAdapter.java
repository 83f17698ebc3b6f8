/*
 * Shows lyric search candidates in two-line list rows, with "artist - track" above the length as
 * mm:ss, and keeps one selected index that starts at 0. setSelected stores the index and redraws
 * the list. getView tints the row at that index, and getSelectedItem range-checks the index before
 * returning its candidate.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.framework.lyric.search.LyricCandidate;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the lyric search's candidates ("singer - song" and the song's length); one row can be
 * chosen, the first at start.
 */
public class LyricListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, not copied, so the rows follow its contents on each
     * redraw.
     */
    private final List<LyricCandidate> lyrics;
    private int selected = 0;

    public LyricListAdapter(Context context, List<LyricCandidate> lyrics) {
        this.inflater = LayoutInflater.from(context);
        this.lyrics = lyrics;
    }

    @Override
    public int getCount() {
        return lyrics.size();
    }

    @Override
    public LyricCandidate getItem(int position) {
        return lyrics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position is stored unchecked; a value outside the list makes getSelectedItem return null
     * and tints no row.
     */
    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** The chosen candidate, or null when the list is empty. */
    public LyricCandidate getSelectedItem() {
        return selected >= 0 && selected < lyrics.size() ? lyrics.get(selected) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        LyricCandidate item = getItem(position);
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView length = (TextView) convertView.findViewById(android.R.id.text2);
        title.setText(item.getArtist() + " - " + item.getTrack());
        // Integer division by 1000 drops the remainder. For example, 225500 gives 225 seconds,
        // shown as 03:45.
        long seconds = item.getDuration() / 1000;
        // Locale.US keeps the digits ASCII on any device locale. %02d is only a minimum width, so
        // 6000 seconds prints as 100:00.
        length.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // Both branches set a color because a recycled row may still carry the tint from the
        // position it showed before.
        convertView.setBackgroundColor(position == selected ? 0x3328A0E6 : Color.TRANSPARENT);
        return convertView;
    }
}
