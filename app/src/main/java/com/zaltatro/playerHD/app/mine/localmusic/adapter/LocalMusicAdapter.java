package com.zaltatro.playerHD.app.mine.localmusic.adapter;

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

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a tablet local song list (the songs of a LocalSongList, in list order; the list has no
 * index rows, so a row position is the song's index): name and singer, a mark on the playing and
 * on the clicked song, a "local" mark when asked, a check box in edit mode and a menu button that
 * opens the row's menu through the page's list delegate (the row with the open menu is marked).
 */
public class LocalMusicAdapter extends BaseAdapter {

    private ListDelegate.ItemMenuListener menuListener;
    private final Menu itemMenu;
    private LocalSongList datas = new LocalSongList();
    private boolean showLocalIcon;
    private int playingPosition = -1;
    private int clickedPosition = -1;
    private int menuPosition = -1;

    /** fragment and activityIndex are not used by the rows. */
    public LocalMusicAdapter(Fragment fragment, LocalSongList datas, ListDelegate.ItemMenuListener menuListener,
            Menu itemMenu, int activityIndex, boolean showLocalIcon) {
        this.menuListener = menuListener;
        this.itemMenu = itemMenu;
        this.showLocalIcon = showLocalIcon;
        setDatas(datas);
    }

    public void setListener(ListDelegate.ItemMenuListener listener) {
        menuListener = listener;
    }

    // ---- data ----

    public void setDatas(LocalSongList datas) {
        this.datas = datas != null ? datas : new LocalSongList();
        updatePlayingSong();
        notifyDataSetChanged();
    }

    public LocalSongList getDatas() {
        return datas;
    }

    /** The rows' songs. */
    public List<LocalMusic> getListItems() {
        List<LocalMusic> items = datas.getListItems();
        return items != null ? items : new ArrayList<LocalMusic>();
    }

    public ArrayList<LocalMusic> getSongs() {
        return new ArrayList<LocalMusic>(getListItems());
    }

    public LocalMusic[] getSongArray() {
        List<LocalMusic> items = getListItems();
        return items.toArray(new LocalMusic[items.size()]);
    }

    public int getSongCount() {
        return getListItems().size();
    }

    /** The song of the row, null for a row that holds none. */
    public LocalMusic getSong(int position) {
        List<LocalMusic> items = getListItems();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public LocalMusic getSongByIndex(int index) {
        return getSong(index);
    }

    public boolean isIndexItem(int position) {
        return getSong(position) == null;
    }

    public int toDataIndex(int listPosition) {
        return listPosition;
    }

    public int toListPosition(int dataIndex) {
        return dataIndex;
    }

    /**
     * Row positions of the songs with these ids (idType 2: audio ids, else file ids); -1 for an id
     * no row holds.
     */
    public int[] findPositions(long[] ids, int idType) {
        if (ids == null) {
            return new int[0];
        }
        List<LocalMusic> items = getListItems();
        int[] positions = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            positions[i] = -1;
            for (int j = 0; j < items.size(); j++) {
                long id = idType == 2 ? items.get(j).getAudioId() : items.get(j).getFileId();
                if (id == ids[i]) {
                    positions[i] = j;
                    break;
                }
            }
        }
        return positions;
    }

    // ---- marks ----

    public void setShowLocalIcon(boolean show) {
        showLocalIcon = show;
    }

    public void setClickedPosition(int position) {
        clickedPosition = position;
    }

    /** Opens (or, for the row already open, closes) the row's menu mark. */
    public void toggleItemMenu(int position) {
        menuPosition = menuPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    public void closeItemMenu() {
        if (menuPosition != -1) {
            menuPosition = -1;
            notifyDataSetChanged();
        }
    }

    /** The marks go back to none (nothing clicked, no menu open). */
    public void resetItems() {
        clickedPosition = -1;
        menuPosition = -1;
    }

    /** Looks up the row of the song the player plays now. */
    public void updatePlayingSong() {
        playingPosition = -1;
        List<LocalMusic> items = getListItems();
        for (int i = 0; i < items.size(); i++) {
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(items.get(i).getKGFile())) {
                playingPosition = i;
                break;
            }
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /** The song with this hash stopped: its row loses the playing mark. */
    public void setStopState(String hash, String extName) {
        LocalMusic playing = getSong(playingPosition);
        if (playing != null && hash.equalsIgnoreCase(playing.getHashValue())) {
            playingPosition = -1;
        }
    }

    // ---- rows ----

    @Override
    public int getCount() {
        return getSongCount();
    }

    @Override
    public LocalMusic getItem(int position) {
        return getSong(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_pad_local_song_item, parent, false);
        LocalMusic song = getSong(position);
        TextView name = (TextView) view.findViewById(R.id.kg_bills_item_name);
        TextView singer = (TextView) view.findViewById(R.id.kg_bills_item_singer);
        CheckBox check = (CheckBox) view.findViewById(R.id.kg_bills_item_check);
        View playing = view.findViewById(R.id.kg_bills_item_playing);
        final View menu = view.findViewById(R.id.kg_bills_item_menu);

        String displayName = song.getDisplayName();
        name.setText(TextUtils.isEmpty(displayName) ? song.getFilePath() : displayName);
        String artist = song.getArtistName();
        singer.setText(showLocalIcon ? parent.getContext().getString(R.string.kg_hdmine_local_mark, artist) : artist);
        playing.setVisibility(position == playingPosition ? View.VISIBLE : View.INVISIBLE);
        view.setSelected(position == clickedPosition || position == menuPosition);

        boolean editing = parent instanceof ListView
                && ((ListView) parent).getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        if (editing) {
            ListView list = (ListView) parent;
            check.setChecked(list.isItemChecked(position + list.getHeaderViewsCount()));
        }
        menu.setVisibility(editing ? View.GONE : View.VISIBLE);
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
