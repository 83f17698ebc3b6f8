package com.zaltatro.android.netmusic.bills.classfication.protocol;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialBill;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;

/**
 * Asks the music server (through the SDK's song API) for the specials of a category, a page at a
 * time. The statistics of the last request are kept for the page's load report.
 */
public class SpecialBillsRequester {

    private final Context context;
    private PageInfo requestStat;

    public SpecialBillsRequester(Context context) {
        this.context = context;
    }

    /** Page (from 1) of pageSize specials of the category; an empty response when it failed. */
    public SpecialBillsResponse requestSpecialBills(String categoryId, int page, int pageSize) {
        SpecialBillsResponse result = new SpecialBillsResponse();
        long start = SystemClock.elapsedRealtime();
        Response<PlaylistList> response;
        try {
            response = UltimateSongApi.getPlaylistOfCategory(Integer.parseInt(categoryId), page, pageSize)
                    .blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        PlaylistList data = response != null && response.isSuccess() ? response.getData() : null;
        if (data != null) {
            result.setTotal(data.total);
            if (data.list != null) {
                for (Playlist p : data.list) {
                    SpecialBill bill = toSpecialBill(p);
                    if (bill != null) {
                        result.getSpecialBills().add(bill);
                    }
                }
            }
        }
        requestStat = PageInfo.ofPage(page, pageSize, result.getTotal(), result.getSpecialBills().size(),
                SystemClock.elapsedRealtime() - start);
        return result;
    }

    /** Statistics of the last request; null before the first. */
    public PageInfo getRequestStat() {
        return requestStat;
    }

    /** A server song list as a special; null when its id is not a number. */
    private static SpecialBill toSpecialBill(Playlist p) {
        int id;
        try {
            id = Integer.parseInt(p.getPlaylistId());
        } catch (NumberFormatException e) {
            return null;
        }
        SpecialBill bill = new SpecialBill();
        bill.setSpecialId(id);
        bill.setListId(id);
        bill.setName(p.getPlaylistName());
        bill.setImageUrl(p.getPicImg());
        bill.setIntro(p.getIntro());
        return bill;
    }
}
