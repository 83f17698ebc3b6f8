/*
 * Maps a score to a rank by testing thresholds from the highest down, so each band's lower bound
 * is inclusive: 95 gives SSS, 94.9 gives SS and 80 gives S.
 */
package com.zaltatro.ultimatetv.widgets.score;

import android.content.Context;

import com.zaltatro.playerHD.R;

/**
 * Rank of a KTV average score (0..100): SSS, SS, S, A, B or C (the names ScoreLevelDialog shows),
 * and the tip shown with it.
 */
public class SongScoreHelper {

    public static String getLevel(float averageScore) {
        if (averageScore >= 95) {
            return "SSS";
        } else if (averageScore >= 90) {
            return "SS";
        } else if (averageScore >= 80) {
            return "S";
        } else if (averageScore >= 70) {
            return "A";
        } else if (averageScore >= 60) {
            return "B";
        }
        // Anything under 60 lands here, including negative scores and NaN, since every comparison
        // with NaN is false.
        return "C";
    }

    public static String getLevelTipsText(Context context, float averageScore) {
        switch (getLevel(averageScore)) {
            case "SSS":
                return context.getString(R.string.ktv_score_level_tip_sss);
            case "SS":
                return context.getString(R.string.ktv_score_level_tip_ss);
            case "S":
                return context.getString(R.string.ktv_score_level_tip_s);
            case "A":
                return context.getString(R.string.ktv_score_level_tip_a);
            case "B":
                return context.getString(R.string.ktv_score_level_tip_b);
            // Only "C" reaches the default, because getLevel returns no other value.
            default:
                return context.getString(R.string.ktv_score_level_tip_c);
        }
    }
}
