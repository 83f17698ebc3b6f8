package com.zaltatro.playerHD.app.netmusic.bills.newsongpublish;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

/**
 * New songs of one region (1 Chinese, 2 Western, 3 Japanese/Korean, the server's top ids) from the
 * song API, one page at a time, as a BillsPageResult of that type. sourcePath is given to every song.
 */
public class NewSongProtocol {

    private final Context context;
    private final String sourcePath;
    private PageInfo pageInfo;

    public NewSongProtocol(Context context, String sourcePath) {
        this.context = context;
        this.sourcePath = sourcePath;
    }

    /** Page (from 1) of size songs of the type; null when the server could not be asked. */
    public BillsPageResult request(int type, int page, int size) {
        long start = SystemClock.elapsedRealtime();
        Response<SongList> response;
        try {
            response = UltimateSongApi.getFirstPublishSongList(page, size, type).blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        BillsPageResult result = BillsProtocol.toPageResult(response, sourcePath, null);
        if (result == null) {
            pageInfo = null;
            return null;
        }
        result.setType(type);
        pageInfo = PageInfo.ofPage(page, size, result.getTotal(), result.getSongCount(),
                SystemClock.elapsedRealtime() - start);
        result.setPageInfo(pageInfo);
        return result;
    }

    /** Facts of the last request, for the load report. */
    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
