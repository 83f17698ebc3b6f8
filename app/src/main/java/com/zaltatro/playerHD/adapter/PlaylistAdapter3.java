/*
 * Shows songs as rows of display name and singer, taken either from a list given to the
 * constructor or, when that list is null, from the player's queue through PlayerUtils. refresh
 * re-reads the queue only in the queue mode, but it redraws in both modes. Each row's menu button
 * carries its position as a tag. A supplied click listener takes the tap; without one, the button
 * opens the shared menu in a popup and sends the picked item to the callback with the position and
 * row view. The current song's row is shown selected.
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

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.widget.MenuPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the play queue: name and singer, the playing song marked; a row's menu button (tag:
 * the row) goes to the row click listener, or without one opens the menu, whose item goes to the
 * callback with the row. Without songs given it shows the player's queue (refresh reads it again).
 */
public class PlaylistAdapter3 extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener menuClickListener;
    private final Menu menu;
    private final ContextMenuCallback callback;
    private final List<KGSong> songs = new ArrayList<KGSong>();
    /**
     * Fixed at construction: true when no song list was given. In that mode refresh reloads the
     * rows from the queue.
     */
    private final boolean ofQueue;

    public PlaylistAdapter3(Context context, List songs, View.OnClickListener menuClickListener, Menu menu,
            ContextMenuCallback callback) {
        this.context = context;
        this.menuClickListener = menuClickListener;
        this.menu = menu;
        this.callback = callback;
        this.ofQueue = songs == null;
        if (songs != null) {
            // The given songs are copied once; refresh never reloads them and only redraws.
            this.songs.addAll(songs);
        } else {
            refresh();
        }
    }

    /** Reads the player's queue again (a queue adapter) and redraws the rows. */
    public void refresh() {
        if (ofQueue) {
            songs.clear();
            // The old songs are cleared first, so a null queue leaves the list empty instead of
            // stale.
            KGSong[] queue = PlayerUtils.getQueue();
            if (queue != null) {
                Collections.addAll(songs, queue);
            }
        }
        notifyDataSetChanged();
    }

    public KGSong getSong(int position) {
        return position >= 0 && position < songs.size() ? songs.get(position) : null;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    @Override
    public long getItemId(int position) {
        // getSong's range check turns an out-of-range position into -1 here instead of an
        // exception.
        KGSong song = getSong(position);
        return song == null ? -1 : song.getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdact_song_list_item, parent, false);
        }
        KGSong song = songs.get(position);
        ((TextView) convertView.findViewById(R.id.hdact_song_name)).setText(song.getDisplayName());
        ((TextView) convertView.findViewById(R.id.hdact_song_singer)).setText(song.getSingerName());
        // The player is asked on every bind, so a redraw after the current song changes moves the
        // mark to the new song's row.
        convertView.setSelected(PlayerUtils.isCurrentSong(song));
        View menuButton = convertView.findViewById(R.id.hdact_song_menu);
        // One listener can serve all rows, so the tag is how it tells which row's button was
        // tapped.
        menuButton.setTag(position);
        final View row = convertView;
        // The button shows when a listener will take the tap, or when the popup has something to
        // offer: a callback together with a menu holding at least one item.
        boolean hasMenu = menuClickListener != null || (callback != null && menu != null && menu.size() > 0);
        menuButton.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
        // A supplied listener takes precedence; the popup path below is used only when there is
        // none.
        if (menuClickListener != null) {
            menuButton.setOnClickListener(menuClickListener);
        } else {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MenuPopupWindow(context, new MenuPopupWindow.Callback() {
                        @Override
                        public void onMenuItemClick(MenuItem item) {
                            // The row view, not the tapped button, is passed to the callback as
                            // the view argument.
                            callback.onMenuItemClick(item, position, row);
                        }
                    }).showMenuPopup(v, menu);
                }
            });
        }
        return convertView;
    }
}
