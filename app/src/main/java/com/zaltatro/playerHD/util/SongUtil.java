package com.zaltatro.playerHD.util;

import com.zaltatro.android.common.entity.KGMusicForUI;

/** Song row helpers of the playlist pages. */
public class SongUtil {

    /** A song is marked when the list found a local file for it (ScanUtil.setupLocalMark). */
    public static boolean isMarked(KGMusicForUI song) {
        return song != null && song.getLocalState() == 1;
    }
}
