package com.zaltatro.playerHD.bootstrap.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.playerHD.bootstrap.ui.model.Song;

import java.util.ArrayList;
import java.util.List;

/** A plain song list (name - singer) a page puts in its layout; setData then refresh shows songs. */
public class SongListView {

    private final ListView listView;
    private final List<Song> songs = new ArrayList<Song>();
    private final ArrayAdapter<Song> adapter;

    public SongListView(Context context) {
        this.listView = new ListView(context);
        this.adapter = new ArrayAdapter<Song>(context, android.R.layout.simple_list_item_1, songs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Song song = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        song.singer == null || song.singer.isEmpty() ? song.name : song.name + " - " + song.singer);
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    /** Ties the list to its page (the page adds getView() to its layout): an id, so the list keeps its scroll state with the page's. */
    public SongListView attach(View pageRoot) {
        listView.setId(android.R.id.list);
        return this;
    }

    public View getView() {
        return listView;
    }

    public SongListView setData(List<Song> data) {
        songs.clear();
        if (data != null) {
            songs.addAll(data);
        }
        return this;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
