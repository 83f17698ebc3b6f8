/*
 * Answers whether a given quality code appears in the player's list of supported qualities, by a
 * linear scan of that list.
 */
package com.zaltatro.android.auto.utils;

import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.SongInfo;

import java.util.List;

/** Qualities of the playing song. */
public class SongQualityHelper {

    public static class QualityChecker {

        /** The playing song offers the quality. */
        public static boolean isSupported(int quality) {
            List<SongInfo.QualityInfo> list = UltimateSongPlayer.getInstance().getSupportQualityInfoList();
            // A null list means unsupported, and null entries are skipped.
            if (list == null) {
                return false;
            }
            for (SongInfo.QualityInfo info : list) {
                if (info != null && info.quality == quality) {
                    return true;
                }
            }
            return false;
        }
    }
}
