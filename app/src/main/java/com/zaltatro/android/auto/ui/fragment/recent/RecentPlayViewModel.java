/*
 * Holds the LiveData for four recent-play views: cached recent songs, recent long audio, recent
 * playlists and batch song info for a list of songs. Each load method creates its loader on the
 * first call and reuses it afterwards. All four loads report to one shared statusLiveData, so a
 * status observer cannot tell which load a state change belongs to.
 */
package com.zaltatro.android.auto.ui.fragment.recent;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.data.entity.RecentPlaylist;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.List;

public class RecentPlayViewModel extends BaseViewModel2 {

    public MutableLiveData<Response<List<RecentSongLocal>>> recentSongsData = new MutableLiveData<>();

    public MutableLiveData<Response<List<RecentPlaylist>>> recentPlaylistsData = new MutableLiveData<>();

    public MutableLiveData<List<RecentPlayAudio>> recentAudioData = new MutableLiveData<>();

    /**
     * Receives the batch song info that loadVipSongs requests.
     */
    public MutableLiveData<Response<SongList>> vipSongListData = new MutableLiveData<>();

    /**
     * Every load reports its state to statusLiveData.
     */
    public StatusLiveData<RequestStatus> statusLiveData = new StatusLiveData<>();

    /**
     * Each of these loaders stays null until its load method runs for the first time.
     */
    private RecentSongsLoader recentSongsLoader;
    private RecentLongAudioLoader longAudioLoader;
    private RecentPlaylistLoader playlistLoader;

    /**
     * Uses the cached source in RecentSongUtil, not the RecentSongRepository fetch that
     * RecentSongsLoader also offers.
     */
    public void loadRecentSongs() {
        if (recentSongsLoader == null) {
            recentSongsLoader = new RecentSongsLoader();
        }
        recentSongsLoader.loadCachedRecentSongs(recentSongsData, statusLiveData);
    }

    public void loadLongAudio() {
        if (longAudioLoader == null) {
            longAudioLoader = new RecentLongAudioLoader();
        }
        longAudioLoader.loadRecentLongAudio(recentAudioData, statusLiveData);
    }

    public void loadPlaylists() {
        if (playlistLoader == null) {
            playlistLoader = new RecentPlaylistLoader();
        }
        playlistLoader.loadRecentPlaylists(recentPlaylistsData, statusLiveData);
    }

    /**
     * songList must not be null. Its size is logged before the request. The base repository field is
     * created here as a RecentSongInfoLoader, and the cast below relies on that.
     */
    public void loadVipSongs(List<Song> songList) {
        if (repository == null) {
            repository = new RecentSongInfoLoader();
        }
        KGLog.i("RecentPlayViewModel", "getVipSongList size is " + songList.size());
        ((RecentSongInfoLoader) repository).loadSongInfos(songList, vipSongListData, statusLiveData);
    }
}
