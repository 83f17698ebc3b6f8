/*
 * Adapter for the song lists of the net pages, keeping its own copy of the songs and two row
 * indexes: playingIndex, the row with the playing mark, and selectedPosition, the row drawn
 * selected. setSongs and addSongs change the copy, and then refreshPlayingState looks up the
 * playback service's current song by hash, which also redraws. Edit mode is not a field: getView
 * reads it from the parent ListView's choice mode and takes each check box state from the
 * ListView's checked items.
 */
package com.zaltatro.playerHD.app.netmusic.bills.adapter;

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

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a song list of the net pages (bills, ranks, albums, singers): name and singer, a mark on
 * the playing song, a check box in edit mode (the ListView's checked rows) and a menu button that
 * opens the row's menu through the page's list delegate.
 */
public class BillsAdapter extends BaseAdapter {

    private final Fragment fragment;
    private final boolean showCheckBox;
    private final ListDelegate.ItemMenuListener menuListener;
    private final View.OnClickListener itemButtonListener;
    private final Menu itemMenu;

    /**
     * Filled by copying, so later changes to a list handed in do not change what is shown.
     */
    private final List<KGSong> songs = new ArrayList<KGSong>();
    /**
     * -1 means no row; every method here that replaces or empties songs resets or recomputes it.
     */
    private int playingIndex = -1;
    private int selectedPosition = -1;
    private boolean showPlayingMark = true;
    /** Until the first songs arrive no playing mark is drawn. */
    private boolean preloadMode;
    /** Local playlist the shown songs were saved to, -1 when none. */
    private long localPlaylistId = -1;

    public BillsAdapter(Fragment fragment, boolean showCheckBox, List<KGSong> songs,
            ListDelegate.ItemMenuListener menuListener, View.OnClickListener itemButtonListener, Menu itemMenu) {
        this.fragment = fragment;
        this.showCheckBox = showCheckBox;
        this.menuListener = menuListener;
        this.itemButtonListener = itemButtonListener;
        this.itemMenu = itemMenu;
        if (songs != null) {
            this.songs.addAll(songs);
        }
    }

    /** Starts empty, with nothing playing or selected. */
    public void init() {
        songs.clear();
        playingIndex = -1;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void initialize() {
        init();
    }

    public void release() {
        // Unlike clear, this keeps selectedPosition and does not notify the list.
        songs.clear();
        playingIndex = -1;
    }

    // ---- data ----

    public void setSongs(List<KGSong> list) {
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        // Leaving preload mode here lets the playing mark show once songs arrive, even when the
        // list given is empty.
        preloadMode = false;
        refreshPlayingState();
    }

    public void addSongs(List<KGSong> list) {
        if (list != null) {
            songs.addAll(list);
        }
        preloadMode = false;
        refreshPlayingState();
    }

    public void addData(List<KGSong> list) {
        addSongs(list);
    }

    public void clear() {
        songs.clear();
        playingIndex = -1;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /** The songs shown; the list itself, so marks set on its songs show on the next redraw. */
    public List<KGSong> getSongs() {
        return songs;
    }

    public List<KGSong> getSongList() {
        return songs;
    }

    public List<KGSong> getDatas() {
        return songs;
    }

    public List<KGSong> getItems() {
        return songs;
    }

    public KGSong[] getSongArray() {
        // A snapshot: later changes to the songs do not reach the returned array.
        return songs.toArray(new KGSong[songs.size()]);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public KGSong getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        return position >= 0 && position < songs.size() ? songs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // ---- playing and selection marks ----

    public void setShowPlayingMark(boolean show) {
        showPlayingMark = show;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the mark stays hidden from the next redraw until setSongs or addSongs.
     */
    public void setPreloadMode() {
        preloadMode = true;
    }

    public void setPlayingIndex(int index) {
        playingIndex = index;
        notifyDataSetChanged();
    }

    public void markPlayed(int index) {
        setPlayingIndex(index);
    }

    /** Marks the row of the playing song, found by its hash. */
    public void refreshPlayingState() {
        KGSong current = PlaybackServiceUtil.getCurKGSong();
        // No current song, or a hash that matches no row, leaves no row marked.
        playingIndex = current == null ? -1 : indexOfHash(current.getHash());
        notifyDataSetChanged();
    }

    public void updatePlayingSong(String hash, String extName) {
        playingIndex = indexOfHash(hash);
        notifyDataSetChanged();
    }

    /** The song with this hash stopped: its row loses the playing mark. */
    public void markStopped(String hash, String extName) {
        // Clears only when the stopped song is the marked row: with playingIndex 3 and the hash
        // first found at row 3 the mark goes; if it is found at row 5 or not at all, nothing
        // changes.
        if (playingIndex >= 0 && playingIndex == indexOfHash(hash)) {
            playingIndex = -1;
            notifyDataSetChanged();
        }
    }

    private int indexOfHash(String hash) {
        // Null or empty hashes match nothing; otherwise the first row whose hash equals it
        // ignoring case wins, so with duplicate songs only the first can be found.
        if (TextUtils.isEmpty(hash)) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            if (hash.equalsIgnoreCase(songs.get(i).getHash())) {
                return i;
            }
        }
        return -1;
    }

    /** The row whose menu is open. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setLocalPlaylistId(long playlistId) {
        localPlaylistId = playlistId;
    }

    // ---- rows ----

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_pad_bills_item, parent, false);
        KGSong song = songs.get(position);
        TextView name = (TextView) view.findViewById(R.id.kg_bills_item_name);
        TextView singer = (TextView) view.findViewById(R.id.kg_bills_item_singer);
        CheckBox check = (CheckBox) view.findViewById(R.id.kg_bills_item_check);
        View playing = view.findViewById(R.id.kg_bills_item_playing);
        final View menu = view.findViewById(R.id.kg_bills_item_menu);

        String songName = song.getSongName();
        // Songs without a song name fall back to the display name.
        name.setText(TextUtils.isEmpty(songName) ? song.getDisplayName() : songName);
        singer.setText(song.getSingerName());
        // The mark needs all three: marks enabled, preload over, and this row being playingIndex;
        // INVISIBLE keeps the row's layout the same either way.
        playing.setVisibility(showPlayingMark && !preloadMode && position == playingIndex
                ? View.VISIBLE : View.INVISIBLE);
        view.setSelected(position == selectedPosition);

        // Edit mode is read from the parent on each bind, so switching the ListView to multiple
        // choice and redrawing is enough to show the check boxes when showCheckBox is set.
        boolean editing = parent instanceof ListView
                && ((ListView) parent).getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
        check.setVisibility(showCheckBox && editing ? View.VISIBLE : View.GONE);
        if (editing) {
            ListView list = (ListView) parent;
            // ListView counts header rows in its checked positions and the adapter does not: with
            // one header, row 0 is checked item 1.
            check.setChecked(list.isItemChecked(position + list.getHeaderViewsCount()));
        }
        menu.setVisibility(editing ? View.GONE : View.VISIBLE);
        // A new listener is set on each bind so a recycled row's button reports its current
        // position, not the one it was made for; it calls the item button listener first, then the
        // menu listener.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemButtonListener != null) {
                    itemButtonListener.onClick(v);
                }
                if (menuListener != null) {
                    menuListener.onItemMenuClick(position, menu, itemMenu);
                }
            }
        });
        return view;
    }
}
