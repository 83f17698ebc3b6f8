package com.zaltatro.ultimatetv.data.repository;

import com.zaltatro.ultimatetv.preferences.PreferenceStore;

/**
 * Source of accompaniment data (server answers kept in the local cache).
 */
public class AccompanimentRepository {

    private static volatile AccompanimentRepository instance;

    public static AccompanimentRepository getInstance() {
        if (instance == null) {
            synchronized (AccompanimentRepository.class) {
                if (instance == null) {
                    instance = new AccompanimentRepository();
                }
            }
        }
        return instance;
    }

    /** How long a cached accompaniment answer stays valid; kept in the SDK preferences. */
    public void setCacheValidTime(long time) {
        PreferenceStore.getInstance().setCacheValidTime(time);
    }
}
