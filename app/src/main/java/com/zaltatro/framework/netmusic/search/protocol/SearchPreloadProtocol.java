package com.zaltatro.framework.netmusic.search.protocol;

import com.zaltatro.framework.netmusic.search.entity.HotWord;
import com.zaltatro.ultimatetv.api.ApiRequests;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KeywordList;
import com.zaltatro.ultimatetv.entity.LongAudioKeyword;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;

/**
 * The search page's preload: the music server's hot search words, asked once when the page first
 * starts. Blocks the calling (work) thread.
 */
public class SearchPreloadProtocol {

    private static final String TAG = "SearchPreloadProtocol";

    /** The hot words; empty when the request failed. */
    public ArrayList<HotWord> request() {
        ArrayList<HotWord> words = new ArrayList<>();
        try {
            Response<KeywordList> response = ApiRequests.getHotSearchKeywords().blockingFirst();
            if (response != null && response.isSuccess() && response.getData() != null
                    && response.getData().keywords != null) {
                for (LongAudioKeyword word : response.getData().keywords) {
                    if (word != null && word.keyword != null) {
                        words.add(new HotWord(word.keyword));
                    }
                }
            }
        } catch (Exception e) {
            KGLog.e(TAG, "request: " + e);
        }
        return words;
    }
}
