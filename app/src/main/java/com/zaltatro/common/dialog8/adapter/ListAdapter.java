/*
 * Feeds a ListView from a list of favorite-list entities and shows each entry's playlist name in a
 * row; the list is kept as the caller's reference.
 */
package com.zaltatro.common.dialog8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.auto.entity.FavListEntity;

import java.util.List;

/**
 * Rows of the playlist picker: one playlist name each.
 */
public class ListAdapter extends BaseAdapter {

    private final Context context;
    private final List<FavListEntity> playlists;

    public ListAdapter(Context context, List<FavListEntity> playlists) {
        this.context = context;
        this.playlists = playlists;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view asks for no item or row.
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a row slot, not a playlist.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the cast relies on each row being the TextView that
        // simple_list_item_1 inflates.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(playlists.get(position).getPlaylistName());
        return row;
    }
}
