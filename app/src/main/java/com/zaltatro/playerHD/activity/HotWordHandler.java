package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.framework.netmusic.search.entity.HotWord;
import com.zaltatro.framework.netmusic.search.protocol.SearchPreloadProtocol;
import com.zaltatro.playerHD.KugouApplicationHD;

import java.util.ArrayList;

/**
 * Background side of the search page's hot words: asks the server for them and, when it gives
 * some, puts the first ten in place of the cached words (on the UI thread) and redraws the grid.
 */
class HotWordHandler extends Handler {

    private static final int MAX_WORDS = 10;

    private final SearchResultActivity activity;

    HotWordHandler(SearchResultActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.destroyed || !KugouApplicationHD.isOnline()) {
            return;
        }
        final ArrayList words = new ArrayList();
        for (HotWord hotWord : new SearchPreloadProtocol().request()) {
            if (words.size() >= MAX_WORDS) {
                break;
            }
            if (hotWord.getName() != null) {
                words.add(new String[] {hotWord.getName(), null});
            }
        }
        if (words.isEmpty()) {
            return;
        }
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.hotWords.clear();
                activity.hotWords.addAll(words);
                activity.uiHandler.sendEmptyMessage(5);
            }
        });
    }
}
