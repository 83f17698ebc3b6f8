/*
 * Turns a list of songs into an array of their ids and requests their song info in one batch call.
 * The result and the status go to the given LiveData through loadData.
 */
package com.zaltatro.android.auto.ui.fragment.recent;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.List;

public class RecentSongInfoLoader extends BaseViewModel<Response<SongList>> {

    public void loadSongInfos(List<Song> songList, MutableLiveData<Response<SongList>> vipSongListData, StatusLiveData<RequestStatus> statusLiveData) {
        int count = songList.size();
        // An empty list makes no request and no status change, so the LiveData keeps its old
        // value. For three songs, the array holds their three ids in list order, including any
        // null id.
        if (count > 0) {
            String[] songIds = new String[count];
            for (int i = 0; i < songList.size(); i++) {
                Song song = songList.get(i);
                songIds[i] = song.getSongId();
            }
            loadData(UltimateSongApi.getBatchQuerySongInfoList(songIds), vipSongListData, statusLiveData);
        }
    }
}
