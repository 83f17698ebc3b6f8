/*
 * Fetches the whole ranking list from the song API in one blocking call. It flattens the result
 * into RankInfo objects, group by group and subgroup by subgroup, in the server's order. Each
 * request also records a PageInfo that describes the result as a single page with the time the
 * request took, and getPageInfo hands it out until the next request. request blocks the calling
 * thread until blockingFirst returns or throws.
 */
package com.zaltatro.playerHD.app.netmusic.bills.rankinglist.protocol;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.common.network.PageInfo;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.RankInfo;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.TopListGroup;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

import java.util.ArrayList;

/**
 * The rankings of the music server (every group's, in the server's order), through the SDK's
 * song API.
 */
public class RankingListProtocol {

    private final Context context;
    /**
     * Replaced by every request: it becomes null after a failure, otherwise it holds that
     * request's summary.
     */
    private PageInfo pageInfo;

    public RankingListProtocol(Context context) {
        this.context = context;
    }

    /** The rankings; null when the server could not be asked or answered with an error. */
    public ArrayList<RankInfo> request() {
        // The elapsed-realtime clock keeps the measured duration unaffected by changes to the wall
        // clock.
        long start = SystemClock.elapsedRealtime();
        Response<TopListGroupList> response;
        try {
            response = UltimateSongApi.getToplistList().blockingFirst();
        } catch (RuntimeException e) {
            // A RuntimeException rethrown by blockingFirst is handled like a missing response, so
            // the caller gets null instead of an exception.
            response = null;
        }
        if (response == null || !response.isSuccess() || response.getData() == null) {
            pageInfo = null;
            return null;
        }
        ArrayList<RankInfo> ranks = new ArrayList<RankInfo>();
        if (response.getData().groups != null) {
            for (TopListGroup group : response.getData().groups) {
                // Null groups and groups without subgroups are skipped, so they don't fail the
                // whole list.
                if (group == null || group.getSubgroupList() == null) {
                    continue;
                }
                for (TopListGroup.Tops top : group.getSubgroupList()) {
                    int id;
                    try {
                        // A non-numeric topId drops only that one top: "abc" is skipped, while
                        // "8888" becomes 8888.
                        id = Integer.parseInt(top.topId);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    RankInfo rank = new RankInfo();
                    rank.setId(id);
                    rank.setName(top.getTopName());
                    rank.setListImageUrl(top.headerUrl);
                    rank.setDetailImageUrl(top.headerUrl);
                    ranks.add(rank);
                }
            }
        }
        // The whole list counts as page 1, and its size, total and count all equal the number of
        // rankings kept. With 0 rankings all three are 0 and an empty list, not null, is returned.
        pageInfo = PageInfo.ofPage(1, ranks.size(), ranks.size(), ranks.size(),
                SystemClock.elapsedRealtime() - start);
        return ranks;
    }

    /** Facts of the last request, for the load report; null after a failed one. */
    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
