package com.zaltatro.common.owner;

import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateMvPlayer;

/**
 * Which player owns the audio output now: the KTV player or the MV player while one of them
 * plays, the song player otherwise.
 */
public class PlayOwnerManager {

    public static final int OWNER_SONG = 1;
    public static final int OWNER_KTV = 2;
    public static final int OWNER_MV = 7;

    private static final PlayOwnerManager INSTANCE = new PlayOwnerManager();

    public static PlayOwnerManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentOwner() {
        if (UltimateKtvPlayer.getInstance().isPlaying()) {
            return OWNER_KTV;
        }
        if (UltimateMvPlayer.getInstance().isPlaying()) {
            return OWNER_MV;
        }
        return OWNER_SONG;
    }

    public static String getOwnerName(int owner) {
        switch (owner) {
            case OWNER_SONG:
                return "song";
            case OWNER_KTV:
                return "ktv";
            case OWNER_MV:
                return "mv";
            default:
                return "owner" + owner;
        }
    }
}
