/*
 * Lets the user tick local songs and add them to the playlist whose id arrives in the fragment
 * arguments. A background thread loads the local library in the sort order chosen in settings. It
 * then keeps only the most complete copy from each run of same-name songs, and posts message 3 so
 * the adapter is built on the handler's thread. Ticked rows live in the static AppSettings
 * selection, which row taps, the select-all box and the confirm button all read. That selection is
 * cleared on confirm, on select-all and when the view is destroyed. Confirming hands the chosen
 * songs to CloudPlaylistManager, whose callback drives the success or failure messages.
 */
package com.zaltatro.android.mymusic.playlist;

import com.zaltatro.playerHD.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.mymusic.FavAudioListFragment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.playerHD.base.frame.base.fragment.ListActionCallback;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddToPlaylistFragment extends PageDialogFragment {

    /**
     * Written by the loader thread and read on the UI side only after message 3 arrives; stays
     * null if the library query returns nothing.
     */
    private List<LocalMusic> localMusics;
    private LocalMusicSelectAdapter songAdapter;
    private int playlistId;
    private String playlistName;
    private Button confirmButton;
    private TextView countText;
    private TextView emptyText;
    private CheckBox selectAllBox;
    private TextView allSelectedText;
    /**
     * Kept so the same arguments can be passed on to the list fragment opened by message 5.
     */
    private Bundle fragmentArgs;
    /**
     * Chooses which fragment message 5 opens: the favourites list when true, otherwise the cloud
     * music list.
     */
    private boolean fromFavFragment = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_music_select_activity, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        emptyText = (TextView) findViewById(R.id.local_list_empty);
        findViewById(R.id.select_loading_bar).setVisibility(View.VISIBLE);
        emptyText.setText(R.string.download_loading_list);
        allSelectedText = (TextView) findViewById(R.id.select_all_text);
        enableListDelegate(new ListActionCallback() {

            @Override
            public void onListItemSelected(int pos) {

            }

            @Override
            public boolean onListItemLongClick(int pos) {
                return false;
            }

            @Override
            public void onContextMenuItemClick(MenuItem item, int menuId, View parentView) {

            }

            @Override
            public void onListItemClick(ListView parent, View view, int position, long id) {
                // Rows the adapter has flagged are locked: a tap does nothing and they stay out of
                // the AppSettings selection.
                if (songAdapter.getSelectedFlags()[position]) {
                    return;
                }
                CheckBox cb = ((CheckBox) view.findViewById(R.id.cb_del_cloud));
                // The checkbox's state before the toggle decides the action, so AppSettings is
                // updated first and the view is flipped afterwards to match.
                if (cb.isChecked()) {
                    AppSettings.unselect(position, id);
                } else {
                    AppSettings.select(position, id);
                }

                cb.toggle();
                countText.setText(getString(R.string.local_music_count, songAdapter.getCount(), getSelectedCount()));
                // The select-all box follows the count: it is ticked only when every row is
                // counted as selected.
                if (songAdapter.getCount() == getSelectedCount()) {
                    selectAllBox.setChecked(true);
                } else {
                    selectAllBox.setChecked(false);
                }
            }

        });
        enableTitleDelegate(null);
        initDelegates();
        initButtons();
        getTitleDelegate().setTitle(getContext().getString(R.string.select_music));
        getTitleDelegate().setBackVisible(false);
        fragmentArgs = getArguments();
        // Defaults to 0 when no id was passed; getArguments() is used without a null check, so
        // arguments must always be supplied.
        playlistId = getArguments().getInt("playlist_id", 0);
        playlistName = getArguments().getString("playlist_name");
        if (getArguments().containsKey("from_fav_fragment")) {
            fromFavFragment = getArguments().getBoolean("from_fav_fragment");
        }
        getListDelegate().getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Called before the loader thread starts, which later calls waitForFragmentFirstStart
        // before posting message 3.
        setInvokeFragmentFirstStartBySelf();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Sort type 0 loads by time; any other value loads by file name, and a null song
                // list from that query leaves localMusics null.
                if (SettingManager.getInstance().getLocalMusicSortType() == 0) {
                    localMusics = LocalMusicDao.getAudioFromKGSongsSortedByTime();
                } else {
                    LocalSongList localSongList = LocalMusicDao
                            .getAudioFromKGSongsSortedByFileName();
                    if (localSongList != null) {
                        localMusics = localSongList.getMusics();
                    }
                }
                // When nothing loaded, no message is posted, so the loading bar and loading text
                // stay on screen.
                if (localMusics != null) {
                    localMusics = filterSameNameMusics(localMusics);
                    waitForFragmentFirstStart();
                    uiHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Combines the AppSettings selection with the rows the adapter counts as selected.
     */
    private int getSelectedCount() {
        int unselectable = AppSettings.getSelectedCount();
        // When the two counts add up to more than the list size, the sum would count some rows
        // twice. The code then starts from the AppSettings count, subtracts one for each row
        // flagged in the adapter, and adds the adapter's count back. For example, 10 songs with 6
        // in AppSettings and an adapter count of 5 over 5 flags gives 6 − 5 + 5 = 6.
        if (unselectable + songAdapter.getSelectedCount() > localMusics.size()) {
            int count = AppSettings.getSelectedCount();
            int len = localMusics.size();
            for (int i = 0; i < len; i++) {
                if (songAdapter.getSelectedFlags()[i]) {
                    --count;
                }
            }
            count += songAdapter.getSelectedCount();
            return count;
        } else {
            return AppSettings.getSelectedCount() + songAdapter.getSelectedCount();
        }

    }
    
    @Override
	public void onFragmentFirstStart() {
    	super.onFragmentFirstStart();		
	}

    private void initSongAdapter() {
    	// Message 3 can arrive after the fragment was detached, so views and resources are only
    	// touched while it is still added.
    	if(isAdded()){
	        countText = (TextView) findViewById(R.id.local_music_count);
	        // The selected count starts at 0 because the adapter does not exist yet.
	        countText.setText(getString(R.string.local_music_count, localMusics.size(), 0));
	        songAdapter = new LocalMusicSelectAdapter(getActivity(), localMusics, new LocalMusicSelectAdapter.SelectionCallback() {
	
	            @Override
	            public void onSelectedCountChanged(final int selectedCount) {
	                // Adapter callbacks only post to uiHandler, so the view updates run on the
	                // handler's looper thread and are skipped once the activity is gone.
	                if (uiHandler != null && songAdapter != null && getActivity() != null) {
	                    uiHandler.post(new Runnable() {
	
	                        @Override
	                        public void run() {
	                            countText.setText(getString(R.string.local_music_count, localMusics.size(), selectedCount));
	                        }
	                    });
	                }
	            }
	
	            @Override
	            public void onAllSelected() {
	                if (uiHandler != null && songAdapter != null && getActivity() != null) {
	                    uiHandler.post(new Runnable() {
	
	                        @Override
	                        public void run() {
	                            // Once the adapter reports every row selected, the select-all box
	                            // is greyed and made unclickable, as there is nothing left to
	                            // tick.
	                            selectAllBox.setBackgroundResource(R.drawable.checkbox_normal);
	                            selectAllBox.setClickable(false);
	                            allSelectedText.setTextColor(getResources().getColor(R.color.black_a30));
	                        }
	                    });
	                }
	
	            }
	        });
	        new Thread(new Runnable() {
	
	            @Override
	            public void run() {
	                if (uiHandler != null && songAdapter != null && getActivity() != null) {
	                	// The playlist id is handed to the adapter off the UI thread; only the
	                	// setAdapter call and the view changes are posted back.
	                	songAdapter.setPlaylistId(playlistId);
	                    uiHandler.post(new Runnable() {
	
	                        @Override
	                        public void run() {
	                            getListDelegate().setAdapter(songAdapter);
	                            if (songAdapter != null) {
	                                songAdapter.notifyDataSetChanged();
	                            }
	                            // With rows to show, the panel holding the loading bar and empty
	                            // text is hidden. With no rows, the panel stays visible and
	                            // switches from loading to the empty message.
	                            if (songAdapter != null && songAdapter.getCount() > 0) {
	                                findViewById(R.id.panel).setVisibility(View.INVISIBLE);
	                            } else {
	                                emptyText.setText(R.string.local_music_empty);
	                                findViewById(R.id.select_loading_bar)
	                                        .setVisibility(View.GONE);
	                                findViewById(R.id.panel).setVisibility(View.VISIBLE);
	                            }
	                        }
	                    });
	                }
	            }
	        }).start();
    	}
    }

    private void initButtons() {
        confirmButton = (Button) findViewById(R.id.local_music_select_confirm);
        selectAllBox = (CheckBox) findViewById(R.id.select_all_radio);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty selection skips the add and moves straight on through message 5.
                if (AppSettings.isSelectionEmpty()) {
                    uiHandler.sendEmptyMessage(5);
                } else {
                    showProgressDialog();
                    confirmButton.setClickable(false);
                    // The stored positions index the adapter's rows, which come from the
                    // deduplicated localMusics list.
                    int[] positions = AppSettings.getSelectedPositions();
                    ArrayList<LocalMusic> songs = new ArrayList<LocalMusic>();
                    for (int i = 0; i < positions.length; i++) {
                        LocalMusic tempsong = songAdapter.getItem(positions[i]);
                        songs.add(tempsong);
                    }
                    Playlist pl = PlaylistDao2.getPlaylist(playlistId);
                    // The callback clears the selection and posts message 1 on success or message
                    // 4 on failure, which re-enables this button.
                    CloudPlaylistManager.getInstance().addMusicsToPlaylist(getContext(), songs, pl, false, true, new CloudPlaylistManager.OperationCallback() {

                        @Override
                        public void onOperationFinished(boolean operatedOK, boolean isNeedGetmorePlaylist) {
                            AppSettings.clearSelection();
                            if (operatedOK) {
                                uiHandler.sendEmptyMessage(1);
                            } else {
                                uiHandler.sendEmptyMessage(4);

                            }
                        }
                    });

                    // Message 5 is sent as soon as the add has been started, without waiting for
                    // its callback.
                    uiHandler.sendEmptyMessage(5);
                }
            }
        });
        selectAllBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any existing selection is wiped first, so unticking the box leaves nothing
                // selected.
                AppSettings.clearSelection();
                if (selectAllBox.isChecked()) {
                    // Flagged rows are left out. Because positions[i] ≥ i, the in-place move below
                    // never reads a slot it has already overwritten. For example, with 4 songs and
                    // row 1 flagged, positions are [0,2,3] and ids become [id0,id2,id3,id3].
                    int[] positions = getSelectablePositions(localMusics);
                    long[] ids = getMusicIds(localMusics);
                    // Positions and ids go side by side, so each id moves next to its position.
                    for (int i = 0; i < positions.length; i++) {
                        ids[i] = ids[positions[i]];
                    }
                    AppSettings.selectAll(positions, ids);
                }
                if (countText != null) {
                    countText.setText(getString(R.string.local_music_count, songAdapter.getCount(), getSelectedCount()));
                }
                getListDelegate().refreshAdapter(songAdapter);
            }
        });
    }

    /**
     * Returns ids in list order, so ids[i] belongs to musics.get(i); a null or empty list gives an
     * empty array.
     */
    private long[] getMusicIds(List<LocalMusic> musics) {
        if (musics != null && musics.size() > 0) {
            int len = musics.size();
            long[] ids = new long[len];
            for (int i = 0; i < len; i++) {
                ids[i] = musics.get(i).getId();
            }
            return ids;
        } else
            return new long[] {};
    }

    /**
     * Collects, in ascending order, the indexes of rows the adapter has not flagged, then trims
     * the array to that count. A null or empty list, or no adapter yet, gives an empty array.
     */
    private int[] getSelectablePositions(List<LocalMusic> musics) {
        if (musics != null && musics.size() > 0 && songAdapter != null) {
            int len = musics.size();
            int[] ids = new int[len];
            int count = 0;
            for (int i = 0; i < len; i++) {
                if (songAdapter != null && !songAdapter.getSelectedFlags()[i]) {
                    ids[count++] = i;
                }
            }
            return Arrays.copyOf(ids, count);
        } else
            return new int[] {};
    }

    /**
     * Message codes: 1 is add succeeded (broadcast updates and close), 2 is failure toast and
     * close, 3 is build the adapter after loading, 4 is add failed (keep the page open) and 5 is
     * open the previous list fragment.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendBroadcast(new Intent("com.zaltatro.playerHD.update_playlist"));
                    // The second broadcast carries the playlist id and name, so receivers can tell
                    // which playlist changed.
                    sendBroadcast(new Intent("com.zaltatro.playerHD.update_playlist_audio").putExtra("playlist_id",
                            playlistId).putExtra("playlist_name", playlistName));
                    dismissProgressDialog();
                    showToast(R.string.add_playlist_succ);
                    finish();
                    break;
                case 2: // 添加失败提示
                    showToast(R.string.add_playlist_fail);
                    finish();
                    break;
                case 3: // 初始化歌曲列表
                    initSongAdapter();
                    break;
                case 4:
                    dismissProgressDialog();
                    showToast(R.string.add_playlist_fail);
                    confirmButton.setClickable(true);
                    break;
                case 5:
                    if (fromFavFragment) {
                        startFragmentFromRecent(FavAudioListFragment.class, fragmentArgs);
                    } else {
                        startFragmentFromRecent(MyCloudMusicListFragment.class, fragmentArgs);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages and posted runnables so none of them touch views after
        // destruction. AppSettings is static, so clearing it keeps this selection from leaking
        // into the next screen.
        uiHandler.removeCallbacksAndMessages(null);
        AppSettings.clearSelection();
    }

    /**
     * Only adjacent songs are merged, because a song joins the current run only if it matches a
     * song already in that run. For example, A, A′, B, A″ gives best(A, A′), then B, then A″ on
     * its own. The last run is added after the loop, and an empty list returns an empty list.
     */
    private List<LocalMusic> filterSameNameMusics(List<LocalMusic> arg) {
        if (arg == null) {
            return null;
        } else {
            List<LocalMusic> musicsToshow = new ArrayList<LocalMusic>();
            List<LocalMusic> musicsWithSameName = new ArrayList<LocalMusic>();
            for (int i = 0; i < arg.size(); ++i) {
                LocalMusic oriMusic = arg.get(i);
                if (musicsWithSameName.size() != 0) {
                    boolean isSameName = false;
                    for (LocalMusic music : musicsWithSameName) {
                        String musicNameNew = oriMusic.getDisplayName();
                        String musicName = music.getDisplayName();
                        if (LocalMusic.isSameName(musicName, musicNameNew)) {
                            isSameName = true;
                            break;
                        }
                    }
                    if (isSameName) {
                        musicsWithSameName.add(oriMusic);
                    } else {
                        // In debug builds the grouping checks throw IllegalStateException instead
                        // of carrying on.
                        if (LogUtil.isDebug() && musicsWithSameName.size() == 0) {
                            throw new IllegalStateException(
                                    "selectMusicToShow in AddToPalyListFragment, wrong implementation");
                        }
                        LocalMusic bestMusic = pickBestMusic(musicsWithSameName);
                        if (LogUtil.isDebug() && bestMusic == null) {
                            throw new IllegalStateException(
                                    "null best music, wrong implementation, in AddToPlaylistFragment");
                        }
                        musicsToshow.add(bestMusic);
                        musicsWithSameName.clear();
                        musicsWithSameName.add(oriMusic);
                    }
                } else {
                    musicsWithSameName.add(oriMusic);
                }
            }
            if (musicsWithSameName.size() != 0) {
                LocalMusic bestMusic = pickBestMusic(musicsWithSameName);
                musicsToshow.add(bestMusic);
            }
            return musicsToshow;
        }
    }

    // 同名歌曲中选出信息最完整的一首
    private LocalMusic pickBestMusic(List<LocalMusic> musics) {
        // Each song scores 0 to 4, one point per non-empty hash, album, singer and track field.
        // The strict > keeps the earliest song on a tie, and starting at −1 means the first song
        // is always taken unless the list is empty, which returns null.
        int bestScore = -1;
        LocalMusic bestMusic = null;
        for (LocalMusic localMusic : musics) {
            int score = 0;
            if (!TextUtils.isEmpty(localMusic.getHashValue())) {
                ++score;
            }
            if (!TextUtils.isEmpty(localMusic.getAlbumName())) {
                ++score;
            }
            if (!TextUtils.isEmpty(localMusic.getSingerName())) {
                ++score;
            }
            if (!TextUtils.isEmpty(localMusic.getTrackName())) {
                ++score;
            }
            if (score > bestScore) {
                bestScore = score;
                bestMusic = localMusic;
            }
        }
        return bestMusic;
    }
    
    /**
     * This page always reports that it has no playing bar.
     */
    public boolean hasPlayingBar() {
		return false;
	}
    
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // The footer background is refreshed from SkinManager each time the skin colour changes.
        findViewById(R.id.footer).setBackgroundDrawable(SkinManager.getBackgroundDrawable());
    }
}
