/*
 * Plays back a locally recorded karaoke take, keeps its lyrics in sync with playback, and can
 * merge the take into a file for upload. A process-wide singleton holds a KtvPlayerManager, a
 * LyricManager and an AccSourceManager, and all of them share state through the instance fields.
 * initPlayer must run before any load or playback call, and it must run again after release,
 * because release nulls the player and lyric manager. Player callbacks drive the state changes:
 * prepared applies the stored mix settings, starts playback and begins a 60 ms progress loop on a
 * main-thread Handler, which moves the lyrics forward and records the position. Completion, error,
 * reload and release each write one playback record.
 */
package com.zaltatro.ultimatetv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.player.manager.EmptyPlaybackListener;
import com.zaltatro.common.player.manager.GRMergeAndConvertUtil;
import com.zaltatro.common.player.manager.MediaConvertListener;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.AccompanimentApi;
import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.OpusShareApi;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.FormSourceList;
import com.zaltatro.ultimatetv.entity.KugouUser;
import com.zaltatro.ultimatetv.entity.LyricSegment;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.qrcode.QRCodeUtil;
import com.zaltatro.ultimatetv.upload.UploadCallback;
import com.zaltatro.ultimatetv.upload.UploadManager;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;

final class UltimateKtvLocalPlayerImpl implements IUltimateKtvLocalPlayer {

    private static final String TAG = "UltimateKtvLocalPlayer";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile UltimateKtvLocalPlayerImpl instance;

    // 播放状态常量
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_COMPLETED = 3;
    
    /**
     * This class's own view of the session, separate from player.getPlayState(). It decides
     * whether a reload or release must first save the current playback record.
     */
    private int playState;

    private KtvPlayerManager player;
    private PlayerListener playerListener;
    private LyricManager lyricManager;// 歌词管理器

    private int opusScore;
    private float opusRate;
    private String opusExtra;
    private UploadCallback uploadCallback;

    private AccompanimentInfo accompaniment;    // 伴奏信息
    private AccSourceManager accompanimentLoader;
    private AccLoadCallback lyricListener;
    private LyricInfo currentLyric;
    private ILyricView lyricView;
    private String localRecordPath;
    private IUltimateKtvLocalPlayer.Callback callback;
    /**
     * Playback record for the current session. createMonitorPlayData creates it on prepare, each
     * progress tick updates its current time, and saveLocalPlayData takes it and clears it.
     */
    private MonitorPlayData playData;

    private final int MSG_PROGRESS = 200;
    private final int MSG_REFRESH_LYRIC = 201;
    private final int MSG_SHOW_LYRIC = 202;
    private final int MSG_UPLOAD_PROGRESS = 103;
    private final int MSG_UPLOAD_ERROR = 104;

    private int voiceVolumeLevel = 0; // -5~5 人声音量
    private int accVolumeLevel = 0; // -5~5 伴奏音量
    private int voiceOffset = 0; // 人声偏移
    private int effectType = 0; // 音效

    private String mergedFilePath;

