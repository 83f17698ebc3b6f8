/*
 * Reads the trial and limited-free switches from the server configuration and keeps a record of
 * the radio being played with its song ids. Each public check passes its own key to isOn, which
 * reads it through KGConfigManager. recordRadioSongs replaces both static record fields together
 * while holding the class lock.
 */
package com.zaltatro.android.common;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.ultimatetv.entity.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Switches of the trial and limited-free offers (free radio, quality trials, limit badges), as the
 * server configuration sets them. A switch the configuration does not hold is off.
 */
public class FeatureChecker {

    /**
     * Each key is read only through isOn, so none of these switches has a default other than off.
     */
    static final ConfigKey FREE_RADIO_ENABLED = new ConfigKey("auto.free_radio_enabled");
    static final ConfigKey RESTRICTED = new ConfigKey("auto.feature_restricted");
    static final ConfigKey CLEAR_TRY_ENABLED = new ConfigKey("auto.viper_clear_try_enabled");
    static final ConfigKey MASTER_TAPE_TRY_ENABLED = new ConfigKey("auto.master_tape_try_enabled");
    static final ConfigKey MASTER_TAPE_LIMIT_ENABLED = new ConfigKey("auto.master_tape_limit_enabled");
    static final ConfigKey CLEAR_QUALITY_LIMIT_ENABLED = new ConfigKey("auto.viper_clear_limit_enabled");
    static final ConfigKey MASTER_TAPE_FREE = new ConfigKey("auto.master_tape_free");
    static final ConfigKey VIPER_CLEAR_FREE = new ConfigKey("auto.viper_clear_free");
    static final ConfigKey VIPER_LIMIT_FREE_ACTIVE = new ConfigKey("auto.viper_limit_free_active");

    /**
     * These start as an empty id and an empty list, and only recordRadioSongs replaces them.
     */
    private static String recordedRadioId = "";
    private static List<String> recordedSongIds = Collections.emptyList();

    private static boolean isOn(ConfigKey key) {
        // A key the configuration lacks reads as false.
        return KGConfigManager.getInstance().getConfigAsBoolean(key, false);
    }

    /** The free radio offer. */
    public static boolean isEnabled() {
        return isOn(FREE_RADIO_ENABLED);
    }

    /** Features held back (no VIP prompts while restricted). */
    public static boolean isRestricted() {
        return isOn(RESTRICTED);
    }

    public static boolean isClearTryEnabled() {
        return isOn(CLEAR_TRY_ENABLED);
    }

    public static boolean isMasterTapeTryEnabled() {
        return isOn(MASTER_TAPE_TRY_ENABLED);
    }

    public static boolean isMasterTapeLimitEnabled() {
        return isOn(MASTER_TAPE_LIMIT_ENABLED);
    }

    public static boolean isClearQualityLimitEnabled() {
        return isOn(CLEAR_QUALITY_LIMIT_ENABLED);
    }

    public static boolean isMasterTapeFree() {
        return isOn(MASTER_TAPE_FREE);
    }

    public static boolean isViperClearFree() {
        return isOn(VIPER_CLEAR_FREE);
    }

    public static boolean isViperLimitFreeActive() {
        return isOn(VIPER_LIMIT_FREE_ACTIVE);
    }

    /** Remembers which radio is playing and the ids of the songs it plays. */
    public static synchronized void recordRadioSongs(String radioId, List<Song> songs) {
        // A null radio id is stored as the same empty id the field starts with.
        recordedRadioId = radioId == null ? "" : radioId;
        // The ids go into a new list that is assigned only at the end, so the recorded list is
        // never changed in place. A null song list records no ids.
        List<String> ids = new ArrayList<String>();
        if (songs != null) {
            for (Song song : songs) {
                ids.add(song.getSongId());
            }
        }
        recordedSongIds = ids;
    }
}
