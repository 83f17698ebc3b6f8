package com.zaltatro.ultimatetv;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

/**
 * The lyric filter keywords (UltimateTv.setLyricFilterString stores them joined by '|'): loaded
 * into memory at init, read when a lyric is checked for being filtered out entirely.
 */
public class LyricFilterConfig {

    private static volatile LyricFilterConfig instance;

    private volatile String[] filterKeywords = new String[0];

    public static LyricFilterConfig getInstance() {
        if (instance == null) {
            synchronized (LyricFilterConfig.class) {
                if (instance == null) {
                    instance = new LyricFilterConfig();
                }
            }
        }
        return instance;
    }

    public void fetchConfig() {
        KGThreadPool.getInstance().execute(() -> {
            String keywords = PreferenceStore.getInstance().getLyricFilterKeywords();
            filterKeywords = TextUtils.isEmpty(keywords) ? new String[0] : keywords.split("\\|");
        });
    }

    public String[] getFilterKeywords() {
        return filterKeywords;
    }
}
