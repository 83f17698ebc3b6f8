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
import com.zaltatro.playerHD.entity.SongList;
import com.zaltatro.playerHD.widget.MenuPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the tablet's local song lists. The all-songs list (list type 4) is cut by the first
 * letter of the songs' pinyin names, with a header row before each letter; the other lists are
 * songs only. A song row shows name and singer and a menu button (tag: the row, tap: the menu
 * click listener); setMenuPosition (the page's …, the list's long press) opens the row's menu
 * (net songs: the download menu, local songs: the song menu, else the default menu) whose item
 * goes to the callback with the row. Row types:
 * 0 local song, 1 net song, 2 letter header.
 */
public class SongListAdapter extends BaseAdapter {

    private static final int TYPE_LOCAL = 0;
    private static final int TYPE_NET = 1;
    private static final int TYPE_HEADER = 2;

    private final Context context;
    private final View.OnClickListener menuClickListener;
    private final ContextMenuCallback callback;
    private final Menu defaultMenu;
    private final Menu songMenu;
    private final Menu downloadMenu;
    private final boolean withLetters;
    private final ArrayList<KGSong> songs = new ArrayList<KGSong>();
    /** The rows: a KGSong or the letter (String) of a header. */
    private final List<Object> rows = new ArrayList<Object>();
    private int clickedPosition = -1;
    private int menuPosition = -1;
    private MenuPopupWindow openMenu;
    private ListView list;

    /** clickListener: the screen's click handler (the rows have no own buttons for it). */
    public SongListAdapter(Context context, SongList songList, View.OnClickListener clickListener,
            View.OnClickListener menuClickListener, ContextMenuCallback callback, Menu defaultMenu, Menu songMenu,
            Menu downloadMenu, int listType) {
        this.context = context;
        this.menuClickListener = menuClickListener;
        this.callback = callback;
        this.defaultMenu = defaultMenu;
        this.songMenu = songMenu;
        this.downloadMenu = downloadMenu;
        this.withLetters = listType == 4;
        setSongList(songList);
    }

    public void setSongList(SongList songList) {
        songs.clear();
        if (songList != null && songList.getSongs() != null) {
            songs.addAll(songList.getSongs());
        }
        rows.clear();
        String letter = null;
        for (KGSong song : songs) {
            if (withLetters) {
                String first = letterOf(song);
                if (!first.equals(letter)) {
                    letter = first;
                    rows.add(letter);
                }
            }
            rows.add(song);
        }
        notifyDataSetChanged();
    }

    /** The upper-case first letter of the song's pinyin name, "#" when it is no letter. */
    private static String letterOf(KGSong song) {
        String pinyin = song.getPinyinName();
        char c = pinyin.length() == 0 ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** The row of the header of this letter, -1 when no song starts with it. */
    public int getLetterPosition(String letter) {
        return rows.indexOf(letter);
    }

    /** The letter of the section the row is in ("" without letters). */
    public String getLetterAt(int position) {
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof String) {
                return (String) rows.get(i);
            }
        }
        return "";
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) instanceof String;
    }

    /** The song of a row, null for a header or a row out of the list. */
    public KGSong getSong(int position) {
        Object row = position >= 0 && position < rows.size() ? rows.get(position) : null;
        return row instanceof KGSong ? (KGSong) row : null;
    }

    /** The song index of a song row (its place among the songs, headers left out). */
    public int getPlayPosition(int position) {
        KGSong song = getSong(position);
        return song == null ? -1 : songs.indexOf(song);
    }

    /** The song at this song index. */
    public KGSong getListItem(int index) {
        return songs.get(index);
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public KGSong[] getSongArray() {
        return songs.toArray(new KGSong[songs.size()]);
    }

    public int getSongCount() {
        return songs.size();
    }

    public void setClickedPosition(int position) {
        clickedPosition = position;
        notifyDataSetChanged();
    }

    /** Marks the song row and opens its menu, as its long press does. */
    public void setMenuPosition(int position) {
        View row = list == null ? null
                : list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        if (row == null || getSong(position) == null || !showRowMenu(row, position, getSong(position))) {
            menuPosition = position;
            notifyDataSetChanged();
        }
    }

    public boolean isMenuOpen() {
        return openMenu != null && openMenu.isShowing();
    }

    public void closeMenu() {
        if (openMenu != null) {
            openMenu.dismiss();
            openMenu = null;
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        KGSong song = getSong(position);
        return song == null ? -1 : song.getId();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= rows.size()) {
            return TYPE_LOCAL;
        }
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        return getSong(position).getType() == 0 ? TYPE_LOCAL : TYPE_NET;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isHeader(position)) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hd2_letter_header, parent, false);
            }
            ((TextView) convertView).setText((String) rows.get(position));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdact_song_list_item, parent, false);
        }
        final KGSong song = getSong(position);
        list = (ListView) parent;
        ((TextView) convertView.findViewById(R.id.hdact_song_name)).setText(song.getDisplayName());
        ((TextView) convertView.findViewById(R.id.hdact_song_singer)).setText(song.getSingerName());
        convertView.setSelected(position == clickedPosition || position == menuPosition);
        View menuButton = convertView.findViewById(R.id.hdact_song_menu);
        menuButton.setTag(position);
        menuButton.setOnClickListener(menuClickListener);
        menuButton.setVisibility(menuClickListener != null ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private boolean showRowMenu(final View row, final int position, KGSong song) {
        Menu menu = song.getType() == 0 ? songMenu : downloadMenu;
        if (menu == null || menu.size() == 0) {
            menu = defaultMenu;
        }
        if (callback == null || menu == null || menu.size() == 0) {
            return false;
        }
        menuPosition = position;
        notifyDataSetChanged();
        openMenu = new MenuPopupWindow(context, new MenuPopupWindow.Callback() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                callback.onMenuItemClick(item, position, row);
            }
        });
        openMenu.showMenuPopup(row, menu);
        return true;
    }
}
