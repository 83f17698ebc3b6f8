package com.zaltatro.ultimatetv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import androidx.annotation.Nullable;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.kugouplayer.DafenTool;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.LyricSegment;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;
import com.zaltatro.ultimatetv.score.KGAudioScore;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import roles.RoleData;
import scoring.ScoreSyncController;

// This excerpt covers the accompaniment and MV loading flow of the player, with the
// callbacks that feed results back into it. Members it relies on but does not show:
// private void savePlayData()
// private void resetState()
// private void checkFormSource(String formSource)
// private void playAcc()
// private void notifyRoleListener()
// private void checkIfStart()
// private void refreshPlayerState()
// private void onAccResLoadError(int code, String msg)
// private AccSourceManager getAccSourceManager2()
// private boolean isAccDeviceMediaAssets()
// public void setRecordType(int recordType)
// public boolean reInitAccPlayerAndRestart(boolean restart)
// public boolean isSupportOfflineToSing()
// public int addToSingQueue(Context context, Accompaniment accompaniment, boolean z, boolean z1)
// public int topAccToSing(Context context, Accompaniment accompaniment)
final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {
    private static final String TAG = "UltimateKtvPlayer";

    private Context mContext;
    private String mAccId;
    private Accompaniment mAccompaniment;
    private String mFreeToken;
    private String mFreeTokenExpire;
    private String mAccFilePath;
    private String mFormSource;
    private MvInfo mMvInfo;
    private LyricInfo mLyric;
    private RoleData mRoleData;
    private SongPointView mScoreView;
    private boolean isAccFree;

    private Handler mMainHandler;
    private Looper mLooper;

    private MvPlayerManager mMvPlayer;
    private KtvRecorderManager mKtvRecorderManager;
    private LyricManager mLyricManager;
    private ScoreSyncController mScoreSyncController;
    private AccLoader mAccLoader;

    IUltimateKtvPlayer.OnTrialLeftUpdateCallback mOnTrialLeftUpdateCallback;

    private int mMvQuality = 2;
    private int mMvQuality2 = 2;
    private long lastScoreTime = 0L;
    private boolean hqAcc = false;
    private boolean isCurHqAccQuality = false;
    private boolean autoMerge = false;
    private boolean useTotalScore = false;
    private boolean isPaused = false;
    private boolean withRecord = false;
    private int recordType = 1;

    private boolean isAccReady = false;
    private boolean accPrepared = false;
    private boolean accStarted = false;
    private int mvInfoState = 0; // 0: 初始状态，1: == SUCCESS, 2: != success
    private int mAccState;
    private int mTargetAccState;
    private int mCurAccState;
    private int mCurMvState;
    private boolean hasPitch = false;
    private List<KGAudioScore> audioScores;
    private boolean isAccRequesting = false;

    private boolean isReleased = false;

    private volatile long mLastSyncTimeMs = 0L;

    private boolean mAutoPlay = true;

    private long mStartPlayTime;

    private boolean mAutoStart = true; // 是否自动播放
    private int mDownloadStepSize = 1;

    private ILyricView mLyricView;

    private int mSampleRate = 44100;
    private int mChannelCount = 2;

    private AccLoadCallback accCallback;
    private DafenTool mScoreTool;
    private boolean mCustomAudioRecord = false;
    private boolean mHasAccRecord;

    private final ReentrantLock mLyricLock = new ReentrantLock();
    private boolean isMvInfoPending = false;
    private boolean isMvLyricHidden = false;
    private final ScoreSyncController.LyricCallback lyricCallback;

    @Override
    public synchronized void loadAndPlay(Context context, boolean isAccFree, Accompaniment acc, ILyricView lyricView, SongPointView scoreView, boolean hasAccRecord) {
        // Reads every field from acc, so this overload needs a non-null acc, unlike the overload
        // it delegates to. Both are synchronized on this, and the nested call re-enters the same
        // monitor.
        loadAndPlay(context, isAccFree, acc, acc.getFreeToken(), acc.getFreeTokenExpire(),
                acc.getAccId(), acc.getFormSource(), acc.getFromSourceId(), lyricView, scoreView, hasAccRecord);
    }

    @Override
    public synchronized void loadAndPlay(Context context, boolean isAccFree,
                                         @Nullable Accompaniment acc, String freeToken,
                                         String freeTokenExpire, String accId, String formSource,
                                         String fromSourceId, ILyricView lyricView, SongPointView scoreView, boolean hasAccRecord) {

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "loadAndPlay accId: " + accId + ", isAccFree: " + isAccFree + ", freeToken: " + freeToken + ", freeTokenExpire: " + freeTokenExpire);
        }

        // After release, the caller gets a 905 message with arg1 0 and arg2 -19 instead of a new
        // load. Across this class, 905 carries the failed resource in arg1 (0 released, 1 MV, 2
        // lyric, 3 pitch, 4 singer photos) and an error code in arg2.
        if (isReleased) {
            mMainHandler.obtainMessage(905, 0, -19, "UltimateKtvPlayer has released and not re-init").sendToTarget();
            return;
        }

        // Play data is only saved in accompaniment states 4 and 5. It runs before resetState() so
        // it sees the previous song's state.
        if (mAccState == 4 || mAccState == 5) {
            savePlayData();
        }

        resetState();

        // A null acc keeps the previously held accompaniment instead of clearing it.
        if (acc != null) {
            this.mAccompaniment = acc;
        }
        // Only the application context is kept, so a passed Activity is not retained; context must
        // not be null.
        this.mContext = context.getApplicationContext();
        this.mAccId = accId;
        this.isAccFree = isAccFree;
        this.mFreeToken = freeToken;
        this.mFreeTokenExpire = freeTokenExpire;
        this.mHasAccRecord = hasAccRecord;
        this.mLyricView = lyricView;
        mScoreView = scoreView;
        if (mScoreView != null) {
            mScoreView.showRect();
        }
        checkFormSource(formSource);
        isAccRequesting = true;

        if (accCallback != null) {
            accCallback = null;
        }
        // Each load replaces the callback. Every method checks isReleased first, so results that
        // arrive after release are dropped.
        accCallback = new AccLoadCallback() {
            @Override
            public void onStartDownloadAccFile() {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onStartDownloadAccFile");
                }
                if (isReleased) return;
                if (mAccLoader != null) {
                    mAccLoader.recordStartDownloadAccFile();
                }
            }

            @Override
            public void onAccDownloadProgress(int percentage) {
                if (isReleased) return;
                // A report of 100 is stored and sent as 99. For example, progress 40 sends 904/40,
                // but 100 sends 904/99. The 904/100 message comes only from onReceiveAccFile, once
                // a non-empty file path has been stored.
                if (percentage != mCurAccState) {
                    mCurAccState = percentage == 100 ? 99 : percentage;
                    if (mMainHandler != null) {
                        mMainHandler.obtainMessage(904, mCurAccState).sendToTarget();
                    }
                }
            }

            @Override
            public void onReceiveAccFile(int errorCode, String accFilePath, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveAccFile code: " + errorCode + ", accFilePath: " + accFilePath + ", autoStart: " + mAutoStart + ", mTargetAccState: " + mTargetAccState);
                }
                if (isReleased) return;
                if (mAccLoader != null) {
                    mAccLoader.recordAccFile(accFilePath, errorCode, stateMsg);
                }
                // A zero code alone is not success; an empty path is treated as a load error.
                if (errorCode == 0 && !TextUtils.isEmpty(accFilePath)) {
                    mAccFilePath = accFilePath;
                    isAccReady = true;
                    if (mMainHandler != null) {
                        mMainHandler.obtainMessage(904, 100).sendToTarget();
                    }
                    playAcc();
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.e(TAG, "Error: onReceiveAccFile code: " + errorCode + ",  msg:" + stateMsg + ", accFilePath: " + accFilePath);
                    }
                    isAccReady = false;
                    onAccResLoadError(errorCode, stateMsg);
                }
            }

            @Override
            public void onReceivePitch(int errorCode, PitchInfo pitchInfo, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceivePitch code: " + errorCode + ", pitch: " + pitchInfo);
                }
                if (isReleased) return;
                if (mAccLoader != null) {
                    mAccLoader.recordPitch(errorCode);
                }
                if (errorCode == 0) {
                    // The begin and end times below are read after initPitchContent(), so they
                    // come from the pitch data just loaded. hasPitch lets onReceiveLyric restart
                    // the score view and reapply the range later.
                    if (pitchInfo != null && pitchInfo.getPitch() != null) {
                        hasPitch = true;
                        if (mScoreView != null) {
                            mScoreView.initPitchContent(pitchInfo.getPitch());
                            mScoreView.play();
                            if (mScoreSyncController != null) {
                                mScoreSyncController.setPitchRange(mScoreView.getPitchBeginTime(), mScoreView.getPitchEndTime());
                            }
                            if (audioScores != null) {
                                for (KGAudioScore audioScore : audioScores) {
                                    if (audioScore.getSongScoreDelegate() != null) {
                                        audioScore.getSongScoreDelegate().setPitchRange(mScoreView.getPitchBeginTime(), mScoreView.getPitchEndTime());
                                    }
                                }
                            }
                            // When recording, pitch data goes to the recorder manager. Otherwise
                            // it goes to the custom score tool (if enabled) and to each audio
                            // score, which is then started. The lyric offset is always passed as 0
                            // here.
                            if (withRecord) {
                                if (mKtvRecorderManager != null) {
                                    mKtvRecorderManager.setPitchDataAndLyricOffset(mScoreView.getPitchArray(), 0);
                                }
                            } else {
                                if (mCustomAudioRecord) {
                                    if (mScoreTool != null) {
                                        int initRet = mScoreTool.init(mSampleRate, mChannelCount, mScoreView.getPitchArray(), 0, 0);
                                        if (KGLog.DEBUG) {
                                            KGLog.d(TAG, "onReceivePitch, ScoreTool.init, ret: " + initRet + "， mSampleRate: " + mSampleRate + ", mChannelCount: " + mChannelCount + ", mLyric.getAdjust(): " + (mLyric == null ? 0 : mLyric.getAdjust()));
                                        }
                                    }
                                }

                                if (mScoreView != null && mScoreView.getPitchArray() != null) {
                                    if (audioScores != null) {
                                        for (KGAudioScore audioScore : audioScores) {
                                            audioScore.setPitchDataAndLyricOffset(mScoreView.getPitchArray(), 0);
                                            audioScore.start();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Pitch data that arrives with no score view is reported as a pitch
                            // error (arg1 3, arg2 -1), not stored.
                            if (mMainHandler != null) {
                                mMainHandler.obtainMessage(905, 3, -1, "ScoreView is null").sendToTarget();
                            }
                        }
                    } else {
                        hasPitch = false;
                        if (mMainHandler != null) {
                            mMainHandler.obtainMessage(905, 3, -1, stateMsg).sendToTarget();
                        }
                    }
                } else {
                    hasPitch = false;
                    if (mMainHandler != null) {
                        mMainHandler.obtainMessage(905, 3, errorCode, stateMsg).sendToTarget();
                    }
                }
            }

            @Override
            public void onReceiveSingerPhotos(int errorCode, SingerPhotoInfo singerPhotoInfo, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveSingerPhotos code: " + errorCode + ", singerPhotoInfo: " + singerPhotoInfo);
                }
                if (isReleased) return;
                if (mAccLoader != null) {
                    mAccLoader.recordSingerPhotos(errorCode);
                }
                if (mMainHandler != null) {
                    if (errorCode == 0) {
                        mMainHandler.obtainMessage(902, singerPhotoInfo).sendToTarget();
                    } else {
                        mMainHandler.obtainMessage(905, 4, errorCode, stateMsg).sendToTarget();
                    }
                }
            }

            @Override
            public void onReceiveLyric(int errorCode, LyricInfo lyric, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveLyric code: " + errorCode + ", lyric: " + lyric);
                }

                if (isReleased) return;
                mLyric = lyric;
                if (mAccLoader != null) {
                    mAccLoader.recordLyric(errorCode);
                }
                if (errorCode == 0 && mLyric != null) {
                    // wait up to 3s for the mv info
                    if (!accStarted && !accPrepared && !isMvInfoPending) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "sync lock wait! ");
                        }
                        synchronized (mLyricLock) {
                            try {
                                mLyricLock.wait(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "sync lock continue! ");
                        }
                    }
                    // Cleared after each lyric, so the next lyric delivery waits for MV info
                    // again.
                    isMvInfoPending = false;
                    // mLyric is read again after the wait, because it is a field a later
                    // onReceiveLyric can overwrite meanwhile.
                    if (mLyric == null || TextUtils.isEmpty(mLyric.getLyricFilePath())) {
                        KGLog.w(TAG, "mMainHandler -> MSG_INIT_LYRIC, mLyric== null or mLyric.getLyricFilePath() == null");
                        return;
                    }

                    String lyricFilePath = mLyric.getLyricFilePath();
                    int adjust = mLyric.getAdjust();
                    if (mScoreSyncController != null) {
                        mScoreSyncController.setLyric(lyricFilePath, adjust);
                        mScoreSyncController.setLyricCallback(lyricCallback);
                    }

                    if (hasPitch && mScoreView != null) {
                        mScoreView.play();
                        if (mScoreSyncController != null) {
                            mScoreSyncController.setPitchRange(mScoreView.getPitchBeginTime(), mScoreView.getPitchEndTime());
                        }
                    }

                    // The lyric view is attached only when the MV result has not hidden lyrics.
                    // isMvLyricHidden keeps the value set by the last valid MV info.
                    if (isMvLyricHidden == false) {
                        com.zaltatro.framework.lyric.LyricInfo ll = DelegateLyricLoader.loadLyric(mLyricManager, lyricFilePath);
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "mLyricView: " + mLyricView);
                            KGLog.d(TAG, "lyricInfo: " + ll);
                        }
                        mLyricManager.addLyricView(mLyricView);
                        mLyricManager.refreshAll();
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "no need to show lyric! ");
                        }
                        // Hidden MV lyrics are reported as a lyric notice (arg1 2, arg2 800001),
                        // not treated as a load failure.
                        if (mMainHandler != null) {
                            mMainHandler.obtainMessage(905, 2, 800001, "MV不显示歌词").sendToTarget();
                        }
                    }

                    if (mScoreSyncController != null) {
                        mScoreSyncController.setLyric(lyricFilePath, adjust);
                        mScoreSyncController.setLyricCallback(lyricCallback);
                    }
                    if (audioScores != null) {
                        for (KGAudioScore audioScore : audioScores) {
                            if (audioScore.getSongScoreDelegate() != null) {
                                audioScore.getSongScoreDelegate().setLyric(lyricFilePath, adjust);
                            }
                        }
                    }

                    if (hasPitch && mScoreView != null) {
                        mScoreView.play();
                        if (mScoreSyncController != null) {
                            mScoreSyncController.setPitchRange(mScoreView.getPitchBeginTime(), mScoreView.getPitchEndTime());
                        }
                        if (audioScores != null) {
                            for (KGAudioScore audioScore : audioScores) {
                                if (audioScore.getSongScoreDelegate() != null) {
                                    audioScore.getSongScoreDelegate().setPitchRange(mScoreView.getPitchBeginTime(), mScoreView.getPitchEndTime());
                                }
                            }
                        }
                    }

                } else {
                    if (mMainHandler != null) {
                        mMainHandler.obtainMessage(905, 2, errorCode, "歌词加载错误").sendToTarget();
                    }
                }
            }

            @Override
            public void onReceiveLyricSegment(int errorCode, LyricSegment lyricSegment, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveLyricSegment code: " + errorCode + ", segment: " + lyricSegment);
                }
                if (isReleased) return;
                if (mAccLoader != null) {
                    mAccLoader.recordLyricSegment(errorCode);
                }
                // A RoleData is built and listeners are notified whatever errorCode is, even when
                // lyricSegment comes with a failure code.
                mRoleData = new RoleData(lyricSegment);
                notifyRoleListener();
            }

            @Override
            public void onReceiveAccompaniment(int errorCode, AccompanimentInfo acc, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveAccompaniment code: " + errorCode + ", msg:" + stateMsg + ", accompanimentInfo: " + acc + " isCurHqAccQuality:" + isCurHqAccQuality + " isHqAccQuality:" + hqAcc);
                }
                if (isReleased) return;
                // The request is no longer pending once any answer arrives, success or failure.
                isAccRequesting = false;
                if (errorCode == 0 && acc != null) {
                    if (mAccLoader != null) {
                        mAccLoader.recordAccompaniment(acc, errorCode);
                    }
                    // An album image from the Accompaniment passed to loadAndPlay overrides the
                    // one in the loaded info.
                    if (mAccompaniment != null && !TextUtils.isEmpty(mAccompaniment.getAlbumImg())) {
                        // 专辑图片优先使用
                        acc.setAlbumURL(mAccompaniment.getAlbumImg());
                    }

                    mAccompaniment = acc.toAccompaniment();
                    // 若自身信息中没有formSource和formSourceId，就使用传入的formSource和formSourceId。
                    if (TextUtils.isEmpty(mAccompaniment.getFormSource())) {
                        mAccompaniment.setFormSource(formSource);
                    }
                    if (TextUtils.isEmpty(mAccompaniment.getFromSourceId())) {
                        mAccompaniment.setFromSourceId(fromSourceId);
                    }
                    if (mContext != null && mAccompaniment != null) {
                        // The loaded song is queued, then moved to the top of the sing queue.
                        addToSingQueue(mContext.getApplicationContext(), mAccompaniment, false, false);
                        topAccToSing(mContext.getApplicationContext(), mAccompaniment);
                    }
                    if (mMainHandler != null) {
                        // arg1 carries the trial-left count from the loaded info alongside the
                        // accompaniment.
                        Message msg = mMainHandler.obtainMessage(900, mAccompaniment);
                        msg.arg1 = acc.getTrialLeft();
                        msg.sendToTarget();
                    }
                } else {
                    onAccResLoadError(errorCode, stateMsg);
                }
            }

            @Override
            public void onReceiveMvInfo(int errorCode, MvInfo mvInfo, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveMvInfo code: " + errorCode + ", mvInfo: " + mvInfo + ", autoStart: " + mAutoStart);
                }
                if (isReleased) return;
                // Set for every MV result, including errors, so a lyric that arrives afterwards
                // skips the wait in onReceiveLyric.
                isMvInfoPending = true;
                mMvInfo = mvInfo;
                if (mAccLoader != null) {
                    mAccLoader.recordMvInfo(mvInfo, errorCode, stateMsg);
                }
                if (errorCode == 0) {
                    if (mvInfo != null && !mvInfo.isInValid()) {
                        boolean isShowLyricForMv = PreferenceStore.getInstance().isLyricForMvHidden();
                        Mv mv = mvInfo.toMv();
                        // Lyrics are hidden only when the preference returns false and the MV tag
                        // id is "22" or "310". For any other tag, or a true preference, they stay
                        // visible.
                        isMvLyricHidden = false == isShowLyricForMv
                                && !TextUtils.isEmpty(mvInfo.getTagId())
                                && (mvInfo.getTagId().equals("22") || mvInfo.getTagId().equals("310"));
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, String.format("isShowLyricForMv = [%s]; inValidShowAccLyric = [%s] ", isShowLyricForMv, isMvLyricHidden));
                        }
                        // Wakes a lyric callback blocked in its 3000 ms wait. This happens only
                        // for valid MV info.
                        synchronized (mLyricLock) {
                            mLyricLock.notify();
                            if (KGLog.DEBUG) {
                                KGLog.d(TAG, "sync lock notify! ");
                            }
                        }
                        mvInfoState = 1;
                        if (mMainHandler != null) {
                            mMainHandler.obtainMessage(901, mv).sendToTarget();
                        }
                    } else {
                        // Invalid MV info is reported with arg2 -6 rather than the loader's code.
                        mvInfoState = 2;
                        if (mMainHandler != null) {
                            mMainHandler.obtainMessage(905, 1, -6, stateMsg).sendToTarget();
                        }
                    }
                } else {
                    mvInfoState = 2;
                    if (mMainHandler != null) {
                        mMainHandler.obtainMessage(905, 1, errorCode, stateMsg).sendToTarget();
                    }
                }
                // mvInfoState is 1 only for valid MV info, which refreshes player state. Both
                // failure paths set 2 and go through checkIfStart() instead.
                if (mvInfoState == 1) {
                    refreshPlayerState();
                } else {
                    checkIfStart();
                }
            }
        };
        // Called without the null check the callbacks use, so mAccLoader must already exist here.
        mAccLoader.recordStart(accId);
        LicenseAuthManager.getInstance().preAuth("acc", accId);
        // The source is requested only after authorization succeeds. The offline path is taken
        // only when both offline checks pass; otherwise it loads online. A failed authorization is
        // reported as error 300000. accStarted is read when the result arrives, not when
        // loadAndPlay was called.
        LicenseAuthManager.getInstance().auth("acc", accId, new LicenseAuthManager.LicenseAuthCallback() {
            @Override
            public void onResult(boolean isSuccess, String errorMsg) {
                if (isSuccess) {
                    if (isSupportOfflineToSing() && DataInitializer.getInstance().isOfflineEnabled()) {
                        DataInitializer.getInstance().loadOfflineAcc(accId, hqAcc, freeToken,
                                freeTokenExpire,
                                accStarted, getAccSourceManager2(), accCallback);
                    } else {
                        getAccSourceManager2().loadSource(context, accId, mAutoPlay, hqAcc, isAccFree,
                                freeToken, freeTokenExpire, true, accCallback, hasAccRecord,
                                accStarted, isAccDeviceMediaAssets());
                    }
                } else {
                    onAccResLoadError(300000, errorMsg);
                }
            }
        });
    }

    @Override
    public boolean reInitAccPlayerAndRestart(boolean autoStart, int recordType) {
        // The record type is set first, so the restart uses the new type.
        setRecordType(recordType);
        return reInitAccPlayerAndRestart(autoStart);
    }

    private boolean isAccPlaying() {
        // Counts as playing only when the MV player reports playing and the MV state is 4.
        return mMvPlayer != null && mMvPlayer.isPlaying() && mCurMvState == 4;
    }
}
