package com.zaltatro.framework.netmusic.protocol.search;

import com.zaltatro.framework.netmusic.search.entity.SearchHintResult;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SearchTipList;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions for a typed keyword (the song search tips of the music server). Blocks the
 * calling (work) thread.
 */
public class SearchHintProtocol {

    private static final String TAG = "SearchHintProtocol";

    /** The suggestions for the keyword, or null when the request failed. */
    public SearchHintResult request(String keyword) {
        try {
            Response<SearchTipList> response = UltimateSongApi.getSongSearchTips(keyword).blockingFirst();
            if (response == null || !response.isSuccess()) {
                return null;
            }
            List<String> hints = new ArrayList<>();
            SearchTipList data = response.getData();
            if (data != null && data.list != null) {
                for (SearchTipListV2.SearchTip tip : data.list) {
                    if (tip != null && tip.getValue() != null) {
                        hints.add(tip.getValue());
                    }
                }
            }
            return new SearchHintResult(keyword, hints.toArray(new String[0]));
        } catch (Exception e) {
            KGLog.e(TAG, "request " + keyword + ": " + e);
            return null;
        }
    }
}
