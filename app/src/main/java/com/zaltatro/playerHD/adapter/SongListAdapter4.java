/*
 * Keeps its own list of songs, one row per song, and several paired methods (getSongs and getData,
 * addSongs and addData, insertSong and insertItem, removeSong and removeItem) reach that same
 * list. getView draws the name and singer and marks a row when it matches clickedPosition or
 * menuPosition. It also tags the menu button with the row's position and gives it the shared
 * menuClickListener, so that listener reads the tag to know the row. getView remembers the
 * ListView it draws into. openRowMenu uses that ListView to find a shown row's view and, through
 * showRowMenu, open on it the first non-empty menu in menus, sending the picked item with the
 * position and row view to the callback. A row that is off screen, or has no menu to show, is only
 * marked.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.widget.MenuPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Song rows of the tablet lists (queue, history, cloud list, search): name and singer, a menu
 * button (its tag is the row) and the row's menu, which openRowMenu opens (for the page's … and
 * the list's long press); a picked item goes to the callback with the row. The tapped row and
 * the row whose menu is open are marked; in search mode the list shows found songs only.
 */
public class SongListAdapter4 extends BaseAdapter {

    private final Context context;
    private final ArrayList<KGSong> songs = new ArrayList<KGSong>();
    private final View.OnClickListener menuClickListener;
    private final ContextMenuCallback callback;
    /**
     * Order matters: showRowMenu uses the first entry that is non-null and has items.
     */
    private final Menu[] menus;
    private int clickedPosition = -1;
    private int menuPosition = -1;
    private boolean searchMode;
    /**
     * Null until the first getView, so an earlier openRowMenu only marks the row.
     */
    private ListView list;

    public SongListAdapter4(Context context, List songs, View.OnClickListener rowClickListener,
            View.OnClickListener menuClickListener, ContextMenuCallback callback, Menu menu, Menu rightMenu) {
        this(context, songs, rowClickListener, menuClickListener, callback, new Menu[] {menu, rightMenu});
    }

    public SongListAdapter4(Context context, List songs, View.OnClickListener rowClickListener,
            View.OnClickListener menuClickListener, ContextMenuCallback callback, Menu baseMenu, Menu menu2,
            Menu menu3, boolean showAll) {
        this(context, songs, rowClickListener, menuClickListener, callback, new Menu[] {baseMenu, menu2, menu3});
    }

    private SongListAdapter4(Context context, List songs, View.OnClickListener rowClickListener,
            View.OnClickListener menuClickListener, ContextMenuCallback callback, Menu[] menus) {
        this.context = context;
        this.menuClickListener = menuClickListener;
        this.callback = callback;
        this.menus = menus;
        if (songs != null) {
            this.songs.addAll(songs);
        }
    }

    // ---- data ----

    public ArrayList<KGSong> getSongs() {
        // Returns the live list; changes made through it show only after a notifying call.
        return songs;
    }

    public ArrayList<KGSong> getData() {
        return songs;
    }

    public KGSong[] getSongArray() {
        return songs.toArray(new KGSong[songs.size()]);
    }

    public KGSong getSongAt(int position) {
        return position >= 0 && position < songs.size() ? songs.get(position) : null;
    }

    public int getSongCount() {
        return songs.size();
    }

    /** Row position to song index (the rows are the songs). */
    public int getSongPosition(int position) {
        // Identity mapping: the adapter has no rows of its own besides songs.
        return position;
    }

    public int getArrayIndex(int position) {
        return position;
    }

    public void setSongs(List newSongs) {
        songs.clear();
        if (newSongs != null) {
            songs.addAll(newSongs);
        }
        notifyDataSetChanged();
    }

