package com.zaltatro.playerHD.app.mine.localmusic.controller;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The song tab of the local music page: the list of local songs, the mark on the playing one,
 * clicks (play the list from the song) and the row menu (play, play next, add to a list, download,
 * song info). The page's message handlers call it with what they loaded.
 */
public class LocalListController {

    /** True while the local list shows songs downloaded since the mine page last cleared the count. */
    public static boolean showingNewDownloads = false;

    private final LocalMusicFragment fragment;
    public final LocalSongAdapter adapter;

    /** The page's list callback (bound through enableListDelegate). */
    public final ListDelegate.ListActionCallback listView = new ListDelegate.ListActionCallback() {
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            playFrom(position);
        }

        @Override
        public void onMenuItemClick(MenuItem item, int position, View view) {
            onSongMenuClick(item.getItemId(), position);
        }
    };

    /** The page's edit mode callback: the song bar gives way to the edit bar. */
    public final EditModeDelegate.EditModeCallback editModeHost = new EditModeDelegate.EditModeCallback() {
        @Override
        public void onEditModeEnter() {
            fragment.findViewById(R.id.tab_song_edit_bar).setVisibility(View.GONE);
        }

        @Override
        public void onEditModeExit() {
            fragment.findViewById(R.id.tab_song_edit_bar).setVisibility(View.VISIBLE);
        }
    };

    public LocalListController(LocalMusicFragment fragment) {
        this.fragment = fragment;
        // the menu listener is the list delegate's, which exists only once the delegates are enabled
        this.adapter = new LocalSongAdapter(new ListDelegate.ItemMenuListener() {
            @Override
            public void onItemMenuClick(int position, View anchor, Menu menu) {
                LocalListController.this.fragment.getListDelegate().getMenuListener()
                        .onItemMenuClick(position, anchor, menu);
            }
        }, ListAdapterFactory.create(fragment.getActivity()));
    }

    public void init() {
        fragment.getListDelegate().setAdapter(adapter);
        fragment.getListDelegate().getListView().setOnScrollListener(fragment.scrollHeadListener);
    }

    private ListView list() {
        return fragment.getListDelegate().getListView();
    }

    // ---- data ----

    /** Songs loaded by the page; an empty list shows the empty page. */
    public void showSongs(LocalSongList songList, boolean computeUI, boolean haveLoc) {
        List<LocalMusic> songs = songList == null ? null : songList.getSongs();
        adapter.setSongs(songs);
        showingNewDownloads = AppConfig.getNewDownloadCount() > 0;
        fragment.hideLoading();
        if (songs == null || songs.isEmpty()) {
            fragment.showContent();
            return;
        }
        fragment.hideEmptyView();
        fragment.contentView.setVisibility(View.VISIBLE);
        if (fragment.currentTab == LocalMusicFragment.TAB_SONG) {
            show();
        }
        if (computeUI) {
            list().setSelection(0);
        }
        if (haveLoc) {
            locatePlayingSong();
        }
    }

    public void updateSongs(ArrayList songs) {
        adapter.setSongs(songs);
        fragment.scanLocalMusic();
    }

    /** The list changed: the playing mark is looked up again (and the rows redrawn when asked). */
    public void refreshList(boolean redraw) {
        if (redraw) {
            adapter.notifyDataSetChanged();
        }
        fragment.scanLocalMusic();
    }

    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    /** The local songs were read again: they are shown. */
    public void onLocalAudioChanged() {
        fragment.showLocalSongs(LocalAudioManager.localMusicList, false, false);
    }

    public void onSongRenamed(long audioId, String name) {
        for (LocalMusic song : adapter.getSongs()) {
            if (song.getAudioId() == audioId) {
                song.setDisplayName(name);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void onPlaylistCleared() {
        clearPlayingMark();
    }

    // ---- playing mark ----

    /** Position of the playing song in the list, -1 when it is not there (kept on the page). */
    public int getPlayingPosition() {
        List<LocalMusic> songs = new ArrayList<LocalMusic>(adapter.getSongs());
        int position = -1;
        for (int i = 0; i < songs.size(); i++) {
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(songs.get(i))) {
                position = i;
                break;
            }
        }
        fragment.playingPosition = position;
        return position;
    }

    public void markPlayingItem() {
        adapter.setPlayingPosition(fragment.playingPosition);
    }

    public void clearPlayingMark() {
        adapter.setPlayingPosition(-1);
    }

    /** The song with this hash stopped: its row loses the mark. */
    public void onPlayStopped(String hash, String extName) {
        LocalMusic playing = adapter.getItem(adapter.getPlayingPosition());
        if (playing != null && hash != null && hash.equalsIgnoreCase(playing.getHashValue())) {
            clearPlayingMark();
        }
    }

    public void locatePlayingSong() {
        fragment.locatePlaying(false);
    }

    // ---- tab ----

    public void show() {
        list().setVisibility(View.VISIBLE);
        fragment.findViewById(R.id.tab_song_edit_bar).setVisibility(View.VISIBLE);
        fragment.scrollHeadListener.setListViewVisibility(true);
    }

    public void hide() {
        list().setVisibility(View.GONE);
        fragment.findViewById(R.id.tab_song_edit_bar).setVisibility(View.GONE);
        fragment.scrollHeadListener.setListViewVisibility(false);
    }

    /** The empty page went: the song bar comes back when there are songs on the song tab. */
    public void onEmptyViewHidden() {
        if (adapter.getCount() > 0 && fragment.currentTab == LocalMusicFragment.TAB_SONG) {
            fragment.findViewById(R.id.tab_song_edit_bar).setVisibility(View.VISIBLE);
        }
    }

    public void onFragmentResume() {
        fragment.scanLocalMusic();
    }

    public void release() {
        adapter.setSongs(null);
        showingNewDownloads = false;
    }

    // ---- actions ----

    private KGFile[] toFiles(List<LocalMusic> songs) {
        KGFile[] files = new KGFile[songs.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = songs.get(i).getKGFile();
            if (files[i] != null) {
                files[i].setSourcePath(fragment.getIdentifier());
            }
        }
        return files;
    }

    /** The whole list becomes the queue, starting at the song. */
    public void playFrom(int position) {
        List<LocalMusic> songs = adapter.getSongs();
        if (position < 0 || position >= songs.size()) {
            return;
        }
        PlaybackServiceUtil.playAll(AppContextHolder.getInstance().getContext(), toFiles(songs), position, -1L);
        fragment.playingPosition = position;
        adapter.setPlayingPosition(position);
    }

    private void onSongMenuClick(int itemId, int position) {
        LocalMusic song = adapter.getItem(position);
        if (song == null) {
            return;
        }
        if (itemId == R.id.context_menu_play) {
            playFrom(position);
        } else if (itemId == R.id.context_menu_add_to_next_play) {
            PlaybackServiceUtil.insertPlay(AppContextHolder.getInstance().getContext(), song.getKGFile(), false);
            if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                fragment.showToast(R.string.insert_play_tips);
            }
        } else if (itemId == R.id.context_menu_add_to_list) {
            CommonActionHelper.addToPlaylist(fragment.getActivity(), song.toKGSong(), -1);
        } else if (itemId == R.id.context_menu_download) {
            // the page looks the song up on the net (back message 2) and downloads what it finds
            fragment.showProgressDialog();
            fragment.sendHandler(fragment.getBackProcessHandler(), 2, song);
        } else if (itemId == R.id.context_menu_song_info) {
            CommonActionHelper.showSongInfo(song, fragment);
        }
    }
}
