package com.zaltatro.ultimatetv;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.manager.EmptyPlaybackListener;
import com.zaltatro.common.player.manager.EmptyRecorderListener;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.PlayerListener2;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.constant.PlayerErrorCode;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.KtvPlayStatistics;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.FormSourceList;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.lyric.KtvRoleListener;
import com.zaltatro.ultimatetv.lyric.Role;
import com.zaltatro.ultimatetv.record.KGAudioRecordManager;
import com.zaltatro.ultimatetv.score.KGAudioScore;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives one accompaniment, optionally with recording, plus an MV video and lyrics. Player
 * callbacks post message codes to mainHandler, and the MV start is posted to handler. Song
 * switches tear down the current song before the next one loads.
 */
final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {

    private static final String TAG = "UltimateKtvPlayer";

    private int mvQuality = 2;
    private boolean hqAcc = false; //默认非高品伴奏
    private boolean useTotalScore = false;
    private boolean isPaused = false;

    private PlayerListener ktvPlayer;
    private PlayerListener2 accPlayerListener;
    private PlayerListener accPlayListener;
    private KtvPlayerManager ktvPlayerManager;
    private MvPlayerManager mvPlayer;
    private KtvRecorderManager ktvRecorderManager;
    private KGAudioRecordManager audioRecordManager;
    private List<KGAudioScore> audioScores;

    private GLSurfaceView glSurfaceView;
    private Handler handler, mainHandler;

    private AccLoader accLoader;
    private AccLoadCallback accCallback;

    private Context context;

    private ILyricView lyricView;

    private LyricManager lyricManager;

    private SongPointView pitchView;

    private KtvRoles.RoleData roleData;

    private KtvRoleListener roleListener;

    private Accompaniment accompaniment; // 应该加到已唱
    private LyricInfo lyricInfo; // 歌词

    private String accId; // 歌曲的id
    private String freeToken; // 免费token
    private String freeTokenExpire; // 免费token过期时间

    private int recordType = 1;
    private boolean withRecord = false; // 是否边录边放
    private boolean hasAccRecord = false;

    // 伴奏参数
    /**
     * 当前伴奏状态
     */
    private int accState;
    /**
     * 目标伴奏播放状态
     */
    private int targetAccState;
    private boolean isAccReady = false;

    private long playStartMs;
    private long completeTargetMs;

    private boolean isNotPlayMv = false;
    private boolean accStarted = false;

    // mv状态
    private int mvInfoState = 0;
    private int curMvState;
    private int targetMvState;

    private boolean hasMv = false; //是否有mv
    private boolean isAccRequesting = false;

    private boolean isReleased = false;

    IUltimateKtvPlayer.OnTrialLeftUpdateCallback trialLeftCallback;//歌曲试唱剩余时间的监听器

    @Deprecated
    private KtvCallback ktvCallback;

    private boolean isPartRecordPaused = false;

    private List<Role> roles = null;//好几个角色
    /**
     * Volatile because the MV callback writes it and other threads may read it. It is reset to 0
     * whenever the MV starts playing.
     */
    private volatile long lastSyncTimeMs = 0;// 上次做同步的时间戳

    private int delayMs = 1500;
    private boolean isAutoPlay = true;
    private boolean autoStart = true;
    private boolean customAudioRecord = false;
    private boolean isAccFree; // 标识当前是否是免费伴奏 [true:免费伴奏，false:付费伴奏]

    /**
     * Only one accompaniment listener is built: the recorder one when withRecord is set, otherwise
     * the playback one. The MV listener and mvPlayer.init() run only while accStarted is false, so
     * in that mode the MV player gets no listener and is never initialised.
     */
    private void initPlayers() {
        if (withRecord) {
            //如果是边录边播模式
            accPlayerListener = new EmptyRecorderListener() {

                @Override
                public void onPlayStart() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onPlayStart");
                    }
                    onAccPlayStart();
                    KtvPlayStatistics.INSTANCE.onPlayStart();
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.PLAY);
                }

                @Override
                public void onPause() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onPlayPaused");
                    }
                    onPlayFinished();
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.PAUSE);
                }

                @Override
                public void onError(int what, int extra) {
                    if (KGLog.DEBUG) {
                        KGLog.e(TAG, "onError: what： " + what + ", extra： " + extra);
                    }
                    // 录音相关的错误码
                    if (what == 20
                            || what == 22
                            || what == 24) {
                        what = PlayerErrorCode.getRecordErrorCodeOffset(what);
                    }

                    notifyAccompanimentError(what, extra);
                    // Stop code 303 marks an error stop; completion uses 302.
                    KtvPlayStatistics.INSTANCE.setStopCode(303);
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.STOP);

                    KtvPlayStatistics.INSTANCE.reportError(what, extra);
                }

                @Override
                public void onPrepared() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onPrepared");
                    }
                    // A fresh prepare always clears the paused flag, even if the previous session
                    // ended paused.
                    isPaused = false;
                    onPlayerPrepared();
                }

                @Override
                public void onInfo(int what, int extra) {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onInfo, what: " + what + ", extra: " + extra);
                    }
                    onRecordPlayerInfo(what, extra);
                }

                @Override
                public void onCompletion() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onCompletion");
                    }
                    onAccPlayComplete(true);
                    KtvPlayStatistics.INSTANCE.setStopCode(302);
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.STOP);
                }
            };
            ktvRecorderManager.setRecordListener((EmptyRecorderListener) accPlayerListener);
        } else {
            //非边录边唱，逻辑有所不同
            accPlayListener = new EmptyPlaybackListener() {

                @Override
                public void onPrepared() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onPrepared");
                    }
                    onPlayerPrepared();
                }

                @Override
                public void onPlay() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onPlayStart");
                    }
                    onAccPlayStart();
                    KtvPlayStatistics.INSTANCE.onPlayStart();
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.PLAY);

                }

                @Override
                public void onPause() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onPlayPaused");
                    }
                    onPlayFinished();
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.PAUSE);
                }

                @Override
                public void onStopped() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onStopped");
                    }
                    // Only the playback path has a stop callback; it ends recording and notifies
                    // from here.
                    stopRecordAndNotify();
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.STOP);
                }

                @Override
                public void onCompletion() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onCompletion");
                    }
                    onAccPlayComplete(true);

                    KtvPlayStatistics.INSTANCE.setStopCode(302);
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.STOP);
                }

                @Override
                public void onInfo(int what, int extra, String detailString) {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onInfo, what: " + what + ", extra: " + extra);
                    }
                    onPlayerInfo(what, extra);
                }

                @Override
                public void onError(int what, int extra) {
                    if (KGLog.DEBUG) {
                        KGLog.e(TAG, "onError: what： " + what + ", extra： " + extra);
                    }
                    notifyAccompanimentError(what, extra);
                    //收到伴奏播放失败的回调
                    KtvPlayStatistics.INSTANCE.setStopCode(303);
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.STOP);

                    KtvPlayStatistics.INSTANCE.reportError(what, extra);
                }

                @Override
                public void onSeekComplete() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onSeekComplete");
                    }
                    // A finished seek clears the partial-record pause and resumes playback.
                    isPartRecordPaused = false;
                    if (!withRecord) {
                        ktvPlayerManager.start();
                    }
                    // Removing before sending leaves at most one pending 1009, however many seeks
                    // complete.
                    mainHandler.removeMessages(1009);
                    mainHandler.sendEmptyMessage(1009);
                }
            };
            ktvPlayerManager.setPlayerListener((EmptyPlaybackListener) accPlayListener);
        }

        if (!accStarted) {
            ktvPlayer = new EmptyPlaybackListener() {

                @Override
                public void onPrepared() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onPrepared, mTargetMvState " + targetMvState + ", isNotPlayMv: " + isNotPlayMv + ", mCurAccState: " + accState);
                    }
                    // State 2 marks the MV as prepared; startMvInternal refuses to start below 2.
                    // The video size goes out as arg1/arg2 of message 903. checkIfStart() runs
                    // last so it sees the prepared state.
                    curMvState = 2;
                    mainHandler.obtainMessage(903, getVideoWidth(), getVideoHeight()).sendToTarget();
                    mainHandler.sendEmptyMessage(2001);
                    mvPlayer.setVolume(UltimateTv.getInstance().getConfig().mvMuteVolume);
                    checkIfStart();
                }

                @Override
                public void onPlay() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onPlay, acc playStatus:" + isPlaying());
                    }
                    curMvState = 4;
                    mainHandler.sendEmptyMessage(2005);
                    // Clearing the timestamp makes the next sync check treat this as a fresh
                    // start.
                    lastSyncTimeMs = 0;
                }

                @Override
                public void onPause() {
                    KGLog.d(TAG, "mv onPause");
                    curMvState = 5;
                }

                @Override
                public void onPauseWhenBuffering() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onPauseWhenBuffering()");
                    }
                    curMvState = 3;
                    mainHandler.sendEmptyMessage(2002);
                }

                @Override
                public void onStopped() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onStopped");
                    }
                    curMvState = 0;
                }

                @Override
                public void onCompletion() {
                    KGLog.d(TAG, "mv onCompletion");
                    curMvState = 6;
                    mainHandler.sendEmptyMessage(2010);
                }

                @Override
                public void onError(int what, int extra) {
                    KGLog.d(TAG, "mv onError what: " + what + ", extra: " + extra);
                    curMvState = -1;
                    mainHandler.obtainMessage(2011, what, 0, "extra: " + extra).sendToTarget();
                }

                @Override
                public void onBufferingStart() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onBufferingStart mCurMvState: " + curMvState);
                    }
                    // Buffering is ignored in the states set on stop (0), completion (6) and error
                    // (-1), and in state 1. A late buffering event cannot revive a finished or
                    // failed MV.
                    if (curMvState == 1 ||
                            curMvState == 6 ||
                            curMvState == -1 ||
                            curMvState == 0) {
                        return;
                    }
                    curMvState = 3;
                    mainHandler.sendEmptyMessage(2002);
                }

                @Override
                public void onBufferingEnd() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onBufferingEnd, mCurMvState: " + curMvState + ", mTargetAccState: " + targetAccState);
                    }
                    // Only a buffering MV (3) returns to playing. The MV is paused again unless
                    // the accompaniment's target state is playing (4), so the video does not run
                    // on while the accompaniment is held.
                    if (curMvState != 3) {
                        return;
                    }
                    curMvState = 4;
                    mainHandler.sendEmptyMessage(2004);
                    if (targetAccState != 4) {
                        mvPlayer.pause();
                    }
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    KGLog.d(TAG, "mv onVideoSizeChanged width: " + width + ", height: " + height);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSeekComplete() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onSeekComplete");
                    }
                    // A seek landing while the MV is paused (5), completed, failed or stopped must
                    // not flip it back to playing.
                    if (curMvState == 5 ||
                            curMvState == 6 ||
                            curMvState == -1 ||
                            curMvState == 0) {
                        return;
                    }
                    curMvState = 4;
                    mainHandler.sendEmptyMessage(2009);
                }
            };
            mvPlayer.setPlayerListener((EmptyPlaybackListener) ktvPlayer);
            mvPlayer.setFirstFrameListener(new PlayController.OnFirstFrameRenderListener() {
                @Override
                public void onRendered(PlayController controller) {
                    KGLog.d(TAG, "mv onRendered");
                    mainHandler.obtainMessage(2012).sendToTarget();
                }
            });
            mvPlayer.init();
        }
    }

    private void startAcc() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startInternal mCurAccState: " + accState + ", mTargetAccState: " + targetAccState + ",isAccReady: " + isAccReady);
        }
        // Nothing starts after release or before the accompaniment has reached state 2. The target
        // is set to 4 before starting, and MV buffering-end checks it.
        if (isReleased) {
            return;
        }
        if (accState < 2) {
            return;
        }
        targetAccState = 4;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "start, getPlayPositionMs(): " + getPlayPositionMs());
        }

        // The pitch view is resumed only in record mode, where it follows the singing.
        if (withRecord && pitchView != null && !pitchView.isPlaying()) {
            pitchView.resume();
        }

        if (withRecord) {
            ktvRecorderManager.start();
        } else {
            ktvPlayerManager.start();
        }
        WxAppletManager.getInstance().playInfoNotify(1);
    }

    /**
     * An unknown form source is reported through message 905 (12, -7) but does not stop loading.
     */
    private void checkFormSource(String formSource) {
        String from = FormSourceList.getFromSourceAddress(formSource);
        if ("unknown".equals(from)) {
            KGLog.w(TAG, "checkFormSource, formSource:" + formSource + ", formSource is unknown");
            mainHandler.obtainMessage(905, 12, -7, "formSource is unknown").sendToTarget();
        }
    }


    private void startMv() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startMv");
        }
        // Coalesces repeated start requests into a single pending 3008.
        handler.removeMessages(3008);
        handler.sendEmptyMessage(3008);
    }

    private void notifyRoleListener() {
        if (roleData != null && roleListener != null) {
            // Cached roles are dropped before the listener gets the new role set.
            roles = null;
            roleListener.onRolesInited(roleData.getRoles());
        }
    }

    /**
     * Switches to the next queued song. Teardown order matters: the load for the old accId is
     * cancelled before accId is overwritten. The finished song is moved to the sung queue while
     * accompaniment still points at it.
     */
    private void nextInternal(boolean isAccFree) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "nextInternal, isAccFree: " + isAccFree);
        }
        accLoader.reset();

        savePlayData();
        getAccSourceManager2().cancelLoad(accId);

        // 已唱的歌曲要先加到SungQueue
        if (accompaniment  != null) {
            removeAccToSing(context, accompaniment.getAccId());
            addToSungQueue(context, accompaniment);
        }

        // 取消打分
        if (pitchView != null) {
            pitchView.destroy();
        }
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (mvPlayer != null) {
            if (mvPlayer.isPlaying()) {
                mvPlayer.pause();
            }
            mvPlayer.reset();
        }

        // 播放器重置
        if (withRecord) {
            if (ktvRecorderManager != null) {
                ktvRecorderManager.setEqBands(new int[0], 0);// 清除之前的eq设置
                ktvRecorderManager.setAudioFlags(true, true);
                ktvRecorderManager.resume();
            }
        } else {
            ktvPlayerManager.stop();
        }

        // Drops every pending main-thread message from the old song so none lands on the new one.
        // Message 1012 below is posted after this and survives.
        mainHandler.removeCallbacksAndMessages(null);
        lyricManager.release();
        resetState();
        // Set after resetState() so the auto-start targets are the ones in effect when loading
        // begins.
        if (autoStart) {
            targetMvState = 4;
            targetAccState = 4;
        }
        isAccRequesting = true;
        try {
            // A missing next song and any exception thrown while switching both end in the same
            // load error, -8.
            Accompaniment nextAccompaniment = UltimateSongPlayerImpl.getInstance().next();
            if (nextAccompaniment != null) {
                checkFormSource(nextAccompaniment.getFormSource());
                accompaniment = nextAccompaniment;
                // The flag is stored before loading so later reads match what the load was
                // requested with.
                this.isAccFree = isAccFree;
                accId = accompaniment.getAccId();

                freeToken = accompaniment.getFreeToken();
                freeTokenExpire = accompaniment.getFreeTokenExpire();
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "nextInternal, mAccSourceManager.load, Accompaniment: " + accompaniment);
                }
                mainHandler.obtainMessage(1012, accompaniment).sendToTarget();
                accLoader.setAccId(nextAccompaniment.getAccId());
                // The offline loader is used only when offline singing is supported and offline
                // data is available; otherwise the normal source manager loads it.
                if (isSupportOfflineToSing() && DataInitializer.getInstance().isOfflineAvailable()) {
                    DataInitializer.getInstance().loadOffline(accId, hqAcc, freeToken, freeTokenExpire, accStarted, getAccSourceManager2(), accCallback);
                } else {
                    getAccSourceManager2().load(context, accId, isAutoPlay, hqAcc, isAccFree, freeToken, freeTokenExpire,true,  accCallback, hasAccRecord, accStarted, accompaniment.isDeviceMediaAssets());
                }
            } else {
                onAccResLoadError(-8, "下一首不存在");
            }

        } catch (Throwable e) {
            onAccResLoadError(-8, "切换下一首出错, " + e.getLocalizedMessage());
        }
    }

    private void startMvInternal() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startMvInternal, mCurAccState: " + accState + ", mTargetAccState: " + targetAccState);
        }
        // The MV starts only if the player is not released, accStarted is false, MV playback is
        // enabled and the MV is prepared (at least state 2).
        if (isReleased) {
            return;
        }

        if (accStarted) return;
        if (isNotPlayMv) {
            return;
        }
        if (curMvState < 2) {
            return;
        }
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
        targetMvState = 4;
        // start() is skipped when already playing, when stopped (0) or when there is no MV.
        if (!mvPlayer.isPlaying() && curMvState != 0 && hasMv) {
            mvPlayer.start();
        }
    }

    /**
     * Same teardown as nextInternal, but for a song the caller picked. nextAccompaniment must not
     * be null. Its form source is checked before it replaces the current accompaniment.
     */
    private void nextToInternal(boolean isAccFree, @NonNull Accompaniment nextAccompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "nextToInternal, isAccFree: " + isAccFree + ", accompaniment: " + nextAccompaniment);
        }
        accLoader.reset();

        savePlayData();
        getAccSourceManager2().cancelLoad(accId);

        // 已唱的歌曲要先加到SungQueue
        if (accompaniment  != null) {
            removeAccToSing(context, accompaniment.getAccId());
            addToSungQueue(context, accompaniment);
        }

        // 取消打分
        if (pitchView != null) {
            pitchView.destroy();
        }
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (mvPlayer != null) {
            if (mvPlayer.isPlaying()) {
                mvPlayer.pause();
            }
            mvPlayer.reset();
        }

        // 播放器重置
        if (withRecord) {
            if (ktvRecorderManager != null) {
                ktvRecorderManager.setEqBands(new int[0], 0);// 清除之前的eq设置
                ktvRecorderManager.setAudioFlags(true, true);
                ktvRecorderManager.resume();
            }
        } else {
            ktvPlayerManager.stop();
        }

        mainHandler.removeCallbacksAndMessages(null);
        lyricManager.release();
        resetState();
        checkFormSource(nextAccompaniment.getFormSource());
        accompaniment = nextAccompaniment;
        accId = nextAccompaniment.getAccId();
        this.isAccFree = isAccFree;
        freeToken = accompaniment.getFreeToken();
        freeTokenExpire = accompaniment.getFreeTokenExpire();
        if (autoStart) {
            targetMvState = 4;
            targetAccState = 4;
        }
        isAccRequesting = true;
        accLoader.setAccId(nextAccompaniment.getAccId());
        if (isSupportOfflineToSing() && DataInitializer.getInstance().isOfflineAvailable()) {
            DataInitializer.getInstance().loadOffline(nextAccompaniment.getAccId(), hqAcc, freeToken, freeTokenExpire, accStarted,getAccSourceManager2(), accCallback);
        } else {
            // accompaniment has already been replaced, so this reports the device-media flag of
            // the new song.
            getAccSourceManager2().load(context, nextAccompaniment.getAccId(), isAutoPlay, hqAcc, this.isAccFree, freeToken, freeTokenExpire, true, accCallback, hasAccRecord, accStarted, isAccDeviceMediaAssets());
        }
    }

    /**
     * Returns false when there is no current accompaniment.
     */
    private boolean isAccDeviceMediaAssets() {
        KGLog.d(TAG, "mAccompaniment isDeviceMediaAssets = " + (accompaniment!= null && accompaniment.isDeviceMediaAssets()));
        return accompaniment != null &&  accompaniment.isDeviceMediaAssets();
    }

    @Override
    public void addAudioScore(KGAudioScore audioScore) {
        // The list is created on first use. Duplicates and nulls are added as given.
        if (audioScores == null) {
            audioScores = new ArrayList<>();
        }
        audioScores.add(audioScore);
    }

}
