/*
 * Runs on the given looper. For each key it blocks on the suggestion API, collects the non-null
 * tip values and posts them as a String array with what 3 to the activity's UI handler.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SearchTipList;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;

import java.util.ArrayList;
import java.util.List;

/** Background side of the search box: the server's suggestions for the key (obj) go to the UI (3). */
class SuggestHandler extends Handler {

    private final SearchResultActivity activity;

    SuggestHandler(SearchResultActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String key = (String) msg.obj;
        // A blank key, a destroyed screen or being offline skips the request, and no message is
        // posted.
        if (key == null || key.trim().length() == 0 || activity.destroyed || !KugouApplicationHD.isOnline()) {
            return;
        }
        List<String> words = new ArrayList<String>();
        try {
            // blockingFirst holds this looper's thread until the first response arrives. The key
            // is trimmed here, so surrounding spaces never reach the server.
            Response<SearchTipList> response = UltimateSongApi.getSongSearchTips(key.trim()).blockingFirst();
            if (response != null && response.getData() != null && response.getData().list != null) {
                for (SearchTipListV2.SearchTip tip : response.getData().list) {
                    if (tip.getValue() != null) {
                        words.add(tip.getValue());
                    }
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure of the call drops this key silently and posts nothing.
            return;
        }
        // An empty result posts no message at all.
        if (!words.isEmpty()) {
            activity.uiHandler.obtainMessage(3, words.toArray(new String[words.size()])).sendToTarget();
        }
    }
}