    /**
     * Bound to the main looper, so lyric view updates and upload callbacks run on the UI thread
     * whatever thread the player or converter calls back from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message flow: a progress tick reposts itself every 60 ms until it is removed,
            // SHOW_LYRIC attaches the loaded lyric to the view, and the upload messages relay
            // converter progress and errors to uploadCallback.
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The tick reposts itself even while paused, so the loop lasts from prepare
                    // until completion or release removes it. Only the lyric sync and position
                    // recording stop when playback stops.
                    if (isPlaying()) {
                        long curTime = -1;
                        if (player != null) {
                            curTime = player.getCurrentPosition();
                        }
                        // 随着播放进度，同步歌词
                        syncLyric(curTime);
                        if (playData != null) {
                            playData.setCurPlayTime(curTime);
                        }
                    }

                    //每隔60ms一次更新时间
                    handler.removeMessages(MSG_PROGRESS);
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 60);
                    break;
                case MSG_REFRESH_LYRIC:
                    if (lyricManager != null) {
                        lyricManager.refreshAll();
                    }
                    break;

                case MSG_SHOW_LYRIC:
                    if (currentLyric != null && lyricView != null && lyricManager != null) {
                        // Loads the lyric file into lyricManager before the view is attached, so
                        // that the first refreshAll draws the new lyric.
                        com.zaltatro.framework.lyric.LyricInfo lyricInfo = DelegateLyricLoader.loadLyric(lyricManager, currentLyric.getLyricFilePath());
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "mLyricView: " + lyricView);
                            KGLog.d(TAG, "lyricInfo: " + lyricInfo);
                        }
                        lyricManager.addLyricView(lyricView);
                        lyricManager.refreshAll();
                    }
                    break;
                case MSG_UPLOAD_ERROR:
                    if (uploadCallback != null) {
                        uploadCallback.onUploadError(-10, "GRMergeAndConvertUtil onError, what: " + msg.arg1 + ", extra: " + msg.arg2);
                    }
                    break;
                case MSG_UPLOAD_PROGRESS:
                    // Example: a converter position of 30000 against a duration of 60000 reports
                    // half of CONVERTER_PROGRESS_PERCENT. When the duration is zero or less,
                    // nothing is reported on that tick.
                    long duration = GRMergeAndConvertUtil.getDuration2();
                    long curPosition = GRMergeAndConvertUtil.getPosition();

                    if (duration > 0) {
                        int uploadProgress = (int) (curPosition / (float) duration * UploadManager.CONVERTER_PROGRESS_PERCENT);
                        uploadCallback.onUploadState(0, uploadProgress);
                    }

                    // Polls once a second until the converter position reaches its duration. The
                    // convert listener also removes the message on completion or error.
                    if (curPosition < duration) {
                        handler.sendEmptyMessageDelayed(MSG_UPLOAD_PROGRESS, 1000);
                    }
                    break;
            }
        }
    };

    UltimateKtvLocalPlayerImpl() {
        
    }

    /**
     * Double-checked locking: the lock is taken only on the first call, and the second null check
     * stops two racing threads from each creating an instance.
     */
    public static UltimateKtvLocalPlayerImpl getInstance() {
        if (instance == null) {
            synchronized (UltimateKtvLocalPlayerImpl.class) {
                if (instance == null) {
                    instance = new UltimateKtvLocalPlayerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlayer() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "initPlayer");
        }
        // Each call makes a new lyric manager and source loader. Views attached to the previous
        // lyric manager are not carried over.
        this.lyricManager = LyricManager.newInstance();
        this.accompanimentLoader = new AccSourceManager();
        playerListener = new EmptyPlaybackListener() {
            @Override
            public void onMediaError(int what, int extra, String msg) {
                onRecordPlayerInfo(what, extra);
            }

            @Override
            public void onError(int what, int extra) {
                onPlayerError(what, extra);
            }

            @Override
            public void onCompletion() {
                onPlayerCompletion();
            }

            @Override
            public void onPrepared() {
                onPlayerPrepared();
            }
        };
        // player 在 release 后置空，这里按需重新创建
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "initPlayer, player[" + player + "]");
        }
        // The player is reused when present and rebuilt only after release has nulled it. Either
        // way the new listener is attached, so callbacks reach this instance.
        if (player == null) {
            player = new KtvPlayerManager();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, create new player[" + player + "]");
            }
        }
        player.setPlayerListener(playerListener);
    }

    @Override
    public void loadAndPlay(Context context, String songId, String recordFilepath, ILyricView lyricView, IUltimateKtvLocalPlayer.Callback callback) {
        this.callback = callback;
        // Clears the previous accompaniment and resets the volume, offset and effect levels to 0.
        // onPlayerPrepared then applies these neutral levels to the new take.
        resetAccompaniment();

        // Detaches the old view only when a different view is passed in, so reusing the same view
        // does not remove and re-add it.
        if (this.lyricView != lyricView) {
            if (lyricManager != null) {
                lyricManager.removeLyricView(this.lyricView);
            }
        }
        // Saves the record of the take being replaced before the fields are overwritten.
        if (playState == STATE_PLAYING || playState == STATE_PAUSED) {
            saveLocalPlayData();
        }

        this.lyricView = lyricView;
        this.localRecordPath = recordFilepath;
        this.lyricListener = new AccLoadCallback() {
            @Override
            public void onLyricLoaded(int code, LyricInfo lyric, String msg) {
                KGLog.d(TAG, "onReceiveLyric code: " + code + ", lyric: " + lyric);
                // Lyric and accompaniment can arrive in either order. Each handler copies the
                // lyric adjust onto the accompaniment when the other has already arrived, so
                // syncLyric gets the offset either way.
                if (code == 0) {
                    currentLyric = lyric;
                    if (accompaniment != null) {
                        accompaniment.setAdjust(lyric.getAdjust());
                    }
                    // Removing a pending SHOW_LYRIC first keeps only one pending, so repeated
                    // loads attach the view once.
                    handler.removeMessages(MSG_SHOW_LYRIC);
                    handler.sendEmptyMessage(MSG_SHOW_LYRIC);
                }
            }

            @Override
            public void onAccompanimentLoaded(int code, AccompanimentInfo accompaniment, String msg) {
                KGLog.d(TAG, "onReceiveAccompaniment code: " + code + ",msg:" + msg + "  ,accompanimentInfo: " + accompaniment);
                if (code == 0) {
                    UltimateKtvLocalPlayerImpl.this.accompaniment = accompaniment;
                    if (currentLyric != null) {
                        UltimateKtvLocalPlayerImpl.this.accompaniment.setAdjust(currentLyric.getAdjust());
                    }
                    // Playback waits for the accompaniment because onPlayerPrepared builds the
                    // playback record from it.
                    player.play(localRecordPath);
                }
            }

            @Override
            public void onDownloadProgress(int code) {
            }
            
            @Override
            public void onPitchLoaded(int netCode, PitchInfo pitchInfo, String msg) {

            }

            @Override
            public void onAccompanimentFileReady(int code, String songMid, String vocalPitchSongMd5) {

            }

            @Override
            public void onSingerPhotoLoaded(int netCode, SingerPhotoInfo singerPhoto, String msg) {

            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onLyricSegmentLoaded(int netCode, LyricSegment lyricSegment, String msg) {

            }

            @Override
            public void onMvLoaded(int netCode, MvInfo mvInfo, String msg) {

            }
        };
        accompanimentLoader.loadLocalPlayAcc(context, songId, this.lyricListener);
    }

    @Override
    public void refreshAccompanyInfo(Context context, String songId, ILyricView lyricView) {
        if (this.lyricView != lyricView) {
            if (lyricManager != null) {
                lyricManager.removeLyricView(this.lyricView);
            }
        }
        this.lyricView = lyricView;
        this.lyricListener = new AccLoadCallback() {
            @Override
            public void onLyricLoaded(int code, LyricInfo lyric, String msg) {
                KGLog.d(TAG, "onReceiveLyric code: " + code + ", lyric: " + lyric);
                if (code == 0) {
                    currentLyric = lyric;
                    if (accompaniment != null) {
                        accompaniment.setAdjust(lyric.getAdjust());
                    }
                    handler.removeMessages(MSG_SHOW_LYRIC);
                    handler.sendEmptyMessage(MSG_SHOW_LYRIC);
                }
            }

            @Override
            public void onAccompanimentLoaded(int code, AccompanimentInfo accompaniment, String msg) {
                KGLog.d(TAG, "onReceiveAccompaniment code: " + code + ",msg:" + msg + "  ,accompanimentInfo: " + accompaniment);
                if (code == 0) {
                    UltimateKtvLocalPlayerImpl.this.accompaniment = accompaniment;
                    if (currentLyric != null) {
                        UltimateKtvLocalPlayerImpl.this.accompaniment.setAdjust(currentLyric.getAdjust());
                    }
                }
            }

            @Override
            public void onDownloadProgress(int code) {
            }

            @Override
            public void onPitchLoaded(int netCode, PitchInfo pitchInfo, String msg) {

            }

            @Override
            public void onAccompanimentFileReady(int code, String songMid, String vocalPitchSongMd5) {

            }

            @Override
            public void onSingerPhotoLoaded(int netCode, SingerPhotoInfo singerPhoto, String msg) {

            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onLyricSegmentLoaded(int netCode, LyricSegment lyricSegment, String msg) {

            }

            @Override
            public void onMvLoaded(int netCode, MvInfo mvInfo, String msg) {

            }
        };
        accompanimentLoader.loadLocalPlayAcc(context, songId, this.lyricListener);
    }

    @Override
    public void loadAndPlay(Context context, String recordPath, IUltimateKtvLocalPlayer.Callback callback) {
        if (playState == STATE_PLAYING || playState == STATE_PAUSED) {
            saveLocalPlayData();
        }
        this.callback = callback;
        resetAccompaniment();
        localRecordPath = recordPath;
        player.play(recordPath);
    }

    @Override
    public void play() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "play");
        }
        // Sets the state before the player call, so a later release or reload saves the record
        // even if no prepared callback follows.
        playState = STATE_PLAYING;
        int playerState = player != null ? player.getPlayState() : -1;
        // 8: 播放已结束，需重新加载
        if (playerState == 8) {
            // Reloads the file from the last loadAndPlay. This goes through prepare again, which
            // reapplies the mix settings and restarts the progress loop.
            player.play(localRecordPath);
        } else {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "pause");
        }
        playState = STATE_PAUSED;
        player.pause();
    }

    @Override
    public void seekTo(int seekTime) {
        int playerState = player != null ? player.getPlayState() : -1;
        // Seeking to 0 after playback has finished first reloads through play(). The seek is then
        // issued whatever the player state.
        if (seekTime == 0 && playerState == 8) {
            play();
        }
        player.seekTo(seekTime);
    }

    @Override
    public void release() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "release");
        }

        // Clearing the lyric first makes getKrcId return "0" and getOffset return 0 after release.
        currentLyric = null;

        if (playState == STATE_PLAYING || playState == STATE_PAUSED) {
            saveLocalPlayData();
        }

        // Drops every pending tick, lyric and upload message so none runs against the fields
        // nulled below.
        handler.removeCallbacksAndMessages(null);

        if (accompaniment != null) {
            accompanimentLoader.cancelLoad(accompaniment.getAccId());
        }

        // The view is detached before lyricManager.release(), because that manager is nulled
        // afterwards.
        if (lyricView != null && lyricManager != null) {
            lyricManager.removeLyricView(lyricView);
        }
        lyricView = null;

        callback = null;
        uploadCallback = null;

        if (player != null) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "release; ktvPlayerService release begin");
            }
            player.release();
            player = null;
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "ktvPlayerService release end");
            }
        }

        if (lyricManager != null) {
            lyricManager.release();
            lyricManager = null;
        }
    }

    @Override
    public long getPlayDurationMs() {
        return player != null ? player.getDuration() : -1;
    }

    @Override
    public long getPlayPositionMs() {
        return player != null ? player.getCurrentPosition() : -1;
    }

    @Override
    public String getKrcId() {
        LyricInfo lyricInfo = currentLyric;
        // Returns "0" when no lyric is loaded. This id is sent with uploads.
        return lyricInfo != null ? currentLyric.getKrcId() : "0";
    }

    @Override
    public int getLyricAdjust() {
        int adjust = 0;
        LyricInfo lyricInfo = currentLyric;
        if (lyricInfo != null) {
            adjust = currentLyric.getAdjust();
        }
        return adjust;
    }

    @Override
    public boolean isPlaying() {
        int playerState = player != null ? player.getPlayState() : -1;
        // 5: 正在播放
        return playerState == 5;
    }
    
    @Override
    public void setAccVolume(int vol) {
        // Maps a 0..100 slider to a level from -5 to 5 in steps of ten. For example, 73 becomes 7
        // - 5 = 2, 120 becomes 7 and clamps to 5, and -60 becomes -11 and clamps to -5. Track 0 is
        // the accompaniment.
        int volume = vol / 10 - 5;
        accVolumeLevel = clampVolume(volume);
        if (KGLog.DEBUG) KGLog.i(TAG, "setVoiceVolume, playVolume: " + accVolumeLevel);
        player.setTrackVolume(accVolumeLevel, 0);
    }

    @Override
    public void setVoiceOffset(int offset) {
        if (KGLog.DEBUG) KGLog.i(TAG, "setVoiceOffset, offset: " + offset);
        voiceOffset = offset;
        player.setReverbMode(voiceOffset);
    }

    @Override
    public void setEffect(int effectType) {
        this.effectType = effectType;
        player.setEffectMode(effectType);
    }

    @Override
    public void setVoiceVolume(int vol) {
        // Same 0..100 mapping as setAccVolume, applied to track 1. Because of integer division, a
        // value of 73 reads back from getVoiceVolume as 70.
        int volume = vol / 10 - 5;
        voiceVolumeLevel = clampVolume(volume);
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setVoiceVolume, voiceVolume: " + voiceVolumeLevel);
        }
        player.setTrackVolume(voiceVolumeLevel, 1);
    }

    @Override
    public void setPreferredDevice(int deviceId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("setPreferredDevice: [%d]", deviceId));
        }
        if (player != null) {
            player.setPreferredDevice(deviceId);
        }
    }

    @Override
    public void useAudioContentType(int contentType) {
        if (player != null) {
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "ktvPlayerManager.useAudioContentType");
            }
            player.useAudioContentType(contentType);
        }
    }

    @Override
    public void useAudioUsage(int usage) {
        if (player != null) {
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "ktvPlayerManager.useAudioUsage");
            }
            player.useAudioUsage(usage);
        }
    }
    
    @Override
    public int getAccVolume() {
        // Inverse of the slider mapping, so a level of -5 gives 0, 0 gives 50 and 5 gives 100.
        return (accVolumeLevel + 5) * 10;
    }

    @Override
    public int getVoiceVolume() {
        return (voiceVolumeLevel + 5) * 10;
    }

    @Override
    public int getVoiceOffset() {
        return voiceOffset;
    }

    @Override
    public void uploadOpus(int singScore, float time, String releaseTime, UploadCallback uploadCallback) {
        // Uploads with work type 1.
        uploadOpus(singScore, time, releaseTime, 1, uploadCallback);
    }


    @Override
    public void uploadOpus(int singScore, float time, String releaseTime, int workType, final UploadCallback callback) {
        // A recording played without its accompaniment (or before it loaded) names no song to
        // upload it under, so the upload is answered as failed.
        if (accompaniment == null) {
            callback.onUploadError(-1, "uploadOpus: no accompaniment loaded");
            return;
        }
        KGLog.i(TAG,"uploadOpus()>>  "+accompaniment.toString());
        // When the accompaniment reported no duration, the player's duration is used instead. It
        // is sent in seconds, so 215000 ms becomes 215.
        if (accompaniment.getDuration() == 0) {
            accompaniment.setDuration((int) getPlayDurationMs());
        }

        KGLog.i(TAG,"uploadOpus()>>  "+"mLocalRecordFilepath:"+localRecordPath);

        // The merged output is written next to the recording under the same path plus a suffix.
        // For example, /a/take.pcm becomes /a/take.pcm_done.m4a.
        mergedFilePath = localRecordPath + "_done.m4a";
        // Score, rate and extra are kept in fields for the convert listener to read. A second call
        // before conversion ends overwrites them and the callback.
        uploadCallback = callback;
        opusScore = singScore;
        opusRate = time;
        opusExtra = releaseTime;

        GRMergeAndConvertUtil.startFromFile(localRecordPath, mergedFilePath);
        GRMergeAndConvertUtil.addListener(new MediaConvertListener() {
            @Override
            public void onCompletion() {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "GRMergeAndConvertUtil onComplection()");
                }
                // Each listener removes itself when it finishes, so one from an earlier upload
                // never fires for a later one.
                GRMergeAndConvertUtil.removeListener(this);
                handler.removeMessages(MSG_UPLOAD_PROGRESS);

                // The upload starts only after the merge has written mergedFilePath. It passes the
                // song name twice, along with the accompaniment id, the krc id, the lyric adjust
                // and the duration in seconds.
                UploadManager.getInstance().uploadRecordFileAndOpus(mergedFilePath, String.valueOf(opusScore), String.valueOf(opusRate), opusExtra, accompaniment.getSongName(), accompaniment.getSongName(), accompaniment.getAccId(), getKrcId(), getOffset(), accompaniment.getDuration() / 1000, workType, uploadCallback);
            }

            @Override
            public void onError(int what, int extra) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "GRMergeAndConvertUtil onError, what = [" + what + "], extra = [" + extra + "]");
                }
                GRMergeAndConvertUtil.removeListener(this);
                handler.removeMessages(MSG_UPLOAD_PROGRESS);
                // Errors are posted rather than reported directly, so uploadCallback is called on
                // the main thread with the converter's codes in arg1 and arg2.
                handler.obtainMessage(MSG_UPLOAD_ERROR, what, extra).sendToTarget();
            }

            @Override
            public void onPrepared() {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "GRMergeAndConvertUtil onPrepared()");
                }
                // The converter gets the same levels the listener last heard, so the uploaded mix
                // matches the playback mix.
                GRMergeAndConvertUtil.setPlayVolume(accVolumeLevel);
                GRMergeAndConvertUtil.setRecordVolume(voiceVolumeLevel);
                GRMergeAndConvertUtil.setVoiceMoveStep(voiceOffset);
                handler.sendEmptyMessageDelayed(MSG_UPLOAD_PROGRESS, 1000);
            }
        });
    }


    @Override
    @Deprecated
    public Bitmap getOpusShareQRCode(long opusId, String prev, int qrsize) {
        // Returns null when no user is logged in, or when no id can be found for the user locally
        // or remotely.
        User user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            KGLog.w(TAG, "请先登录!");
            return null;
        }

        String kugouUserId = user.getKugouUserId();
        if (TextUtils.isEmpty(kugouUserId)) {
            // Fetches the missing user id synchronously, which blocks the calling thread. The
            // result is cached on the user so later calls skip the request.
            Response<KugouUser> remoteUser = RxUtil.sync(AuthApi.getKugouUser());
            if (remoteUser != null && remoteUser.getData() != null) {
                kugouUserId = remoteUser.getData().getKugouUserId();
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "complete kugouuserid " + kugouUserId);
                }
                user.setKugouUserId(kugouUserId);
            }
        }
        if (TextUtils.isEmpty(kugouUserId)) {
            KGLog.w(TAG, "请先上传!");
            return null;
        }
        String url = OpusShareApi.getShareUrl(kugouUserId, opusId, prev, 1);
        KGLog.i(TAG, "getOpusShareQRCode：" + url);

        return QRCodeUtil.createQRCodeBitmap(url, qrsize);
    }

    @Override
    public Observable<Bitmap> getOpusShareQRCode(String opusId, int size) {
        // Returns null, not an empty Observable, when no user is logged in, so callers must check
        // before subscribing.
        User user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            KGLog.w(TAG, "请先登录!");
            return null;
        }

        // Emits one bitmap only when the request succeeds, returns a non-empty qrcode URL and the
        // bitmap is built. Any other outcome completes without emitting.
        return AccompanimentApi.getOpusShare(opusId).flatMap(response -> {
            if (response.isSuccess() && response.getData() != null) {
                String url = response.getData().getQrcode();
                if (url != null && !TextUtils.isEmpty(url)) {
                    KGLog.i(TAG, "getOpusShareQRCode：" + url);
                    Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(url, size);
                    if (bitmap != null) {
                        return Observable.just(bitmap);
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "create qrcode bitmap of sharing opus fail!");
                        }
                    }
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "url data is wrong!");
                    }
                }
            } else {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "shareOpus-api return fail or null data!");
                }
            }
            return Observable.empty();
        });
    }
    @Override
    public void cancelUpload() {
        // Stops both stages, the local merge and the network upload, because either may be
        // running.
        GRMergeAndConvertUtil.stop2();
        UploadManager.getInstance().cancelUpload();
    }

    /**
     * Limits a level to -5..5. Values inside the range pass through unchanged.
     */
    private int clampVolume(int level) {
        int clamped = level;
        if (level > 5) {
            clamped = 5;
        } else if (level < -5) {
            clamped = -5;
        }
        return clamped;
    }

    @Override
    public int getOffset() {
        LyricInfo lyricInfo = currentLyric;
        // The lyric adjust, or 0 without a lyric. uploadOpus sends it as the offset.
        return lyricInfo != null ? currentLyric.getAdjust() : 0;
    }

    private void onPlayerError(int what, int extra) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onPlayerError, what: " + what + ", extra: " + extra);
        }
        // A playback error ends the session's record the same way completion does. Only the what
        // code reaches the callback.
        saveLocalPlayData();
        if (callback != null) {
            callback.onPlayError(what);
        }
    }

    private void onPlayerCompletion() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onPlayerCompletion");
        }
        // Marks the session completed before saving, so a later release or reload does not try to
        // save again. In any case saveLocalPlayData has already cleared the record.
        playState = STATE_COMPLETED;
        saveLocalPlayData();
        // Stops the progress loop. A later play() or loadAndPlay restarts it through
        // onPlayerPrepared.
        handler.removeMessages(MSG_PROGRESS);
        player.stop();
        if (callback != null) {
            callback.onPlayComplete();
        }
    }

    private void onPlayerPrepared() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onPlayerPrepared");
        }
        // A new record starts on each prepare, including the reload done by play() after
        // completion.
        createMonitorPlayData();
        // Settings may have been changed, or reset by resetAccompaniment, before the player
        // existed or prepared, so all four are pushed before start.
        player.setTrackVolume(accVolumeLevel, 0);
        player.setTrackVolume(voiceVolumeLevel, 1);
        player.setReverbMode(voiceOffset);
        player.setEffectMode(effectType);
        player.start();

        playState = STATE_PLAYING;// 标记播放状态
        if (callback != null) {
            callback.onPlayStart();
        }
        handler.removeMessages(MSG_PROGRESS);
        // Removing any pending tick before sending keeps exactly one progress loop running across
        // repeated prepares.
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    private void onRecordPlayerInfo(int what, int extra) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onRecordPlayerInfo, what: " + what);
        }
    }

    /**
     * Zeroes every mix setting, which maps to 50 on the 0..100 scale, together with the
     * accompaniment, so each new take starts neutral.
     */
    private void resetAccompaniment() {
        accompaniment = null;
        voiceVolumeLevel = 0;
        accVolumeLevel = 0;
        voiceOffset = 0;
        effectType = 0;
    }

    private void saveLocalPlayData() {
        // Takes the record and clears the field first, so each record is saved at most once even
        // if several end paths call this.
        MonitorPlayData data = playData;
        playData = null;
        if (data == null) {
            return;
        }
        // Nothing is saved without a song id, which needs a loaded accompaniment, or when playback
        // never moved past 0 ms.
        if (TextUtils.isEmpty(data.getSongId())
                || data.getCurPlayTime() <= 0) {
            return;
        }
        // The start time is always 0 in createMonitorPlayData, so the play time equals the last
        // sampled position. For example, 45000 ms gives 45000.
        data.setPlayTime(data.getCurPlayTime() - data.getStartTime());
        data.setPlayClock(DateUtil.getDateString(System.currentTimeMillis()));
        try {
            // A failing store is logged and the record is dropped, so a save error never reaches
            // the player callbacks.
            PlayDataStore.INSTANCE.save(data);
        } catch (Exception e) {
            KGLog.e(TAG, "saveLocalPlayData Exception:" + e);
        }
    }

    private void createMonitorPlayData() {
        MonitorPlayData data = new MonitorPlayData();
        // Fixed type, media and quality values mark every record from this class the same way.
        // Only the song fields below vary.
        data.setPlayType(2);
        data.setMediaType(4);
        data.setPlayQuality("standard");
        data.setTryPlay(0);
        data.setPlayApi("");
        data.setStartTime(0);

        AccompanimentInfo accInfo = accompaniment;
        if (accInfo != null) {
            data.setSongId(accInfo.getAccId());
            data.setDuration(accInfo.getDuration());
            String api = FormSourceList.getFromSourceAddress(accInfo.getFormSource());
            // When the accompaniment's source resolves to "unknown", the API falls back to the
            // default accompany URL path.
            api = "unknown".equals(api) ? "/v2/accompany/url" : api;
            data.setApi(api);
            data.setSourceId(accInfo.getFromSourceId());
            data.setEndTime(accInfo.getDuration());
        }
        playData = data;
    }

    private long getPlaybackPositionOrDuration() {
        return getPlayPositionMs() == 0 ? getPlayDurationMs() : getPlayPositionMs();
    }

    private void syncLyric(long curTime) {
        // Shifts the position by the lyric adjust copied onto the accompaniment. For example, a
        // position of 12000 with an adjust of -300 syncs to 11700, and with no accompaniment the
        // shift is 0.
        long offSet = 0;
        if (accompaniment != null) {
            offSet = accompaniment.getAdjust();
        }
        long syncTime = curTime + offSet;
        if (lyricManager != null) {
            try {
                // A sync failure is ignored so the 60 ms loop keeps running, and the refresh still
                // redraws the views.
                lyricManager.syncLyric(syncTime);
            } catch (Exception e) {
            }
            lyricManager.refreshAll();
        }
    }


}
