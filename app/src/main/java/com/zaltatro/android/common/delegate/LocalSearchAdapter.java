/*
 * Supplies the rows of a list from a LocalSongList, using the platform two-line layout: the first
 * line shows the song's display name, the second its singer. The first line shows the highlighted
 * SpannableString kept for the song's id instead, when there is one. The songs and the highlight
 * map are replaced whole by the setters, which substitute empty values for null, and both are
 * trimmed by id when a song is removed. None of these methods notify the list, so callers must
 * call notifyDataSetChanged afterwards.
 */
package com.zaltatro.android.common.delegate;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The results of a local song search (SearchDelegate): name (with the matched part highlighted
 * when the page gave a span for the song) and singer per row.
 */
public class LocalSearchAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null after construction or setData. Its inner song list can still be null, which
     * getCount reads as zero rows.
     */
    private LocalSongList datas = new LocalSongList();
    /**
     * Keyed by song id. A song with no entry shows its plain display name.
     */
    private HashMap<Long, SpannableString> highlights = new HashMap<Long, SpannableString>();

    public LocalSearchAdapter(Context context) {
        this.context = context;
    }

    public LocalSongList getDatas() {
        return datas;
    }

    public void setData(LocalSongList datas) {
        this.datas = datas != null ? datas : new LocalSongList();
    }

    public void setHighlights(HashMap<Long, SpannableString> highlights) {
        this.highlights = highlights != null ? highlights : new HashMap<Long, SpannableString>();
    }

    /** The song's name shows plain again (it was renamed). */
    public void removeHighlight(long songId) {
        highlights.remove(songId);
    }

    /** The other local list's names for getDatas / setData / removeHighlight (a renamed song). */
    public LocalSongList getSongList() {
        return getDatas();
    }

    public void setSongList(LocalSongList datas) {
        setData(datas);
    }

    public void refreshItem(long songId) {
        removeHighlight(songId);
    }

    /** The song leaves the results (it was deleted). */
    public void removeSong(long songId) {
        ArrayList<LocalMusic> songs = datas.getSongs();
        if (songs != null) {
            // Iterator removal drops every row with this id, duplicates included, without a
            // ConcurrentModificationException.
            for (Iterator<LocalMusic> it = songs.iterator(); it.hasNext(); ) {
                if (it.next().getId() == songId) {
                    it.remove();
                }
            }
        }
        // The highlight goes too, so the map keeps no entry for a song that is no longer listed.
        highlights.remove(songId);
    }

    @Override
    public int getCount() {
        return datas.getSongs() == null ? 0 : datas.getSongs().size();
    }

    @Override
    public LocalMusic getItem(int position) {
        // Expects a non-null song list and a position below getCount().
        return datas.getSongs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one. Every row comes from simple_list_item_2, so
        // text1 and text2 always exist.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        LocalMusic song = getItem(position);
        SpannableString highlighted = highlights.get(song.getId());
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(highlighted != null ? highlighted : song.getDisplayName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(song.getSingerName());
        return view;
    }
}