    public void addSongs(List more) {
        if (more != null) {
            songs.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void addData(List more) {
        addSongs(more);
    }

    public void addSong(KGSong song) {
        songs.add(song);
        notifyDataSetChanged();
    }

    public void addItem(KGSong song) {
        addSong(song);
    }

    public void insertSong(KGSong song, int position) {
        // Clamps like a bounded insert (-1 goes to 0, a position past the end appends). Neither
        // this nor removeSong notifies or shifts the marks, so a redraw needs refreshItems or
        // another notifying call.
        songs.add(Math.max(0, Math.min(position, songs.size())), song);
    }

    public void insertItem(KGSong song, int position) {
        insertSong(song, position);
    }

    public void removeSong(int position) {
        if (position >= 0 && position < songs.size()) {
            songs.remove(position);
        }
    }

    public void removeItem(int position) {
        removeSong(position);
    }

    public void clearSongs() {
        songs.clear();
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void notifySortChanged() {
        // After a re-sort the first row is marked.
        clickedPosition = 0;
        notifyDataSetChanged();
    }

    /** A song moved to the given row (direction 0 down, 1 up): that row is marked. */
    public void notifySongMoved(int position, int direction) {
        // direction does not change the result; only the row is marked.
        clickedPosition = position;
        notifyDataSetChanged();
    }

    public void highlightItem(int position, int direction) {
        notifySongMoved(position, direction);
    }

    // ---- marks and modes ----

    public void setClickedPosition(int position) {
        clickedPosition = position;
        notifyDataSetChanged();
    }

    public void setMenuPosition(int position) {
        menuPosition = position;
        notifyDataSetChanged();
    }

    /** Opens the song row's menu, as its long press does; a row not shown is only marked. */
    public void openRowMenu(int position) {
        // Converts a song position into a child index of the visible rows. For example, with 1
        // header, first visible position 10 and song 12, it gives child 12 + 1 - 10 = 3.
        // getChildAt returns null for an index outside the visible children.
        View row = list == null ? null
                : list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // The short-circuit order means showRowMenu runs only for a visible row with a song. When
        // it cannot show a menu (no callback, or no non-empty menu), the row is marked and redrawn
        // instead.
        if (row == null || getSongAt(position) == null || !showRowMenu(row, position)) {
            setMenuPosition(position);
        }
    }

    public void enableSearchMode() {
        // Nothing here turns search mode off; setup leaves it on.
        searchMode = true;
    }

    /** Empties the list before the first search results come. */
    public void setup() {
        // Resets the list and both marks but not searchMode.
        songs.clear();
        clickedPosition = -1;
        menuPosition = -1;
        notifyDataSetChanged();
    }

    // ---- rows ----

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return getSongAt(position);
    }

    @Override
    public long getItemId(int position) {
        KGSong song = getSongAt(position);
        // Ids come from the songs themselves, and an out-of-range position falls back to the
        // position.
        return song == null ? position : song.getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdact_song_list_item, parent, false);
        }
        KGSong song = songs.get(position);
        // Casts the parent, so the adapter must be drawn inside a ListView or this throws
        // ClassCastException.
        list = (ListView) parent;
        ((TextView) convertView.findViewById(R.id.hdact_song_name)).setText(song.getDisplayName());
        TextView singer = (TextView) convertView.findViewById(R.id.hdact_song_singer);
        singer.setText(song.getSingerName());
        // In search mode the singer line shows even when the name is null.
        singer.setVisibility(searchMode || song.getSingerName() != null ? View.VISIBLE : View.GONE);
        convertView.setSelected(position == clickedPosition || position == menuPosition);
        View menuButton = convertView.findViewById(R.id.hdact_song_menu);
        // The tag is the boxed Integer position, which is what menuClickListener reads back.
        menuButton.setTag(position);
        menuButton.setOnClickListener(menuClickListener);
        menuButton.setVisibility(menuClickListener != null ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /** The row's menu: the first menu given that has items; a picked item goes to the callback. */
    private boolean showRowMenu(final View row, final int position) {
        if (callback == null) {
            return false;
        }
        for (Menu menu : menus) {
            if (menu != null && menu.size() > 0) {
                // Set without notify, so the mark shows on the next redraw; openRowMenu's own
                // notifying path is not taken once this returns true.
                menuPosition = position;
                MenuPopupWindow popup = new MenuPopupWindow(context, new MenuPopupWindow.Callback() {
                    @Override
                    public void onMenuItemClick(MenuItem item) {
                        callback.onMenuItemClick(item, position, row);
                    }
                });
                // The popup is anchored on the row view itself, not on its menu button.
                popup.showMenuPopup(row, menu);
                return true;
            }
        }
        return false;
    }
}
