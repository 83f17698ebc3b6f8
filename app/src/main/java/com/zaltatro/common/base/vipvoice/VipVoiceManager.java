package com.zaltatro.common.base.vipvoice;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * The spoken VIP prompt at the end of a trial: when a song that non-VIP users may only try comes
 * to the last seconds of its trial part, the prompt is spoken (at most MAX_PER_DAY times a day per
 * user, counted in AppPrefs). While it speaks the player does not move on by itself
 * (isVoiceCommandActive); when it ends after the trial has run out, the next song starts. A resume
 * or song change stops it.
 */
public class VipVoiceManager {
    private static final String TAG = "VipVoiceManager";
    private static final int MAX_PER_DAY = 3;
    // the prompt starts this long before the trial part ends
    private static final long LEAD_MS = 3000;

    private static MediaPlayer player;
    // the user the counters below belong to, null = not loaded
    private static String cachedUid;
    private static int playedToday;
    private static long lastPlayDate;
    // the song whose trial end already had its prompt
    private static String promptedSongId;

    private VipVoiceManager() {
    }

    /** Loads the login user's prompt counters. */
    public static synchronized void refresh() {
        String uid = currentUid();
        cachedUid = uid;
        lastPlayDate = AppPrefs.getVipVoiceLastPlayDate(uid);
        // the count is per day: an earlier day's count no longer holds
        playedToday = DateUtils.isToday(lastPlayDate) ? AppPrefs.getVipVoicePlayedCount(uid) : 0;
    }

    /** Forgets the loaded counters (user changed); the next use loads them again. */
    public static synchronized void clearCache() {
        cachedUid = null;
        playedToday = 0;
        lastPlayDate = 0;
        promptedSongId = null;
    }

    public static synchronized boolean isVoiceCommandActive() {
        return player != null;
    }

    public static void onPlayResumed() {
        stop();
    }

    public static synchronized void onPlaySongModified() {
        promptedSongId = null;
        stop();
    }

    /** Speaks the prompt once the playing trial song reaches its last seconds. */
    public static synchronized void onPlayProgress(long positionMs) {
        KGMusic song = UltimateSongPlayer.getInstance().getCurPlaySong();
        if (song == null || song.tryPlayable != 1 || song.tryEnd <= 0 || UltimateTv.getInstance().isVip()) {
            return;
        }
        if (positionMs < song.tryEnd - LEAD_MS || TextUtils.equals(promptedSongId, song.songId) || player != null) {
            return;
        }
        promptedSongId = song.songId;
        if (cachedUid == null || !TextUtils.equals(cachedUid, currentUid()) || !DateUtils.isToday(lastPlayDate)) {
            refresh();
        }
        if (playedToday >= MAX_PER_DAY) {
            return;
        }
        if (start()) {
            playedToday++;
            AppPrefs.saveVipVoiceLastPlayDate(cachedUid);
            AppPrefs.saveVipVoicePlayedCount(cachedUid, playedToday);
            lastPlayDate = System.currentTimeMillis();
        }
    }

    private static boolean start() {
        try {
            player = MediaPlayer.create(AppContextHolder.getInstance().getContext(), R.raw.long_audio_vip);
        } catch (Exception e) {
            KGLog.e(TAG, "start, e:" + e);
            player = null;
        }
        if (player == null) {
            return false;
        }
        player.setOnCompletionListener(mp -> onPromptEnd());
        player.start();
        return true;
    }

    // the trial end was held back while the prompt spoke: move on now
    private static void onPromptEnd() {
        stop();
        KGMusic song = UltimateSongPlayer.getInstance().getCurPlaySong();
        if (song != null && song.tryPlayable == 1 && song.tryEnd > 0
                && UltimateSongPlayer.getInstance().getPlayPositionMs() >= song.tryEnd
                && !UltimateTv.getInstance().isVip()) {
            UltimateSongPlayer.getInstance().autoNext();
        }
    }

    private static synchronized void stop() {
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }

    private static String currentUid() {
        User user = UltimateTv.getInstance().getLoginUser();
        return user != null ? user.getUserId() : "";
    }
}
