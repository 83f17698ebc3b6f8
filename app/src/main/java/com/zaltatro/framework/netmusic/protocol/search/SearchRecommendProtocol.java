package com.zaltatro.framework.netmusic.protocol.search;

import com.zaltatro.ultimatetv.api.ApiRequests;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KeywordList;
import com.zaltatro.ultimatetv.entity.LongAudioKeyword;
import com.zaltatro.ultimatetv.util.KGLog;

/**
 * The recommended search word: the first of the music server's hot search words. Blocks the
 * calling (work) thread.
 */
public class SearchRecommendProtocol {

    private static final String TAG = "SearchRecommendProtocol";

    /** The recommendation, or null when the request failed or the server has no hot word. */
    public SearchRecommendResponse request() {
        try {
            Response<KeywordList> response = ApiRequests.getHotSearchKeywords().blockingFirst();
            if (response == null || !response.isSuccess() || response.getData() == null
                    || response.getData().keywords == null) {
                return null;
            }
            for (LongAudioKeyword word : response.getData().keywords) {
                if (word != null && word.keyword != null && !word.keyword.isEmpty()) {
                    return new SearchRecommendResponse(word.keyword);
                }
            }
            return null;
        } catch (Exception e) {
            KGLog.e(TAG, "request: " + e);
            return null;
        }
    }
}
