/*
 * Backs the recent-play list with an internal list filled by addData. Two row indexes are kept
 * apart from the data, and both are -1 when unset and reset by clearData. The playing position is
 * found by refreshPlayingPosition and cleared by updatePlayState. The selected position is set by
 * toggleItem or setSelectedPosition. getView reads the parent ListView's choice mode to pick
 * between edit mode, where check boxes mirror the list's checked rows, and normal mode, where the
 * menu button calls the item button listener and then the menu listener.
 */
package com.zaltatro.playerHD.app.mine.recent;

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

import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recent-play list: song name and singer, a mark on the playing song, a check box in
 * edit mode (the ListView's checked rows) and a menu button that opens the row's menu through the
 * page's list delegate.
 */
public class RecentPlayAdapter extends BaseAdapter {

    private final View.OnClickListener itemButtonListener;
    private final ListDelegate.ItemMenuListener menuListener;
    private final Menu itemMenu;

    /**
     * Rows are appended from the lists that are passed in, not kept as those lists, so passing the
     * same list twice shows its songs twice.
     */
    private final List<KGFileForUI> files = new ArrayList<KGFileForUI>();
    private int playingPosition = -1;
    private int selectedPosition = -1;

    /** fragment and selectListener are not used by the rows (the list's checked rows are the selection). */
    public RecentPlayAdapter(Fragment fragment, List<KGFileForUI> files, View.OnClickListener selectListener,
            View.OnClickListener itemButtonListener, ListDelegate.ItemMenuListener menuListener, Menu itemMenu) {
        this.itemButtonListener = itemButtonListener;
        this.menuListener = menuListener;
        this.itemMenu = itemMenu;
        addData(files);
    }

    public void addData(List<KGFileForUI> list) {
        if (list != null) {
            files.addAll(list);
        }
    }

    public void clearData() {
        files.clear();
        playingPosition = -1;
        selectedPosition = -1;
    }

    /** The files shown; the list itself. */
    public List<KGFileForUI> getDatas() {
        // Callers that change this list must refresh the list view themselves.
        return files;
    }

    public int getDataCount() {
        return files.size();
    }

    public KGFileForUI getFileAt(int position) {
        // Out-of-range positions, including the unset value -1, give null instead of throwing.
        return position >= 0 && position < files.size() ? files.get(position) : null;
    }

    public KGFileForUI[] toFileArray() {
        return files.toArray(new KGFileForUI[files.size()]);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public KGFileForUI getItem(int position) {
        return getFileAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row whose menu was opened; opening it again clears the mark. */
    public void toggleItem(int position) {
        // With 3 selected, toggleItem(3) sets -1 and toggleItem(5) sets 5. Unlike
        // setSelectedPosition, this redraws the rows at once.
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    /** The row clicked last. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Marks the row of the song the player plays now. */
    public void refreshPlayingPosition() {
        // The reset comes first so that no row is marked when the playing song is not in the list.
        // If the song appears twice, the first matching row wins. The rows are not redrawn here.
        playingPosition = -1;
        for (int i = 0; i < files.size(); i++) {
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(files.get(i))) {
                playingPosition = i;
                break;
            }
        }
    }

    /** The song with this hash and extension stopped: its row loses the playing mark. */
    public void updatePlayState(String hash, String extName) {
        // getFileAt gives null for -1, so nothing happens when no row is marked. The hash is
        // compared ignoring case, and the extension must also match unless the row has none.
        KGFileForUI playing = getFileAt(playingPosition);
        if (playing != null && hash.equalsIgnoreCase(playing.getHash())
                && (TextUtils.isEmpty(playing.getExtName()) || extName.equalsIgnoreCase(playing.getExtName()))) {
            playingPosition = -1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_pad_bills_item, parent, false);
        KGFileForUI file = files.get(position);
        TextView name = (TextView) view.findViewById(R.id.kg_bills_item_name);
        TextView singer = (TextView) view.findViewById(R.id.kg_bills_item_singer);
        CheckBox check = (CheckBox) view.findViewById(R.id.kg_bills_item_check);
        View playing = view.findViewById(R.id.kg_bills_item_playing);
        final View menu = view.findViewById(R.id.kg_bills_item_menu);

        String songName = file.getDisplayName();
        name.setText(TextUtils.isEmpty(songName) ? file.getMusicName() : songName);
        singer.setText(file.getSinger());
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the mark
        // shows.
        playing.setVisibility(position == playingPosition ? View.VISIBLE : View.INVISIBLE);
        view.setSelected(position == selectedPosition);

        // Edit mode comes from the parent ListView being in multiple-choice mode, not from a flag
        // in the adapter.
        boolean editing = parent instanceof ListView
                && ((ListView) parent).getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        if (editing) {
            ListView list = (ListView) parent;
            // The ListView's checked positions count header views, so the adapter position is
            // shifted by them; row 0 under one header is checked position 1.
            check.setChecked(list.isItemChecked(position + list.getHeaderViewsCount()));
        }
        menu.setVisibility(editing ? View.GONE : View.VISIBLE);
        // A new listener is set on each bind because a recycled view would otherwise keep the
        // position of the row it showed before.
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
