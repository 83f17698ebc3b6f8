/*
 * Keeps its own copy of the song list and fills each row from it, deciding on every bind whether
 * the row is in edit mode by reading the parent ListView's choice mode, so switching the list to
 * multiple choice and refreshing is enough to swap menu buttons for check boxes. The playing mark
 * follows playingPosition, which setSongs resets and setPlayingPosition moves; both call
 * notifyDataSetChanged so visible rows redraw.
 */
package com.zaltatro.playerHD.app.mine.localmusic.controller;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the local song list: name and singer, a mark on the playing song, a check box in edit
 * mode (the ListView's checked rows) and a menu button that opens the row's menu through the
 * page's list delegate.
 */
public class LocalSongAdapter extends BaseAdapter {

    /**
     * May be null, in which case menu button clicks do nothing.
     */
    private final ListDelegate.ItemMenuListener menuListener;
    /**
     * Handed unchanged to the listener with every menu click.
     */
    private final Menu itemMenu;
    private final List<LocalMusic> songs = new ArrayList<LocalMusic>();
    /**
     * -1 marks no row; any value outside 0..count-1 likewise marks none.
     */
    private int playingPosition = -1;

    public LocalSongAdapter(ListDelegate.ItemMenuListener menuListener, Menu itemMenu) {
        this.menuListener = menuListener;
        this.itemMenu = itemMenu;
    }

    public void setSongs(List<LocalMusic> list) {
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        // Reset because the old index pointed into the previous list.
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /** The songs shown; the list itself. */
    public List<LocalMusic> getSongs() {
        return songs;
    }

    public void setPlayingPosition(int position) {
        playingPosition = position;
        notifyDataSetChanged();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public LocalMusic getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < songs.size() ? songs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set on each bind to leave nothing from
        // the row's previous song.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_pad_local_song_item, parent, false);
        LocalMusic song = songs.get(position);
        TextView name = (TextView) view.findViewById(R.id.kg_bills_item_name);
        TextView singer = (TextView) view.findViewById(R.id.kg_bills_item_singer);
        CheckBox check = (CheckBox) view.findViewById(R.id.kg_bills_item_check);
        View playing = view.findViewById(R.id.kg_bills_item_playing);
        final View menu = view.findViewById(R.id.kg_bills_item_menu);

        String displayName = song.getDisplayName();
        // A null or empty display name falls back to the file path.
        name.setText(TextUtils.isEmpty(displayName) ? song.getFilePath() : displayName);
        singer.setText(song.getArtistName());
        // INVISIBLE rather than GONE keeps the mark's space, so the text does not shift when the
        // mark moves.
        playing.setVisibility(position == playingPosition ? View.VISIBLE : View.INVISIBLE);

        boolean editing = parent instanceof ListView
                && ((ListView) parent).getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        if (editing) {
            ListView list = (ListView) parent;
            // ListView positions count header views and adapter positions do not: with one header,
            // adapter row 0 reads the checked state of list position 1.
            check.setChecked(list.isItemChecked(position + list.getHeaderViewsCount()));
        }
        menu.setVisibility(editing ? View.GONE : View.VISIBLE);
        // Replaced on each bind, so the captured position and menu view belong to the song now in
        // this row.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onItemMenuClick(position, menu, itemMenu);
                }
            }
        });
        return view;
    }
}
