/*
 * Keeps its own copy of the songs and draws each as a row with the display name, the singer name
 * (hidden when showSinger is false) and a menu button. Two marks, clickedPosition and
 * selectedPosition, are shifted on insert and remove so they stay on the same song, and a row is
 * drawn selected when either mark matches it. Tapping a row's menu button first marks that row
 * through setSelectedPosition. It then opens a MenuPopupWindow with the row menu, or with the
 * right menu when the row menu is null or empty, and hands the picked item, the position and the
 * row view to the callback.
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
import com.zaltatro.playerHD.widget.MenuPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Song rows of the tablet's net song lists (pages appended as they come): name and singer and a
 * menu button whose menu (the row menu, else the right menu) goes to the callback with the row.
 * The tapped row and the row whose menu is open are marked.
 */
public class SongListAdapter2 extends BaseAdapter {

    private final Context context;
    private final ContextMenuCallback callback;
    private final Menu menu;
    private final Menu rightMenu;
    /**
     * The songs are copied in, so later changes to the caller's list don't reach the rows.
     */
    private final ArrayList<KGSong> songs = new ArrayList<KGSong>();
    /**
     * -1 means no row is marked; both marks use this value.
     */
    private int clickedPosition = -1;
    private int selectedPosition = -1;
    private boolean showSinger = true;

    public SongListAdapter2(Context context, List songs, ContextMenuCallback callback, Menu menu, Menu rightMenu) {
        this.context = context;
        this.callback = callback;
        this.menu = menu;
        this.rightMenu = rightMenu;
        if (songs != null) {
            this.songs.addAll(songs);
        }
    }

    /** showSinger false: the rows leave the singer out (a singer's own song list). */
    public SongListAdapter2(Context context, List songs, ContextMenuCallback callback, Menu menu, boolean showSinger) {
        // Without a right menu, a null or empty row menu leaves rowMenu null and getView hides the
        // menu button.
        this(context, songs, callback, menu, (Menu) null);
        this.showSinger = showSinger;
    }

    public SongListAdapter2(Context context, KGSong[] songs, ContextMenuCallback callback, Menu menu, boolean showSinger) {
        // A null array becomes a null list, so the main constructor adds nothing.
        this(context, songs == null ? null : java.util.Arrays.asList(songs), callback, menu, showSinger);
    }

    public KGSong[] getSongs() {
        // Returns a new array, so changing it does not change the adapter's list.
        return songs.toArray(new KGSong[songs.size()]);
    }

    public ArrayList<KGSong> getSongList() {
        // Returns the live list itself; changes made through it show only after a
        // notifyDataSetChanged.
        return songs;
    }

    public void setClickedPosition(int position) {
        clickedPosition = position;
        notifyDataSetChanged();
    }

    /** The row whose menu is open. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < songs.size()) {
            songs.remove(position);
            // A removed marked row clears its mark, and a mark after the removed row moves up one.
            // For example, with a mark at 5, removing 2 gives 4, removing 5 gives -1 and removing
            // 7 leaves 5. A mark of -1 stays -1 because position is never below 0 here.
            clickedPosition = position == clickedPosition ? -1 : position < clickedPosition ? clickedPosition - 1 : clickedPosition;
            selectedPosition = position == selectedPosition ? -1 : position < selectedPosition ? selectedPosition - 1 : selectedPosition;
            notifyDataSetChanged();
        }
    }

    public void insertItem(KGSong song, int position) {
        // Clamps into 0..size, so with 4 songs a position of -3 inserts at 0 and a position of 10
        // appends at 4.
        int index = Math.max(0, Math.min(position, songs.size()));
        songs.add(index, song);
        // A mark at or after the insertion point moves down one so it stays on its song; -1 is
        // never >= index, so an unset mark stays unset.
        if (clickedPosition >= index) {
            clickedPosition++;
        }
        if (selectedPosition >= index) {
            selectedPosition++;
        }
        notifyDataSetChanged();
    }

    public void appendItem(KGSong song) {
        songs.add(song);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < songs.size() ? songs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdact_song_list_item, parent, false);
        }
        KGSong song = songs.get(position);
        ((TextView) convertView.findViewById(R.id.hdact_song_name)).setText(song.getDisplayName());
        TextView singer = (TextView) convertView.findViewById(R.id.hdact_song_singer);
        singer.setText(song.getSingerName());
        singer.setVisibility(showSinger ? View.VISIBLE : View.GONE);
        convertView.setSelected(position == clickedPosition || position == selectedPosition);
        View menuButton = convertView.findViewById(R.id.hdact_song_menu);
        // With an empty row menu and a right menu set, the right menu is used.
        final Menu rowMenu = menu != null && menu.size() > 0 ? menu : rightMenu;
        // Without a callback the picked item would have nowhere to go, so the button is hidden.
        menuButton.setVisibility(callback != null && rowMenu != null ? View.VISIBLE : View.GONE);
        final View row = convertView;
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This marks the row and redraws the list before the popup opens, so the row stays
                // highlighted while its menu is up.
                setSelectedPosition(position);
                new MenuPopupWindow(context, new MenuPopupWindow.Callback() {
                    @Override
                    public void onMenuItemClick(MenuItem item) {
                        // position is the one captured when getView last bound this row; each bind
                        // replaces the listener.
                        callback.onMenuItemClick(item, position, row);
                    }
                }).showMenuPopup(v, rowMenu);
            }
        });
        return convertView;
    }
}
