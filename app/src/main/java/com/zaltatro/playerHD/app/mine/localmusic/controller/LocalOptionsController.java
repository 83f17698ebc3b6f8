package com.zaltatro.playerHD.app.mine.localmusic.controller;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.SearchDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the local music page. Each input is searched on the page's back handler (message
 * 5, 300 ms after the last key) in the song database; the songs found are shown in the list in
 * place of the page's songs (UI message 16). An emptied box shows every song (UI message 14);
 * leaving the search brings the song list back (UI message 15).
 */
public class LocalOptionsController {

    private final LocalMusicFragment fragment;
    private final LocalListController listController;
    private volatile String searchText = "";

    public final SearchDelegate.SearchListener searchHost = new SearchDelegate.SearchListener() {
        @Override
        public void onResultItemClick(AdapterView<?> parent, View v, int position, long id, LocalMusic song) {
            LocalSongList result = fragment.getSearchDelegate().getSearchResult();
            List<LocalMusic> songs = result == null ? null : result.getSongs();
            if (songs == null || position >= songs.size()) {
                return;
            }
            KGFile[] files = new KGFile[songs.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = songs.get(i).getKGFile();
            }
            PlaybackServiceUtil.playAll(AppContextHolder.getInstance().getContext(), files, position, -1L);
        }

        @Override
        public void onSearchExit() {
            searchText = "";
            fragment.removeHandler(fragment.getBackProcessHandler(), 5);
            fragment.sendHandler(fragment.getUIHandler(), 15);
        }

        @Override
        public void onSearchStart() {
            fragment.findViewById(R.id.tab_song_edit_bar).setVisibility(View.GONE);
        }

        @Override
        public void onInputChanged(String s) {
            searchText = s == null ? "" : s.trim();
            fragment.removeHandler(fragment.getBackProcessHandler(), 5);
            fragment.sendHandler(fragment.getBackProcessHandler(), 5, (Object) searchText, 300L);
        }

        @Override
        public void onSearchClear() {
            // an empty box: every song is a hit
            fragment.sendHandler(fragment.getUIHandler(), 14,
                    (Object) new ArrayList<LocalMusic>(listController.adapter.getSongs()));
        }

        @Override
        public void onKeywordChanged(String s) {
            onInputChanged(s);
        }
    };

    public LocalOptionsController(LocalMusicFragment fragment, LocalListController listController) {
        this.fragment = fragment;
        this.listController = listController;
    }

    /** The keyboard's search key closes the keyboard (the input is searched as it is typed). */
    public void init() {
        final TextView input = (TextView) fragment.findViewById(R.id.kg_pad_search_input);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        });
    }

    public String getSearchText() {
        return searchText;
    }

    /** Songs the database found for the input (back thread): the local songs they are go to the list. */
    public void onSearchResult(ArrayList<KGSong> found) {
        ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
        List<LocalMusic> all = LocalAudioManager.localMusicList.getSongs();
        if (found != null && all != null) {
            for (KGSong song : found) {
                for (LocalMusic local : all) {
                    if (local.getFileId() == song.getFileId()) {
                        result.add(local);
                        break;
                    }
                }
            }
        }
        fragment.sendHandler(fragment.getUIHandler(), 16, (Object) result);
    }

    /** Search results for the input now in the box; answers to older input are dropped. */
    public void updateToSearchResult(ArrayList result) {
        if (!searchText.isEmpty() && fragment.getSearchDelegate().isSearchMode()) {
            fragment.getSearchDelegate().showResult(result, null);
        }
    }

    public void onEditTextChanged(ArrayList songs) {
        if (fragment.getSearchDelegate().isSearchMode()) {
            fragment.getSearchDelegate().showResult(songs, null);
        }
    }

    /** The search is left: the song list and its bar come back. */
    public void onEditTextHidden() {
        if (fragment.currentTab == LocalMusicFragment.TAB_SONG) {
            listController.show();
        }
        listController.refreshList(true);
    }

    /** Back message 6: the search of a restored page is run again for the kept input. */
    public void handleBackMessage(Message msg) {
        String keyword = (String) msg.obj;
        if (keyword != null && keyword.equals(searchText)) {
            onSearchResult(SongDao.searchLocalSongs(keyword, 0L, "", fragment.getSourcePath()));
        }
    }

    /** The page came back: a search still in the box is run again. */
    public void restore() {
        if (!searchText.isEmpty() && fragment.getSearchDelegate().isSearchMode()) {
            fragment.sendHandler(fragment.getBackProcessHandler(), 6, (Object) searchText);
        }
    }

    public void release() {
        fragment.removeHandler(fragment.getBackProcessHandler(), 5);
        fragment.removeHandler(fragment.getBackProcessHandler(), 6);
        searchText = "";
    }
}
