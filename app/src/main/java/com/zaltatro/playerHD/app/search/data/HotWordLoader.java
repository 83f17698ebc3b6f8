package com.zaltatro.playerHD.app.search.data;

import android.content.Context;

import com.zaltatro.framework.netmusic.search.entity.HotWord;
import com.zaltatro.framework.netmusic.search.protocol.SearchPreloadProtocol;

import java.util.ArrayList;

/**
 * The hot search words for the search page, from the music server (blocks the calling work
 * thread): group 0 the words shown, group 1 the other words. The server gives one group, so
 * group 1 stays empty; nothing at all (no groups) when the server gave no words.
 */
public class HotWordLoader {

    public static ArrayList<ArrayList<HotWord>> load(Context context) {
        ArrayList<ArrayList<HotWord>> groups = new ArrayList<ArrayList<HotWord>>();
        ArrayList<HotWord> words = new SearchPreloadProtocol().request();
        if (!words.isEmpty()) {
            groups.add(words);
            groups.add(new ArrayList<HotWord>());
        }
        return groups;
    }
}
