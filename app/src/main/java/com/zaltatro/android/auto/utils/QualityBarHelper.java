/*
 * Decides whether to show the quality guide bar and the quality dialog. Both methods run the same
 * checks in order: the user is logged in, a song is playing that is not long audio,
 * isViperQualityAvailable is true, and the user has not used the quality mode yet. They then apply
 * per-user limits from AppPrefs: fewer than MAX_SHOW_COUNT earlier shows and at least
 * SHOW_INTERVAL_MS since the last show. Both methods only read these values and never update them.
 */
package com.zaltatro.android.auto.utils;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * Viper音质引导条工具类
 * 提供引导条显示判断逻辑
 */
public class QualityBarHelper {

    /** 引导条最大显示次数 */
    public static final int MAX_SHOW_COUNT = 2;

    /** 引导条再次显示间隔（毫秒）：3天 */
    public static final int SHOW_INTERVAL_MS = 3 * 24 * 60 * 60 * 1000;

    /**
     * 判断是否应该显示 Viper 音质引导条
     *
     * @return true表示应该显示，false表示不应显示
     */
    public static boolean shouldShowQualityBar() {
        // 1. 检查用户是否已登录
        if (!UltimateTv.getInstance().isLogin()) {
            return false;
        }
        if(KGLog.isDebug()){
            KGLog.d("QualityBar","111111");
        }

        // Also returns false when nothing is playing, because the helper treats a null current
        // song as not eligible.
        if(!isCurrentSongNotLongAudio()){
            return false;
        }
        if(KGLog.isDebug()){
            KGLog.d("QualityBar","11111122");
        }

        if (!UserPrivilegeUtils.isViperQualityAvailable()) {
            return false;
        }
        if(KGLog.isDebug()){
            KGLog.d("QualityBar","22222");
        }

        // Reached only after the isLogin check above has passed.
        String userId = UltimateTv.getInstance().getLoginUser().getUserId();
        if(KGLog.isDebug()){
            KGLog.d("QualityBar","userId="+userId);
        }

        // 3. 检查用户是否已使用过 Viper 音质
        if (AppPrefs.isViperQualityUsed(userId)) {
            return false;
        }

        long curTime = System.currentTimeMillis();

        if(KGLog.isDebug()){
            KGLog.d("QualityBar","33333,getViperQualityBarShowCount="+AppPrefs.getViperQualityBarShowCount(userId)+" getViperQualityBarLastShowTime="+AppPrefs.getViperGuideBarLastShowTime(userId)+", curTime="+curTime);

        }

        // 4. 检查引导条显示次数是否已达上限
        int showCount = AppPrefs.getViperQualityBarShowCount(userId);
        // With MAX_SHOW_COUNT at 2, counts of 0 and 1 continue and any count of 2 or more stops
        // here.
        if (showCount >= MAX_SHOW_COUNT) {
            return false;
        }

        // 5. 检查距离上次显示是否已超过3天
        long lastShowTime = AppPrefs.getViperGuideBarLastShowTime(userId);
        // SHOW_INTERVAL_MS is 3 * 24 * 60 * 60 * 1000 = 259200000 ms, which fits in an int. A gap
        // of 259199999 ms returns false and a gap of 259200000 ms returns true.
        long timeSinceLastShow = curTime - lastShowTime;

        if (timeSinceLastShow >= SHOW_INTERVAL_MS) {
            return true;
        }

        return false;
    }

    /**
     * Runs the same checks as shouldShowQualityBar, but reads the dialog's own AppPrefs count and
     * timestamp. Showing the bar therefore does not use up the dialog's allowance.
     */
    public static boolean shouldShowQualityDialog() {
        // 1. 检查用户是否已登录
        if (!UltimateTv.getInstance().isLogin()) {
            return false;
        }

        if(KGLog.isDebug()){
            KGLog.d("QualityDialog","111111");
        }

        if(!isCurrentSongNotLongAudio()){
            return false;
        }
        if(KGLog.isDebug()){
            KGLog.d("QualityDialog","11111122");
        }

        if (!UserPrivilegeUtils.isViperQualityAvailable()) {
            return false;
        }

        if(KGLog.isDebug()){
            KGLog.d("QualityDialog","22222");
        }
        String userId = UltimateTv.getInstance().getLoginUser().getUserId();

        if(KGLog.isDebug()){
            KGLog.d("QualityDialog","userId="+userId);
        }
        // 3. 检查用户是否已使用过 Viper 音质
        if (AppPrefs.isViperQualityUsed(userId)) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        if(KGLog.isDebug()){
            KGLog.d("QualityDialog","33333,getViperQualityDialogShowCount="+AppPrefs.getViperQualityDialogShowCount(userId)+" getViperQualityDialogLastShowTime="+AppPrefs.getViperGuideDialogLastShowTime(userId)+", curTime="+curTime);
        }
        // 4. 检查弹窗显示次数是否已达上限
        int showCount = AppPrefs.getViperQualityDialogShowCount(userId);
        // Limit check against the dialog counter, with the same cutoff of two shows.
        if (showCount >= MAX_SHOW_COUNT) {
            return false;
        }

        // 5. 检查距离上次显示是否已超过3天
        long lastShowTime = AppPrefs.getViperGuideDialogLastShowTime(userId);
        // Gap since the dialog was last shown, compared with the same three-day interval.
        long timeSinceLastShow = curTime - lastShowTime;

        if (timeSinceLastShow >= SHOW_INTERVAL_MS) {
            return true;
        }

        return false;
    }


    /**
     * True only when a song is playing and its isLongAudio field is not 1.
     */
    private static boolean isCurrentSongNotLongAudio() {
        KGMusic kgMusic = UltimateSongPlayer.getInstance().getCurPlaySong();
        return kgMusic != null && kgMusic.isLongAudio != 1;
    }
}
