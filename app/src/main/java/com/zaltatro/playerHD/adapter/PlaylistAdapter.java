package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the playlist grid: name, song count and a menu button (its tag is the cell's
 * position; a tap goes to the menu click listener, a picked item of that menu to the callback).
 * The "create a list" entry (id -1) has no count and no menu.
 */
public class PlaylistAdapter extends BaseAdapter {

    private final Context context;
    private final ContextMenuCallback callback;
    private final View.OnClickListener menuClickListener;
    private List playlists;

    public PlaylistAdapter(Context context, ArrayList playlists, ContextMenuCallback callback,
            View.OnClickListener menuClickListener) {
        this.context = context;
        this.playlists = playlists;
        this.callback = callback;
        this.menuClickListener = menuClickListener;
    }

    public void setData(List playlists) {
        this.playlists = playlists;
    }

    /** Who hears the items picked in a cell's menu. */
    public ContextMenuCallback getCallback() {
        return callback;
    }

    @Override
    public int getCount() {
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((Playlist) playlists.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hd2_playlist_grid_item, parent, false);
        }
        Playlist playlist = (Playlist) playlists.get(position);
        boolean createEntry = playlist.getId() == -1;
        ((TextView) convertView.findViewById(R.id.hd2_grid_name)).setText(playlist.getName());
        TextView count = (TextView) convertView.findViewById(R.id.hd2_grid_count);
        count.setText(createEntry ? "" : context.getString(R.string.hdact_song_count, playlist.getCount()));
        View menu = convertView.findViewById(R.id.hd2_grid_menu);
        menu.setVisibility(createEntry ? View.INVISIBLE : View.VISIBLE);
        menu.setTag(position);
        menu.setOnClickListener(menuClickListener);
        return convertView;
    }
}
