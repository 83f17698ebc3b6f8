package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Small one-off flags of the tablet edition: survey sent, last update reminder. */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    public static void setSurveySubmitted(Context context, boolean submitted) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("user_survey_submitted", submitted).apply();
    }

    public static boolean isSurveySubmitted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("user_survey_submitted", false);
    }

    /** When (seconds) the update reminder was last put off; 0 after it was accepted. */
    public static void setLastUpdateTipTime(Context context, long seconds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("last_update_tip_time", seconds).apply();
    }
}
