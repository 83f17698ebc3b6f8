package com.zaltatro.android.common;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.CollectBusinessUtils;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * A page of a collected (favourite) playlist's songs handed on as the song list it is, with the collect statistics
 * of the SDK's own collect-song requests recorded for it.
 */
public final class CollectPlaylistHelper {

    private CollectPlaylistHelper() {
    }

    /** source names the request the page came from, for the log. */
    public static ObservableSource<Response<SongList>> toCollectSongList(Response<SongList> response, int page,
                                                                         String source, String playlistId) {
        KGLog.d("CollectPlaylistHelper", source + " playlist:" + playlistId + " page:" + page);
        int pageSize = response != null && response.data != null ? response.data.pagesize : 0;
        return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(playlistId, Observable.just(response), false, page, pageSize);
    }
}
