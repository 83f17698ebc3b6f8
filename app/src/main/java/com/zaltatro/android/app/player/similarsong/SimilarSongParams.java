package com.zaltatro.android.app.player.similarsong;

import java.util.HashMap;
import java.util.Map;

/**
 * What the similar-song dialog shows of the song the radio is made from ("songName",
 * "imagePath"): the player puts the values, the dialog reads them.
 */
public class SimilarSongParams {

    private static final SimilarSongParams INSTANCE = new SimilarSongParams();

    private final Map<String, String> values = new HashMap<>();

    public static SimilarSongParams getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }
}
