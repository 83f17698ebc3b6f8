/*
 * Shows playlists as song-style rows with name and song count, read from its own copy of the lists
 * it is given. Each row's menu button appears only when a callback exists and opens a popup with
 * one delete entry. Opening the menu first stores the row as menuPosition, which marks that row on
 * redraw; the picked item then goes to the callback with the row position and the button view.
 * setPlaylists replaces the copy and redraws.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.SystemUtils;
import com.zaltatro.playerHD.widget.MenuPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of playlists: name and song count, and a menu button whose menu ("delete list") goes to
 * the callback with the row. The row whose menu is open is marked.
 */
public class PlaylistAdapter2 extends BaseAdapter {

    private final Context context;
    /**
     * Filled by addAll from the lists passed in, which are not kept. A later change to such a list
     * shows only after setPlaylists.
     */
    private final ArrayList<Playlist> playlists = new ArrayList<Playlist>();
    private final AdapterMode mode;
    private final ContextMenuCallback callback;
    /**
     * -1 marks no row. showRowMenu sets it when a menu opens, and nothing in this class resets it
     * when the popup goes away.
     */
    private int menuPosition = -1;

    public PlaylistAdapter2(Context context, AdapterMode mode, ContextMenuCallback callback) {
        this(context, null, mode, callback);
    }

    public PlaylistAdapter2(Context context, List<Playlist> playlists, AdapterMode mode, ContextMenuCallback callback) {
        this.context = context;
        this.mode = mode;
        this.callback = callback;
        if (playlists != null) {
            this.playlists.addAll(playlists);
        }
    }

    public void setPlaylists(List<Playlist> list) {
        playlists.clear();
        if (list != null) {
            playlists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setMenuPosition(int position) {
        menuPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the playlist's own id, not its position in the list.
        return playlists.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdact_song_list_item, parent, false);
        }
        Playlist playlist = playlists.get(position);
        ((TextView) convertView.findViewById(R.id.hdact_song_name)).setText(playlist.getName());
        ((TextView) convertView.findViewById(R.id.hdact_song_singer)).setText(
                context.getString(R.string.hdact_song_count, playlist.getSongCount()));
        // Set on every bind so that a recycled row drops a mark that belonged to another position.
        convertView.setSelected(position == menuPosition);
        View menuButton = convertView.findViewById(R.id.hdact_song_menu);
        // Hidden when there is no callback, since a picked item would have nowhere to go.
        menuButton.setVisibility(callback != null ? View.VISIBLE : View.GONE);
        // A new listener is made on each bind and captures this position, so a recycled button
        // opens the menu for the row it now shows.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showRowMenu(v, position);
            }
        });
        return convertView;
    }

    /**
     * Builds a fresh one-item menu on each open, marks the row, and shows the popup anchored at
     * the button. The picked item reaches the callback with the captured position and the button
     * as the view.
     */
    private void showRowMenu(final View anchor, final int position) {
        Menu menu = SystemUtils.createMenu(context);
        menu.add(0, R.id.pop_menu_delete_list, 0, R.string.hdact_delete_list);
        setMenuPosition(position);
        new MenuPopupWindow(context, new MenuPopupWindow.Callback() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                callback.onMenuItemClick(item, position, anchor);
            }
        }).showMenuPopup(anchor, menu);
    }
}
