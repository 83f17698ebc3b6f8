/*
 * Holds one LiveData per region for new-song pages and starts paged loads through the
 * NewSongLoader set as the repository. loadSongs picks the target LiveData by region type. It
 * passes the inherited statusLiveData for every region, so a status update does not say which
 * region it belongs to.
 */
package com.zaltatro.android.auto.ui.fragment.newsong;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewSongViewModel extends BaseViewModel2 {
    public MutableLiveData<Response<SongList>> chinaSongs = new MutableLiveData<>();
    public MutableLiveData<Response<SongList>> westSongs = new MutableLiveData<>();
    public MutableLiveData<Response<SongList>> koreaSongs = new MutableLiveData<>();
    public MutableLiveData<Response<SongList>> japanSongs = new MutableLiveData<>();


    /**
     * Region ids 1 to 4, sent as topId in requests. Source retention keeps the annotation out of
     * the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SongType {
        int TYPE_CHINA = 1;
        int TYPE_WEST = 2;
        int TYPE_KOREA = 3;
        int TYPE_JAPAN = 4;
    }

    public NewSongViewModel() {
        this.repository = new NewSongLoader();
    }

    /**
     * Any type other than WEST, KOREA or JAPAN returns chinaSongs, including TYPE_CHINA and
     * unknown values such as 0.
     */
    public MutableLiveData<Response<SongList>> getLiveData(int type) {
        MutableLiveData<Response<SongList>> data = chinaSongs;
        if (type == SongType.TYPE_WEST) {
            data = westSongs;
        } else if (type == SongType.TYPE_KOREA) {
            data = koreaSongs;
        } else if (type == SongType.TYPE_JAPAN) {
            data = japanSongs;
        }
        return data;
    }

    public void loadSongs(int topId, int page) {
        // This page size of 30 matches the pageSize that NewSongFragment records in its
        // SongListInfo.
        int pageSize = 30;
        // The cast holds because the constructor sets the repository to a NewSongLoader.
        NewSongLoader newSongLoader = (NewSongLoader) repository;
        MutableLiveData data = getLiveData(topId);
        newSongLoader.loadTopList(topId, page, pageSize, data, statusLiveData);
    }
}
