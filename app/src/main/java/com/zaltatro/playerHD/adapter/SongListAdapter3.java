/*
 * Holds a flat list of KGSong entries, some of which are title, singer or "more" placeholders
 * rather than songs; isSongRow and isMoreRow tell them apart. getView draws placeholder rows in
 * bold with no menu button or singer line. Only the "more" row gets a click listener, which hands
 * the click to moreListener, and expandSongs later puts the held-back songs in that row's place. A
 * song row's menu button picks the local menu when the song has a non-empty file path, else the
 * online menu. It then marks that row as selected and forwards the picked item, with the position
 * and row view, to the callback.
 */
package com.zaltatro.playerHD.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
 * Rows of the search results: title rows (item type 1-3), singer rows (type 2), the "more" row of
 * the local songs (id Long.MIN_VALUE, its click goes to the more listener) and song rows, whose
 * menu button opens the local menu for a song with a file and the online menu otherwise.
 */
public class SongListAdapter3 extends BaseAdapter {

    private final Context context;
    private final ContextMenuCallback callback;
    private final Menu localMenu;
    private final Menu onlineMenu;
    private final View.OnClickListener moreListener;
    /**
     * Placeholder and song rows share this one list, so positions count every row.
     */
    private final List<KGSong> songs = new ArrayList<KGSong>();
    private int selectedPosition = -1;

    public SongListAdapter3(Context context, List songs, View.OnClickListener rowClickListener,
            View.OnClickListener menuClickListener, ContextMenuCallback callback, Activity activity,
            Menu menu, Menu localMenu, Menu onlineMenu, View.OnClickListener moreListener) {
        this.context = context;
        this.callback = callback;
        this.localMenu = localMenu;
        this.onlineMenu = onlineMenu;
        this.moreListener = moreListener;
        if (songs != null) {
            this.songs.addAll(songs);
        }
    }

    /**
     * Clears the list first, then lets addSongs append the rows and notify once.
     */
    public void setSongs(List rows) {
        songs.clear();
        addSongs(rows);
    }

    public void addSongs(List rows) {
        if (rows != null) {
            songs.addAll(rows);
        }
        notifyDataSetChanged();
    }

    public void clearSongs() {
        songs.clear();
        notifyDataSetChanged();
    }

    /** Forgets the selected row (before a new search). */
    public void resetState() {
        // No data changes here; the notify only redraws so that the old mark disappears.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Puts the held-back local songs in place of the "more" row. */
    public void expandSongs(List held) {
        // Only the first "more" row is replaced, because of the break. For example, [title, a,
        // more, b] with held [c, d] becomes [title, a, c, d, b], since the held rows go in at the
        // removed row's index.
        for (int i = 0; i < songs.size(); i++) {
            if (isMoreRow(songs.get(i))) {
                songs.remove(i);
                if (held != null) {
                    songs.addAll(i, held);
                }
                break;
            }
        }
        // This notifies even when no "more" row was found.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < songs.size()) {
            songs.remove(position);
            // For example, with selectedPosition 3, removing row 1 gives 2, removing 3 gives -1
            // and removing 5 leaves 3.
            if (position == selectedPosition) {
                selectedPosition = -1;
            } else if (position < selectedPosition) {
                selectedPosition--;
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        // Does not notify, so the new mark shows only on the next redraw.
        selectedPosition = position;
    }

    public KGSong getSelectedSong() {
        return selectedPosition >= 0 && selectedPosition < songs.size() ? songs.get(selectedPosition) : null;
    }

    /** The rows that are songs (no titles, singers or "more" row), in order. */
    public List<KGSong> getSongRows() {
        List<KGSong> rows = new ArrayList<KGSong>();
        for (KGSong song : songs) {
            if (isSongRow(song)) {
                rows.add(song);
            }
        }
        return rows;
    }

    public void release() {
        // Unlike clearSongs, this does not call notifyDataSetChanged.
        songs.clear();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException
        // from the ArrayList.
        return songs.get(position);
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
        final KGSong song = songs.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.hdact_song_name);
        TextView singer = (TextView) convertView.findViewById(R.id.hdact_song_singer);
        View menuButton = convertView.findViewById(R.id.hdact_song_menu);
        name.setText(song.getDisplayName());
        boolean songRow = isSongRow(song);
        // The style is set in both directions because a recycled view may have last shown a bold
        // placeholder row.
        name.setTypeface(null, songRow ? Typeface.NORMAL : Typeface.BOLD);
        singer.setText(song.getSingerName());
        singer.setVisibility(songRow && song.getSingerName() != null ? View.VISIBLE : View.GONE);
        menuButton.setVisibility(songRow ? View.VISIBLE : View.GONE);
        convertView.setSelected(position == selectedPosition);
        // The listener is replaced on every bind, so a recycled view that once showed the "more"
        // row does not keep its listener.
        if (isMoreRow(song)) {
            convertView.setOnClickListener(moreListener);
        } else {
            convertView.setOnClickListener(null);
            // setOnClickListener makes a view clickable even when given null, so this turns that
            // off again and lets the list's own item clicks reach the row.
            convertView.setClickable(false);
        }
        final View row = convertView;
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is chosen when the button is tapped, from the song this row was bound
                // to.
                Menu menu = hasFile(song) ? localMenu : onlineMenu;
                // With no callback or no items, no popup opens and the selection stays as it was.
                if (callback == null || menu == null || menu.size() == 0) {
                    return;
                }
                // Set without notify, so the highlight appears only on the next redraw.
                selectedPosition = position;
                new MenuPopupWindow(context, new MenuPopupWindow.Callback() {
                    @Override
                    public void onMenuItemClick(MenuItem item) {
                        callback.onMenuItemClick(item, position, row);
                    }
                }).showMenuPopup(v, menu);
            }
        });
        return convertView;
    }

    private static boolean isMoreRow(KGSong song) {
        // Long.MIN_VALUE is the id that marks the "more" placeholder.
        return song.getId() == Long.MIN_VALUE;
    }

    private static boolean isSongRow(KGSong song) {
        int itemType = song.getItemType();
        // Item types 1, 2 and 3, song type 2 and the "more" row are all placeholder rows;
        // everything else is a song.
        return itemType != 1 && itemType != 2 && itemType != 3 && song.getType() != 2 && !isMoreRow(song);
    }

    private static boolean hasFile(KGSong song) {
        // An empty path counts as no file, so that song gets the online menu.
        return song.getFilePath() != null && song.getFilePath().length() > 0;
    }
}
