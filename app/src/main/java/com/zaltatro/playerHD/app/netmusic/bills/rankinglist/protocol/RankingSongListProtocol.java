package com.zaltatro.playerHD.app.netmusic.bills.rankinglist.protocol;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

/**
 * Pages of one ranking's songs from the music server (through the SDK's song API). The page's
 * songs carry listKey as their net source; the request time stamps the result.
 */
public class RankingSongListProtocol {

    private final Context context;
    private final int rankId;
    private final int rankType;
    private final String listKey;
    private PageInfo pageInfo;

    public RankingSongListProtocol(Context context, int rankId, int rankType, String listKey) {
        this.context = context;
        this.rankId = rankId;
        this.rankType = rankType;
        this.listKey = listKey;
    }

    /** Page (from 1) of pageSize songs; null when the server could not be asked. */
    public BillsPageResult requestPage(int page, int pageSize) {
        long start = SystemClock.elapsedRealtime();
        Response<SongList> response;
        try {
            response = UltimateSongApi.getTopSongList(page, pageSize, String.valueOf(rankId)).blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        BillsPageResult result = BillsProtocol.toPageResult(response, listKey, null);
        if (result == null) {
            pageInfo = null;
            return null;
        }
        result.setType(rankType);
        // the server gives no update time: the page is stamped with the time it was fetched
        result.setTimeStamp(System.currentTimeMillis());
        pageInfo = PageInfo.ofPage(page, pageSize, result.getTotal(), result.getSongCount(),
                SystemClock.elapsedRealtime() - start);
        result.setPageInfo(pageInfo);
        return result;
    }

    /** Statistics of the last requestPage; null before the first or after a failed one. */
    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
