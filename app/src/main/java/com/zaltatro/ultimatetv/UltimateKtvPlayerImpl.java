/*
 * Runs a karaoke player. It loads an accompaniment together with its lyric, pitch, singer photos
 * and MV info through a shared source manager. The audio plays either through a recorder (sing and
 * record) or through a plain playback manager, and the class keeps an MV video in step with it and
 * drives the lyric, role and score views. Most public calls post a message to a work handler on a
 * dedicated audio-priority thread, and handleMessage then runs the matching *Internal method.
 * Player and loader callbacks update shared state fields (accState, curAccState, curMvState,
 * targetAccState, targetMvState, mvInfoState) and post results to a main-thread handler, which
 * passes them to every registered KtvCallback. checkIfStart, playMv and startAcc read those fields
 * to decide when audio and video may start. init must run before loadAndPlay; release quits the
 * work thread, and loadAndPlay then reports an error until init runs again.
 */
package com.zaltatro.ultimatetv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;
import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.kugouplayer.DafenTool;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.PlayerListener2;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.data.repository.AccompanimentRepository;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.lyric.KtvRoleListener;
import com.zaltatro.ultimatetv.lyric.Role;
import com.zaltatro.ultimatetv.record.KGAudioRecordManager;
import com.zaltatro.ultimatetv.score.KGAudioScore;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;
import io.reactivex.Observable;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import app.functions.ResponseConsumer;
import com.zaltatro.ultimatetv.lyric.RoleData;
import com.zaltatro.ultimatetv.score.ScoreSyncController;
import android.os.Message;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.common.player.manager.RecorderManager;
import com.zaltatro.ultimatetv.data.entity.AccToSing;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlayStateStatistics;
import com.zaltatro.ultimatetv.entity.FormSourceList;
import com.zaltatro.ultimatetv.framework.entity.EngineProvider;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.widgets.score.SongScoreHelper;
import io.reactivex.ObservableSource;
import android.os.Process;
import com.zaltatro.ultimatetv.api.UltimateKtvApi;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlayStatistics;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.error.ErrorCode;
import com.zaltatro.ultimatetv.error.LoadErrorCode;
import com.zaltatro.ultimatetv.error.PlayErrorCode;
import com.zaltatro.ultimatetv.util.CallbackUtil;
import io.reactivex.functions.Consumer;
import androidx.annotation.NonNull;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.manager.EmptyPlaybackListener;
import com.zaltatro.common.player.manager.EmptyRecorderListener;
import com.zaltatro.ultimatetv.constant.PlayerErrorCode;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.KtvPlayStatistics;
import java.util.ArrayList;
import android.view.Surface;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.common.player.manager.DataSourceConfig;
import com.zaltatro.ultimatetv.record.IKGAudioRecord;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import android.os.Build;
import androidx.annotation.RequiresApi;
import com.zaltatro.common.player.kugouplayer.NativeAudioRecord;
import androidx.annotation.Nullable;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.entity.LyricSegment;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.ultimatetv.api.model.Response;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;








/**
 * Acts as the Handler.Callback of the work handler, so handleMessage runs on the playback thread
 * built in initPlaybackHandlers. The fields below are read and written from that thread, from the
 * main thread and from player and loader callbacks.
 */
final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {
    /**
     * STATE_* values are compared with the acc and MV state fields. STATE_NONE (0) means reset,
     * and NO_STATE (-1) is what notifyAccompanimentError stores after a player error.
     */
    private static final int STATE_IDLE = 1;
    private static final int MSG_WORK_3005 = 3005;
    private static final int STATE_PREPARING = 2;
    private static final int MSG_WORK_PAUSE = 3007;
    private static final int STATE_PLAYING = 3;
    private static final int MSG_WORK_3006 = 3006;
    private static final int STATE_PAUSED = 4;
    private static final int MSG_START_MV = 3008;
    private static final int STATE_STOPPED = 5;
    private static final int MSG_RESTART = 3009;
    private static final int STATE_RELEASED = 6;
    private static final int MSG_WORK_3010 = 3010;
    private static final int MODE_NONE = 0;
    private static final int MSG_WORK_3011 = 3011;
    private static final int MODE_LOCAL = 1;
    private static final int MSG_WORK_3012 = 3012;
    private static final int MODE_ONLINE = 2;
    private static final int MSG_WORK_3013 = 3013;
    private static final int PROGRESS_INTERVAL = 100;
    private static final int MSG_COMPLETE_RECORD = 3014;
    private static final int ERROR_CODE_BASE = 103;
    private static final int MSG_WORK_3015 = 3015;
    private static final int MSG_900 = 900;
    private static final int MSG_WORK_3020 = 3020;
    private static final int MSG_901 = 901;
    private static final int MSG_SYNC_TO_MV_POSITION = 3021;
    private static final int MSG_902 = 902;
    private static final int MSG_903 = 903;
    private static final int MSG_904 = 904;
    private static final int MSG_905 = 905;
    private static final int MSG_906 = 906;
    private static final int MSG_907 = 907;
    private static final int MSG_908 = 908;
    private static final int MSG_909 = 909;
    private static final int MSG_MAIN_1001 = 1001;
    private static final int MSG_MAIN_1002 = 1002;
    private static final int MSG_MAIN_1003 = 1003;
    private static final int NO_VALUE = 1004;
    private static final int MSG_MAIN_1005 = 1005;
    private static final int MSG_MAIN_1006 = 1006;
    private static final int MSG_MAIN_COMPLETION = 1007;
    private static final int MSG_MAIN_1008 = 1008;
    private static final int MSG_MAIN_1009 = 1009;
    private static final int MSG_MAIN_1010 = 1010;
    private static final int MSG_MAIN_ERROR = 1011;
    private static final int MSG_MAIN_1012 = 1012;
    private static final int MSG_2001 = 2001;
    private static final int MSG_2002 = 2002;
    private static final int MSG_2003 = 2003;
    private static final int MSG_2004 = 2004;
    private static final int MSG_2005 = 2005;
    private static final int MSG_2006 = 2006;
    private static final int MSG_2007 = 2007;
    private static final int MSG_2008 = 2008;
    private static final int MSG_2009 = 2009;
    private static final int MSG_2010 = 2010;
    private static final int MSG_2011 = 2011;
    private static final int MSG_2012 = 2012;
    private static final int MSG_2040 = 2040;
    private static final int MSG_2041 = 2041;
    private static final int MSG_WORK_3000 = 3000;
    private static final int MSG_PLAY_ACC = 3001;
    private static final String LOG_TAG = "UltimateKtvPlayer";
    private static final int MSG_PLAY_MV = 3002;
    private static final int NO_STATE = -1;
    private static final int MSG_SWITCH_ACC_QUALITY = 3003;
    private static final int STATE_NONE = 0;
    private static final int MSG_SEEK_TO = 3004;
    /**
     * While true, MV playback is blocked: doNotPlayMv sets it, startMvPlay clears it, and
     * resetState copies accStarted into it, so with video disabled it stays true for every song.
     */
    private boolean accPrepared;
    private boolean pitchViewEnable;
    private MvPlayerManager mvPlayer;//MV播放器
    /**
     * Created in init. It scores rows against the lyric timing and the pitch range and reports
     * each row score back through scoreSyncCallback.
     */
    private ScoreSyncController lyricController;
    private GLSurfaceView glSurfaceView;
    private String recordFilePath;
    private SurfaceHolder surfaceHolder;
    private String accFilePath;
    private PlayerListener ktvPlayerListener;
    private PlayerListener2 accPlayerListener;
    /**
     * End point of the recording used when merging. onAccPlayComplete sets it to durationMs after
     * natural completion and to currentPositionMs after completeRecord, and
     * getMergedOpusDurationMs returns it.
     */
    private long completeTargetMs;
    private PlayerListener accPlayListener;
    @Deprecated
    private KtvCallback ktvCallback;//播放器回调
    IUltimateKtvPlayer.OnTrialLeftUpdateCallback trialLeftUpdateCallback;
    private IUltimateKtvPlayer.OnScoreUpdateListener scoreUpdateListener;
    /**
     * Handler on the main looper. Every callback to KtvCallback, the score listener and the trial
     * callback goes out through it.
     */
    private Handler mainHandler;
    /**
     * Work handler on handlerThread with this class as its callback. Quitting the thread in
     * releaseKtv ends it.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    private Looper looper;
    private int downloadProgress;
    /**
     * Id of the accompaniment being loaded or played. cancelLoad, the quality switch,
     * removeCacheFile's refusal check and the MV download listener all key on it, and releaseKtv
     * clears it last.
     */
    private String accId;
    private boolean isAccFree;
    /**
     * The free flag, token and expiry are passed unchanged to the source manager on every load,
     * reload and quality switch of the current song.
     */
    private String freeToken;
    /**
     * Score engine used when PCM comes from an external recorder (customAudioRecord).
     * setAudioRecordForScore and setRecordParamsForScore release the old instance and take a new
     * one.
     */
    private DafenTool scoreTool;
    private String freeTokenExpire;
    private long startTimeMs;
    private KGAudioRecordManager audioRecordManager;//录音的操作类
    private LyricInfo lyricInfo;
    /**
     * Acc duration, read once the player is prepared. In record mode seekToInternal clamps
     * positions against it, and natural completion uses it as the merge end.
     */
    private long durationMs;
    private RoleData lyricSegmentHolder;//歌词角色切换使用的类
    private KtvRoleListener roleListener;//角色监听器
    private LyricManager lyricManager;//文本版歌词显示使用的类
    private int recordMode;
    /**
     * Play record built in onPlayerPrepared, updated with the current position on every lyric
     * tick, and taken and cleared by savePlayData.
     */
    private MonitorPlayData monitorData;
    private int curMvState;//Mv播放器状态
    private MvInfo mvInfo;
    /**
     * Coarse acc state read by checkIfStart and seekToInternal. It is kept apart from accState,
     * which the player callbacks update.
     */
    private int curAccState;
    private Accompaniment accompaniment;
    private KtvPlayerManager ktvPlayerManager;
    /**
     * What the MV should do next: 2 after a play request, 4 when it should run, 5 after a pause.
     * playMvInternal refuses a second request while it is 2.
     */
    private int targetMvState;
    private KtvRecorderManager ktvRecorderManager;
    /**
     * Requested acc state: 2 after playAccInternal, 4 after start, restart or an autoStart reload,
     * 5 after a pause. pauseInternal2 ignores a repeat pause while it is 5, and checkIfStart never
     * starts while it equals STATE_STOPPED (also 5).
     */
    private int targetAccState;
    private int startPositionMs;
    private boolean isMvLoading;
    /**
     * Set once a GL surface view, a reused view or a surface holder is attached. setGLSurfaceView
     * ignores later views while it is true, and releaseMv clears it.
     */
    private boolean isAccLoading;
    private Context context;//播放器模块上下文
    private ILyricView lyricView;//文本版歌词显示容器
    private List<ILyricView> lyricViews;//内部使用的文本版歌词显示容器
    /**
     * Extra scorers that get the pitch array and the lyric. addAudioScore creates the list lazily,
     * and releaseKtv releases and clears it.
     */
    private List<KGAudioScore> audioScores;
    private SongPointView pitchView;//音高视图
    /**
     * Requested MV quality index, 0 to 4 as mapped in getMvUrl; default 2. setMvQualityInternal
     * changes it, and the preload calls pass it on.
     */
    private int mvQuality = 2;
    /**
     * Quality actually used after fallback in getRealPlayMvQuality. getMvQuality returns this one,
     * not the requested value.
     */
    private int mvQuality2 = 2;
    /**
     * Holds the byte size of the MV at mvQuality2. getMvQualityUrl2 sets it and getMvQualitySize
     * returns it.
     */
    private long lastScoreTime = 0L;
    private boolean hqAcc = false;//是否hq标志位
    /**
     * Quality of the current load, while hqAcc keeps the user's choice. resetState copies hqAcc
     * back here for each new song, so a fallback to standard quality lasts one song only.
     */
    private boolean isCurHqAccQuality = false;
    /**
     * When true, the recording is merged once two events have both arrived: the recorder's
     * completion info (what 10) and onAccPlayComplete. isPaused records which of them came first.
     */
    private boolean autoMerge = false;
    /**
     * Makes the pitch view show the total score rather than the row-synced score computed in
     * updateSongScore.
     */
    private boolean useTotalScore = false;
    /**
     * Toggle used by autoMerge. The first completion event sets it, and the second merges and
     * clears it. onPrepared in record mode resets it for a new take.
     */
    private boolean isPaused = false;
    private boolean withRecord = false;//录音标志位
    private int recordType = 1;
    /**
     * True once the acc file path has arrived. setMvQualityInternal only switches a running MV
     * stream while it holds, and resets and quality switches clear it.
     */
    private boolean isAccReady = false;
    /**
     * Set by stopMvPlayInternal. MV play and sync paths return early while it is true, and
     * checkIfStart then treats the song as having no MV.
     */
    private boolean isNotPlayMv = false;
    /**
     * Read only by stopAll, to decide whether the MV player and GL view are stopped too.
     */
    private boolean isNeverPlayMv = false;
    /**
     * 0 before MV info arrives, 1 when valid MV info arrived, 2 when it failed or was invalid.
     * playMv needs 1, and checkIfStart treats 2 like a song without MV.
     */
    private int mvInfoState = 0;
    /**
     * True while an MV surface exists. Surface and GL creation callbacks and
     * setReusedGLSurfaceView set it, and destruction, init and releaseMv clear it. MV play and
     * sync need it.
     */
    private boolean hasMv = false;
    /**
     * Set when pitch data loaded for this song. updateSongScore and onLyricLoaded skip pitch work
     * without it.
     */
    private boolean hasPitch = false;
    /**
     * True from a load or switch request until onAccompanimentLoaded runs. While it is set, an
     * immediate HQ switch returns -2.
     */
    private boolean isAccRequesting = false;
    /**
     * Set only by releaseInternal, under releaseLock, and cleared by init. Most internal methods
     * and every load callback return early once it is true.
     */
    private boolean isReleased = false;
    private List<Role> roles = null;
    /**
     * Stored by setKtvRoleListener and reset to false in releaseKtv.
     */
    private boolean released = false;
    //是否处于seek状态中
    private boolean isSeekPending = false;
    /**
     * Time of the last MV resync. seekTo writes it on the caller's thread and the MV play callback
     * on its own, while syncToMVPosition reads it on the work thread. Zero lets the next resync
     * happen at once.
     */
    private volatile long lastSyncTimeMs = 0L;
    /**
     * Drift allowed between MV and acc before a resync, in ms; setMaxMvPositionOffset changes it.
     */
    private int delayMs = 1500;
    /**
     * Least gap between two MV resyncs, in ms, so a seek that is still settling isn't followed by
     * another.
     */
    private int minSyncMvPositionInterval = 1000;
    /**
     * Lets the private setGlSurfaceView configure a view once per attach. The public setters clear
     * it before handing a view over.
     */
    private boolean isSurfaceReady = false;
    private final MvSurfaceCallback surfaceCallback = new MvSurfaceCallback();
    /**
     * Copy-on-write list, so the main handler can iterate it while callers add or remove listeners
     * on other threads.
     */
    private final CopyOnWriteArrayList<KtvCallback> callbacks = new CopyOnWriteArrayList<>();
    //是否自启播放
    private boolean isAutoPlay = true;
    /**
     * Device hint passed to startRecord. setPreferRecordDevice only stores it in record mode.
     */
    private int preferRecordDevice = 0;
    /**
     * When false, a song still loads and prepares but checkIfStart doesn't start it. start() sets
     * it back to true.
     */
    private boolean autoStart = true;
    private boolean scoreEnable = true;
    /**
     * Holds init's disableVideo flag. When it is true no MV player is created and most MV paths
     * return early.
     */
    private boolean accStarted = false;
    private int downloadStepSize = 1;
    /**
     * Added to the MV target position in syncToMVPosition. setExtraMvOffset sets it and releaseKtv
     * resets it to 0.
     */
    private int extraMvOffset = 0;
    /**
     * When true, onPlayerPrepared applies the acc and original volumes stored for the song in the
     * database.
     */
    private boolean isVolumeAdjust = false;
    /**
     * Sample rate and channel count used to init the score tool. External scoring setters
     * overwrite the defaults 44100 and 2.
     */
    private int sampleRate = 44100;
    private int channelCount = 2;
    /**
     * Latency of the external recording, in ms. It is subtracted from the play time before scoring
     * and from the position stamped on each PCM buffer.
     */
    private int recordBufferMs = 0;
    private boolean customAudioRecord = false;
    /**
     * Counts incoming PCM buffers so the debug log in processRecordDataForScore fires once every
     * 501 calls.
     */
    private int recordDataCount = 0;
    /**
     * When true, MV URLs go through the download proxy, and preloading may include the MV if
     * pre-MV download mode is also on.
     */
    private boolean mvCacheEnable = false;
    /**
     * Blocks MV resync until a seek or a partial record resume completes; both completion paths
     * clear it.
     */
    private boolean isPartRecordPaused = false;
    /**
     * Only its intrinsic monitor is used: onLyricLoaded waits on it for up to 3 s, and onMvLoaded
     * notifies it.
     */
    private final ReentrantLock lyricLock = new ReentrantLock();
    /**
     * Set when MV info has arrived, so a later lyric load doesn't wait. onLyricLoaded clears it
     * after each load.
     */
    private boolean isMvInfoPending = false;
    /**
     * True when the MV info says the lyric should not be shown; onLyricLoaded then skips loading
     * the lyric view. resetState clears it per song.
     */
    private boolean isMvLyricHidden = false;
    /**
     * Last values passed to setVolume, for track 0 and for the other track, in the scale
     * setTrackVolume produces. getTrackVolume maps them back to 0..100.
     */
    private float accTrackVolume = 0.0F;
    private float recordTrackVolume = 0.0F;
    /**
     * release waits on this condition for at most 3 s. releaseInternal signals it on the work
     * thread after audio and MV are torn down.
     */
    private final ReentrantLock releaseLock = new ReentrantLock();
    private final Condition releaseCondition = releaseLock.newCondition();
    /**
     * Row-score callback given to the lyric controller each time a lyric loads.
     */
    private final ScoreSyncController.ScoreCallback scoreSyncCallback;

    /**
     * Builds the row-score callback once. It passes both values from the controller, in the same
     * order, to onRowScoreUpdate, which posts them to the main thread.
     */
    UltimateKtvPlayerImpl() {
        scoreSyncCallback = (score, rows) -> onRowScoreUpdate(score, rows);
    }

    /**
     * Runs on the work thread for message 3015. It cancels loading, moves the song to the sung
     * queue, saves play data, drops pending work on both handlers, then stops the MV and the acc
     * player. Does nothing once released.
     */
    private void stopAll() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopAll");
        }
        if (isReleased) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "stopInternal: return because released is true");
            }
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopInternal: cancel load acc");
        }
        // Loading is cancelled first so no late load callback can restart playback after the stop.
        getAccSourceManager2().cancelLoad(accId);
        isAccRequesting = false;
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopInternal: move acc to sung");
        }
        if (accompaniment != null) {
            removeAccToSing(context, accompaniment.getAccId());
            addToSungQueue(context, accompaniment);
        }
        savePlayData();
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopInternal: reset handler...");
        }
        // Clearing both queues drops queued starts and seeks and the 60 ms lyric tick, so nothing
        // restarts playback or moves the lyric afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, String.format(
                    "stopInternal: isNeverPlayMv is [%b], then stop mv player", isNeverPlayMv));
        }
        if (!isNeverPlayMv) {
            if (glSurfaceView != null) {
                glSurfaceView.onPause();
            }
            if (mvPlayer != null) {
                targetMvState = STATE_NONE;
                curMvState = STATE_NONE;
                mvPlayer.stop();
            }
        }
        // The acc player is only stopped when both acc state fields are set. Both go back to
        // STATE_NONE, so a second stop skips this step.
        if (targetAccState != STATE_NONE && curAccState != STATE_NONE) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG,
                        String.format("stopInternal: stop ktv player; mTargetAccState = [%s];" +
                                " mCurAccState = [%s]", targetAccState, curAccState));
            }
            targetAccState = STATE_NONE;
            curAccState = STATE_NONE;
            // In record mode only playback stops. In play mode the external recording is stopped
            // as well.
            if (withRecord) {
                ktvRecorderManager.stopPlayback();
            } else {
                ktvPlayerManager.stop();
                if (audioRecordManager != null) {
                    audioRecordManager.stopRecord();
                }
            }
        }
    }

    //暂停功能 true 仅暂停伴奏音源  false 暂停所有音源
    private void postPause(boolean onlyPauseAcc, boolean byUser) {
        // Hands a pause to the work thread with both flags packed as 1 or 0; MSG_WORK_PAUSE
        // unpacks them by comparing with 1.
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "pause, onlyAcc: " + onlyPauseAcc + ", byUser: " + byUser);
        }
        handler.obtainMessage(MSG_WORK_PAUSE, onlyPauseAcc ? 1 : 0, byUser ? 1 : 0)
                .sendToTarget();
    }

    private boolean hasOfflinePlayResource(AccompanimentInfo accompanimentInfo, AccSourceManager accSourceManager,
                                           boolean hqAcc, boolean ignoreMv) {
        // Checks, in order: URL and id, acc file cache, lyric, pitch and, unless ignoreMv, the MV
        // file cache. The first missing piece returns false.
        if (TextUtils.isEmpty(accompanimentInfo.getUrl()) || TextUtils.isEmpty(accompanimentInfo.getAccId())) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource accompanimentInfo invalid:" + accompanimentInfo);
            }
            return false;
        }
        // The HQ file is asked for first; if it isn't cached the standard file is checked instead,
        // so an HQ preference still counts a standard-only cache as playable offline.
        Pair<String, Long> accFile = AccompanimentRepository.getInstance()
                .getAccompanimentFile(accompanimentInfo.getAccId(), hqAcc, accompanimentInfo.hasOriginal());
        if (hqAcc && !accSourceManager.isAccFileHasCache(accFile)) {
            // no hq cache, fall back to the standard quality file
            accFile = AccompanimentRepository.getInstance()
                    .getAccompanimentFile(accompanimentInfo.getAccId(), false, accompanimentInfo.hasOriginal());
        }
        if (!accSourceManager.isAccFileHasCache(accFile)) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource has no acc local cache, accId:" + accompanimentInfo.getAccId());
            }
            return false;
        }
        if (AccompanimentRepository.getInstance().getLyricInfo(accompanimentInfo.getAccId()) == null) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource has no lyricInfo:" + accompanimentInfo.getAccId());
            }
            return false;
        }
        PitchInfo pitchInfo = AccompanimentRepository.getInstance().getPitchInfo(accompanimentInfo.getAccId());
        if (pitchInfo == null || pitchInfo.getPitch() == null) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource has no pitchInfo:" + accompanimentInfo.getAccId());
            }
            return false;
        }
        if (ignoreMv) {
            if (KGLog.DEBUG) {
                KGLog.i(LOG_TAG, "hasOfflinePlayResource :" + accompanimentInfo.getAccId());
            }
            return true;
        }
        MvInfo localMvInfo = AccompanimentRepository.getInstance().getMvInfo(accompanimentInfo.getAccId());
        if (localMvInfo == null || localMvInfo.isInValid()) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource mvInfo invalid:" + accompanimentInfo.getAccId());
            }
            return false;
        }
        // The MV cache key is built from the quality that actually has a URL (type 6, MV
        // directory), so a fallback from the requested quality still finds the cached file.
        int realQuality = getRealPlayMvQuality(localMvInfo, mvQuality);
        String mvPath = FileCacheManager2.getInstance()
                .buildFileKey(localMvInfo.getMvId(), realQuality, 6, CacheDirManager.mvDir, false);
        boolean hasMvCache = FileCacheManager2.getInstance().isFileMatchLocalCache(mvPath);
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "hasOfflinePlayResource result:" + hasMvCache + " accId:" + accompanimentInfo.getAccId());
        }
        return hasMvCache;
    }

    /**
     * Raw score source: the recorder in record mode, otherwise the score tool. Returns 0 when that
     * source is null. The lyric controller pulls scores through this method.
     */
    private int getPlayerScore() {
        if (withRecord) {
            if (ktvRecorderManager != null) {
                return ktvRecorderManager.getScore();
            }
        } else {
            if (scoreTool != null) {
                return scoreTool.getAudioScore();
            }
        }
        return 0;
    }

    /**
     * Stops the MV for the rest of this song: isNotPlayMv blocks MV play and sync. checkIfStart
     * then may start the acc alone, since a stopped MV now counts as no MV.
     */
    private void stopMvPlayInternal() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopMvPlayInternal");
        }
        isNotPlayMv = true;
        curMvState = STATE_NONE;
        targetMvState = STATE_NONE;
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (mvPlayer != null) {
            mvPlayer.stop();
        }
        checkIfStart();
    }

    private int getScoreValue() {
        int score;
        if (withRecord) {
            score = ktvRecorderManager.getScore();
        } else {
            score = scoreTool != null ? scoreTool.getAudioScore() : 0;
        }
        return score;
    }

    /**
     * Reports the score summary of the current song: song name twice, a fixed "0", the accId,
     * durationMs cast to int, krc id, total and average score, level and lyric offset. Skipped
     * without a song.
     */
    private void reportPlayResult() {
        if (accompaniment == null) {
            return;
        }
        String songName = accompaniment.getSongName();
        String krcId = getKrcId();
        int totalScore = getTotalScore();
        float averageScoreFloat = getAverageScoreFloat();
        PlayStatistics.reporter.reportScore(songName, "0", songName, "" + accId, (int) durationMs, krcId, totalScore,
                averageScoreFloat, getScoreLevel(), getOffset());
    }

    /**
     * Same lookup as getPlayerScore.
     */
    private int getCurrentScore() {
        if (withRecord) {
            if (ktvRecorderManager != null) {
                return ktvRecorderManager.getScore();
            }
        } else {
            if (scoreTool != null) {
                return scoreTool.getAudioScore();
            }
        }
        return 0;
    }

    // after a short delay, hand the queue of songs to sing to the preload manager
    @SuppressLint("CheckResult")
    private void preloadAccompaniments() {
        // MV preloading needs both pre-MV download mode and the MV cache. The preload runs when
        // either acc pre-download mode (the autoPlay field) or MV preloading is on.
        boolean preloadMv;
        if (isPreMvDownloadMode() && isMvCacheEnable()) {
            preloadMv = true;
        } else {
            preloadMv = false;
        }
        if (isPreAccDownloadMode() || preloadMv) {
            // The timer value itself is ignored. After 1 s the queue is read on the io scheduler
            // and handed to the preload manager, and errors are only logged.
            Observable.timer(1L, TimeUnit.SECONDS).subscribe(new ResponseConsumer<Long>() {
                private void preload(boolean withMv, List<Accompaniment> list) throws Exception {
                    // isAutoPlay here is the aligned-MV flag set by setUseAlignedMv, not the acc
                    // pre-download flag.
                    KtvPreloadManager.getInstance().setPreloadAccompaniments(list,
                            UltimateKtvPlayerImpl.this.isAutoPlay, UltimateKtvPlayerImpl.this.hqAcc, withMv,
                            UltimateKtvPlayerImpl.this.mvQuality);
                }

                @Override
                public void accept(Long delay) throws Exception {
                    UltimateKtvPlayer.getInstance().getAccToSingQueue(null).subscribeOn(KGSchedulers.io())
                            .observeOn(KGSchedulers.io()).subscribe(list -> preload(preloadMv, list),
                            new ResponseConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    KGLog.d(LOG_TAG, throwable.getMessage());
                                }
                            });
                }
            });
        }
    }

    /**
     * Maps a quality index to its URL: 0 LD, 1 SD, 2 QHD, 3 HD, 4 FHD. Any other index, such as -1
     * from getRealPlayMvQuality, gives an empty string, which callers treat as no URL.
     */
    private String getMvUrl(MvInfo info, int quality) {
        switch (quality) {
            case 0:
                return info.getMvUrlLd();
            case 1:
                return info.getMvUrlSd();
            case 2:
                return info.getMvUrlQHd();
            case 3:
                return info.getMvUrlHd();
            case 4:
                return info.getMvUrlFhd();
            default:
                return "";
        }
    }

    /**
     * Auto-start gate. The acc must be preparing, paused or playing; the MV must be in one of
     * those states or absent (MV stopped, or info failed); autoStart must be on; and no pause may
     * be pending. Only then are both start messages queued.
     */
    private void checkIfStart() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "checkIfStart, mCurAccState " + curAccState + ", isNotPlayMv: " + isNotPlayMv +
                    ", mCurMvState: " + curMvState +
                    ", mTargetAccState: " + targetAccState);
        }
        boolean canPlayAcc =
                curAccState == STATE_PREPARING || curAccState == STATE_PAUSED || curAccState == STATE_PLAYING;
        boolean canPlayMV =
                curMvState == STATE_PREPARING || curMvState == STATE_PAUSED || curMvState == STATE_PLAYING;
        boolean hasNoMv = isNotPlayMv || mvInfoState == 2;
        // Example: curAccState 2, mvInfoState 2, autoStart true and targetAccState 4 pass the gate
        // even though no MV exists. A pending pause sets targetAccState to 5 and blocks it.
        if (canPlayAcc && (canPlayMV || hasNoMv) && autoStart && targetAccState != STATE_STOPPED) {
            startAccompaniment();
            startMv();
        }
    }

    /**
     * Runs on the work thread with the latest queued position. It only seeks while curAccState is
     * paused, idle, preparing or stopped, and after the seek the player keeps the play-or-pause
     * state it had before.
     */
    private void seekToInternal(int position) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG,
                    "seekToInternal, positionMs: " + position + ", mCurAccState: " + curAccState + ", mCurMvState: "
                            + curMvState + ", mSeeking: " + isSeekPending);
        }
        if (isReleased) {
            return;
        }
        // targetAccState is set to paused here, so a later pauseInternal2 still goes through.
        if (curAccState == STATE_PAUSED || curAccState == STATE_IDLE
                || curAccState == STATE_PREPARING || curAccState == STATE_STOPPED) {
            boolean autoPlayAfterSeek;
            if (withRecord) {
                autoPlayAfterSeek = ktvRecorderManager != null && ktvRecorderManager.isPlaying();
            } else {
                autoPlayAfterSeek = ktvPlayerManager != null && ktvPlayerManager.isPlaying();
            }
            targetAccState = STATE_PAUSED;
            // The recorder doesn't seek in place: it takes its current position as the end offset
            // and restarts its data source at the new position, writing to the same record file.
            if (withRecord) {
                // A seek at or past the end lands 500 ms before it: duration 180000 and position
                // 185000 give 179500.
                if (position >= durationMs) {
                    position = (int) durationMs - 500;
                }
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setEndOffset(ktvRecorderManager.getPosition());
                    ktvRecorderManager.setDataSource(accFilePath, position, 0L, recordFilePath, 10, 0L);
                    ktvRecorderManager.setPlayWhenReady(autoPlayAfterSeek);
                }
                if (pitchView != null && !pitchView.isPlaying()) {
                    pitchView.resume();
                }
            } else {
                if (ktvPlayerManager != null) {
                    ktvPlayerManager.seekTo(position);
                    ktvPlayerManager.setPlayWhenReady(autoPlayAfterSeek);
                }
            }
            // The MV target is the acc position plus the MV offset, for example 42000 + 1500 =
            // 43500. The MV is only moved when it is ready and was started for this song.
            if (mvPlayer != null && mvPlayer.isReady()) {
                if (mvInfo != null && curMvState != STATE_NONE) {
                    mvPlayer.seekTo(position + mvInfo.getOffset());
                    mvPlayer.start();
                }
            }
        }
    }

    /**
     * Uses one fixed temp file in the record directory, so each new take overwrites the last. The
     * file is created if missing and registered with the cache manager as written.
     */
    private void initRecordFilePath() {
        recordFilePath = CacheDirManager.recordDir + "/temp_m4a";
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "mRecordFilepath\uff1a " + recordFilePath);
        }
        boolean createOrExistsFile = FileUtil.createOrExistsFile(new File(recordFilePath));
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "createOrExistsFile\uff1a " + createOrExistsFile);
        }
        FileCacheManager.getInstance().notifyWriteFile(recordFilePath);
    }

    /**
     * Error path for the acc player. The song moves to the sung queue, play data is saved and
     * curAccState becomes NO_STATE. MSG_MAIN_ERROR has the same value as MSG_ON_PLAY_ERROR, so the
     * main handler tells every callback and posts 3015, which runs stopAll.
     */
    private void notifyAccompanimentError(int type, int code) {
        if (accompaniment != null) {
            removeAccToSing(context, accompaniment.getAccId());
            addToSungQueue(context, accompaniment);
        }
        savePlayData();
        curAccState = NO_STATE;
        mainHandler
                .obtainMessage(MSG_MAIN_ERROR, type, code, "extra: " + code)
                .sendToTarget();
    }

    // notifies the role listener when the set of roles at the given position differs from the last one
    private void updateRoles(long positionMs) {
        // Role keys are compared position by position. A null on only one side, or a size change,
        // counts as changed; two nulls don't.
        if (lyricSegmentHolder != null && roleListener != null) {
            List<Role> newRoles = lyricSegmentHolder.getRoles(positionMs);
            List<Role> oldRoles = roles;
            KtvRoleListener listener = roleListener;
            boolean changed = false;
            if (newRoles != null || oldRoles != null) {
                if (oldRoles != null && newRoles != null && newRoles.size() == oldRoles.size()) {
                    boolean same = true;
                    for (int index = 0; index < newRoles.size(); index++) {
                        same = same && newRoles.get(index).getKey().equals(oldRoles.get(index).getKey());
                    }
                    if (!same) {
                        changed = true;
                    }
                } else {
                    changed = true;
                }
            }
            // roles is only replaced when the listener is told, so the next call compares against
            // what was last reported.
            if (listener != null && changed) {
                roles = newRoles;
                listener.onRolesChanged(newRoles);
            }
        }
    }

    /**
     * Marks the acc stopped, posts MSG_MAIN_COMPLETION, calls the empty onAccLoaded hook, notifies
     * WxAppletManager with 0 and stops the external recording.
     */
    private void onPlayComplete() {
        curAccState = STATE_STOPPED;
        mainHandler.sendEmptyMessage(MSG_MAIN_COMPLETION);
        onAccLoaded(curAccState, accompaniment);
        WxAppletManager.getInstance().playInfoNotify(0);
        if (audioRecordManager != null) {
            audioRecordManager.stopRecord();
        }
    }
    private static final int MSG_MV_EVENT = 2002; // 伴奏加载器
    private AccLoadCallback accCallback;
    /**
     * Output path of the current take. playAccInternal sets it to the record file, and the merge
     * reads from it and reports it on completion.
     */
    private String dataSource;
    private PlayerListener playerListener;
    /**
     * Merge end point used when a recording is finished with completeRecord instead of reaching
     * the end.
     */
    private long currentPositionMs;
    /**
     * Created in init with this player. It records load milestones (start, file, lyric, pitch, MV,
     * photos) and playback events for the current song.
     */
    private AccLoader accLoader;
    /**
     * Last track mode given to setAccTrackState. onPlayerPrepared and reInitAccPlayerAndRestart
     * apply it again to a new player, and resetState sets it back to 0.
     */
    private int accTrackState;
    private MonitorPlayData monitorPlayData;
    /**
     * Acc progress as the callbacks set it: 1 play requested, 2 prepared, 4 playing, 5 restarting,
     * 6 completed, 0 reset.
     */
    private int accState; // 是否边录边放
    /**
     * Passed to the source manager on each load. loadAndPlay sets it from its last argument.
     */
    private boolean hasAccRecord = false; // 是否边录边唱，默认为不录制
    private int playMode = 1;
    /**
     * Acc pre-download mode flag: setPreAccDownloadMode and isPreAccDownloadMode use it, and
     * preloadAccompaniments checks it.
     */
    private boolean autoPlay = true;

    /**
     * 重请求伴奏
     */
    private void switchAccQualityInternal(String accId, boolean isHqAccQuality) {
        // Work-thread half of a quality switch. It rewinds and pauses the MV, resets the audio
        // side, clears the lyric display, forgets the file and the song, then asks the source
        // manager to preload the same accId at the new quality. The shared accCallback then drives
        // playback as for a new load.
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "switchAccQualityInternal, isAccFree: " + isAccFree + ", freeToken: " + freeToken
                    + ", freeTokenExpire: " + freeTokenExpire + ", accId: " + accId + ", isCurHqAccQuality: "
                    + isCurHqAccQuality + ", isHqQuality: " + isHqAccQuality);
        }
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (mvPlayer != null && mvPlayer.isPlaying()) {
            mvPlayer.seekTo(0);
            mvPlayer.pause();
        }
        // In record mode the recorder is reset in place (empty EQ bands, audio flags, resume)
        // rather than stopped; play mode stops the player.
        if (withRecord) {
            if (ktvRecorderManager != null) {
                ktvRecorderManager.setEqBands(new int[]{}, 0);
                ktvRecorderManager.setAudioFlags(true, true);
                ktvRecorderManager.resume();
            }
        } else {
            ktvPlayerManager.stop();
        }
        if (pitchView != null) {
            pitchView.resetData();
        }
        // Syncing to 0, then posting a delayed refresh, redraws the lyric from its start.
        lyricManager.syncLyric(0L);
        mainHandler.removeMessages(MSG_DELAY_TO_REFRESH_LYRIC);
        mainHandler.sendEmptyMessage(MSG_DELAY_TO_REFRESH_LYRIC);
        curAccState = 0;
        isAccReady = false;
        accFilePath = null;
        accompaniment = null;
        accState = 0;
        targetAccState = 0;
        // With autoStart on, both targets become 4 so the reload plays by itself once prepared;
        // otherwise they stay 0.
        if (autoStart) {
            targetMvState = 4;
            targetAccState = 4;
        }
        isAccRequesting = true;

        getAccSourceManager2().preloadSource(context, accId, isAutoPlay, isHqAccQuality, isAccFree, freeToken,
                freeTokenExpire, accCallback, hasAccRecord, false, accStarted, isAccDeviceMediaAssets(), false);
    }

    /**
     * Player-start callback. While accState is 0 (reset) it is ignored. Otherwise it marks
     * playing, restarts the 60 ms lyric tick, tells callbacks and starts the external recording.
     */
    private void onAccPlayStart() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onAccPlayStart mCurAccState: " + accState);
        }
        if (accState == 0) {
            return;
        }
        accState = 4;
        // Removing before sending keeps a single tick chain; two chains would run lyric and score
        // updates twice as often.
        mainHandler.removeMessages(MSG_UPDATE_ROW_TIME);
        mainHandler.sendEmptyMessage(MSG_UPDATE_ROW_TIME);
        mainHandler.sendEmptyMessage(MSG_ON_PLAY_START);
        if (audioRecordManager != null) {
            audioRecordManager.startRecord();
        }
        onAccLoaded(accState, accompaniment);
    }

    /**
     * Completion path shared by natural completion (isReset true) and completeRecord (false). It
     * saves data, moves the song to the sung queue and stops the MV, then finishes the acc side
     * for the active mode.
     */
    private void onAccPlayComplete(boolean isReset) {
        accState = 6;
        mainHandler.removeMessages(MSG_UPDATE_ROW_TIME);
        savePlayData();

        if (accompaniment != null) {
            removeAccToSing(context, accompaniment.getAccId());
            addToSungQueue(context, accompaniment);
        }

        if (mvPlayer != null) {
            mvPlayer.stop();
        }
        if (withRecord) {
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "onAccPlayComplete, mDuration: " + durationMs);
                KGLog.d("UltimateKtvPlayer", "onAccPlayComplete, getDuration(): " + (ktvRecorderManager != null ? ktvRecorderManager.getDuration() : -1L));
                KGLog.d("UltimateKtvPlayer", "onAccPlayComplete, mCurrentPosition: " + currentPositionMs);
                KGLog.d("UltimateKtvPlayer", "onAccPlayComplete, getCurrentPosition(): " + (ktvRecorderManager != null ? ktvRecorderManager.getCurrentPosition() : -1L));
            }
            // Natural completion keeps the whole song for the merge; a requested completion keeps
            // only what was sung. For example 210000 ms against a current position of 95000 ms.
            if (isReset) {
                completeTargetMs = durationMs;
            } else {
                completeTargetMs = currentPositionMs;
            }
            ktvRecorderManager.seekTo(completeTargetMs);
            mainHandler.sendEmptyMessage(MSG_ON_PLAY_COMPLETE);
            // The merge waits for both this call and the recorder's completion info (what 10).
            // Whichever of the two arrives second performs it and clears isPaused.
            if (autoMerge) {
                if (isPaused) {
                    onRecordPlayerMerge();
                    isPaused = false;
                } else {
                    isPaused = true;
                }
            }
        } else {
            if (audioRecordManager != null) {
                audioRecordManager.stopRecord();
            }
            ktvPlayerManager.stop();
            mainHandler.sendEmptyMessage(MSG_ON_PLAY_COMPLETE);
        }
        onAccLoaded(accState, accompaniment);
    }

    /**
     * @param onlyAcc 仅操作伴奏播放器
     */
    private void pauseInternal2(boolean onlyAcc, boolean byUser) {
        // Pauses the acc and, unless onlyAcc, the MV as well. It is idempotent: a second pause
        // finds targetAccState 5 and returns. Removing the lyric tick freezes lyric and score
        // updates until the next play start. byUser only appears in the log.
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "pauseInternal, onlyAcc: " + onlyAcc + ", mCurAccState: " + accState
                    + ", mTargetAccState: " + targetAccState + ", byUser: " + byUser);
        }
        if (isReleased) {
            return;
        }
        if (targetAccState == 5) {
            return;
        }
        targetAccState = 5;
        mainHandler.removeMessages(MSG_UPDATE_ROW_TIME);
        // In record mode the pitch view is paused too, so its timeline doesn't run on while the
        // recorder is paused.
        if (withRecord) {
            if (pitchView != null && pitchView.isPlaying()) {
                pitchView.pause();
            }
            ktvRecorderManager.pause();
            ktvRecorderManager.setAudioFlags(true, true);
        } else {
            ktvPlayerManager.pause();
        }
        // With onlyAcc the MV keeps playing and its target state is left unchanged.
        if (!onlyAcc) {
            if (glSurfaceView != null) {
                glSurfaceView.onPause();
            }
            if (mvPlayer != null) {
                targetMvState = 5;
                if (mvPlayer.isPlaying()) {
                    mvPlayer.pause();
                }
            }
        }
    }

    /**
     * Pause and stop callbacks both end up here. They notify WxAppletManager with 0 and stop the
     * external recording, and onAccPlayStart starts it again.
     */
    private void stopRecordAndNotify() {
        WxAppletManager.getInstance().playInfoNotify(0);
        if (audioRecordManager != null) {
            audioRecordManager.stopRecord();
        }
    }

    /**
     * Recorder info 1: partial recording resumed. The MV resync block is lifted and one
     * seek-complete notice goes out; a pending one is replaced.
     */
    private void onAccResumePartRecord() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onAccResumePartRecord, mCurMvState: " + curMvState);
        }
        isPartRecordPaused = false;
        mainHandler.removeMessages(MSG_ON_SEEK_COMPLETE);
        mainHandler.sendEmptyMessage(MSG_ON_SEEK_COMPLETE);
    }

    /**
     * Acc prepared. It records duration and monitor data, sets accState and curMvState to 2, and
     * applies the track mode to the fresh player. It may restore stored volumes, then sets up
     * scoring for the active mode and runs checkIfStart.
     */
    private void onPlayerPrepared() {
        durationMs = getPlayDurationMs();
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, mDuration: " + durationMs);
        }
        buildMonitorData();
        accState = 2;
        curMvState = 2;
        // 设置伴奏声道
        setAccTrackState(accTrackState);
        mainHandler.sendEmptyMessage(MSG_ON_PLAY_PREPARED);
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, mCurMvState: " + curMvState + ", mTargetMvState："
                    + targetMvState + ", isNotPlayMv: " + isNotPlayMv
                    + ", mvInfoState: " + mvInfoState + ", volumeAdjust: " + isVolumeAdjust);
        }
        //加载完毕之后，设置伴奏和原唱音量
        if (isVolumeAdjust) {
            // Stored volumes are looked up by acc id. Without a row the method returns here,
            // before the scoring setup and checkIfStart.
            AccompanimentInfo accompanimentInfo = AccAppDatabase.getInstance()
                    .getAccompanimentDao()
                    .getByAccId(accompaniment.getAccId());
            if (accompanimentInfo == null) {
                return;
            }
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, volume adjust,accVolume:"
                        + accompanimentInfo.getAccAdjustVolume() + ",originVolume:"
                        + accompanimentInfo.getOriginAdjustVolume());
            }
            // Float.MAX_VALUE in either column means there is no stored value and that track is
            // left alone; index 0 is the acc track, 1 the other track.
            if (accompanimentInfo.getAccAdjustVolume() != Float.MAX_VALUE) {
                setVolume(accompanimentInfo.getAccAdjustVolume(), 0);
            }
            if (accompanimentInfo.getOriginAdjustVolume() != Float.MAX_VALUE) {
                setVolume(accompanimentInfo.getOriginAdjustVolume(), 1);
            }
        }

        // Record mode gives the pitch array to the recorder as EQ bands and turns looping on. Play
        // mode initialises the score tool only when an external recorder supplies audio.
        if (withRecord) {
            if (pitchView != null && pitchView.getPitchArray() != null) {
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setEqBands(pitchView.getPitchArray(), 0);
                }
                pitchView.play();
            }
            if (this.ktvRecorderManager != null) {
                this.ktvRecorderManager.setLooping(true);
            }
        } else {
            // The score tool is initialised with the format from setAudioRecordForScore or
            // setRecordParamsForScore, and with zero offsets.
            if (customAudioRecord && scoreTool != null && pitchView != null && pitchView.getPitchArray() != null) {
                final int scoreToolInitResult = scoreTool
                        .init(sampleRate, channelCount, pitchView.getPitchArray(), 0, 0);
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, ScoreTool.init, ret: " + scoreToolInitResult
                            + "， mSampleRate: " + sampleRate
                            + ", mChannelCount: " + channelCount + ", mLyric.getAdjust(): " + (lyricInfo == null ? 0 : lyricInfo.getAdjust()));
                }
                pitchView.play();
            }

            // 自动计算分数
            if (pitchView != null && pitchView.getPitchArray() != null && audioScores != null) {
                // Each extra scorer gets the pitch array with a zero lyric offset and is started
                // here, in play mode only.
                for (KGAudioScore audioScore : audioScores) {
                    audioScore.setPitchDataAndLyricOffset(pitchView.getPitchArray(), 0);
                    audioScore.start();
                }
            }
        }

        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, mCurMvState: " + curMvState + ", mTargetMvState："
                    + targetMvState + ", mTargetAccState：" + targetAccState + ", isNotPlayMv: " + isNotPlayMv
                    + ", autoStart: " + autoStart);
        }
        // Start only once the acc is prepared; the MV side may still be pending, in which case
        // checkIfStart waits for its own prepare callback.
        checkIfStart();
    }

    /**
     * 取有播放地址的MV质量，当前质量没有地址时向下查找
     *
     * @param mvInfo    MV信息
     * @param mvQuality 期望的MV质量
     * @return 实际播放的MV质量，都没有地址时为 -1
     */
    private int getRealPlayMvQuality(MvInfo mvInfo, int mvQuality) {
        // Steps down from the requested quality to the first one with a URL. Example: asked for 3
        // with HD empty and QHD present, the inner loop tries 3, then 2, and stops at 2. If no
        // quality has a URL it ends at -1. A request for 0 returns 0 even when the LD URL is
        // empty, because the outer loop needs realQuality > 0.
        int realQuality = mvQuality;
        for (int index = 0; index < mvQuality + 1 && TextUtils.isEmpty(getMvUrl(mvInfo, realQuality))
                && realQuality > 0; index++) {
            for (realQuality = mvQuality; realQuality >= 0
                    && TextUtils.isEmpty(getMvUrl(mvInfo, realQuality)); realQuality--) {
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getRealPlayMvQuality：" + realQuality);
        }
        return realQuality;
    }

    /**
     * Queues playAccInternal on the work thread. The load callback calls this once the acc file is
     * ready, and restart calls it too.
     */
    private void playAcc() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "playAcc");
        }
        handler.sendEmptyMessage(MSG_PLAY_ACC);
    }

    /**
     * Bonus points by level: S gives 3, SS gives 4, SSS gives 5, anything else 0.
     * percentageOfDefeated adds them to the percentage.
     */
    private float getScoreLevelValue() {
        String level = getScoreLevel();
        if (level != null) {
            if (level.equals("S")) {
                return 3;
            } else if (level.equals("SS")) {
                return 4;
            } else if (level.equals("SSS")) {
                return 5;
            }
        }
        return 0;
    }

    /**
     * The loader is told first that recording completed, then the normal completion path runs with
     * the current position as the merge end.
     */
    private void completeRecordInternal() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "completeRecordInternal");
        }
        accLoader.complete();
        onAccPlayComplete(false);
    }

    /**
     * Starts the acc from the ready file. accState becomes 1, and targetAccState becomes 2 unless
     * a pause (5) is pending, which is kept. Record mode resets the temp record file and records
     * into it along with the acc file; play mode just plays the file.
     */
    private void playAccInternal() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "playAccInternal, mCurAccState: " + accState + "  mTargetAccState:" + targetAccState);
        }
        if (isReleased) { // 资源释放则不播放
            return;
        }
        accState = 1;
        if (targetAccState != 5) {
            targetAccState = 2;
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "playAcc, mWithRecord: " + withRecord);
        }
        // The loader notes the start before either player begins, so its timing covers player
        // startup.
        accLoader.start();
        if (withRecord) {
            initRecordFilePath();
            dataSource = recordFilePath;
            ktvRecorderManager.startRecord(accFilePath, 0L, 0L, dataSource, 10, 0L,
                    "", preferRecordDevice);
        } else {
            ktvPlayerManager.play(accFilePath);
        }
    }

    /**
     * Stores the new quality even when no MV plays, so the next MV load uses it. The running
     * stream is switched only once the acc file is ready and a URL exists; the MV then restarts at
     * the acc's current position with the configured mute level.
     */
    private void setMvQualityInternal(int mvQuality) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "setMvQualityInternal, mvQuality: " + mvQuality);
        }
        if (this.mvQuality == mvQuality) {
            return;
        }
        this.mvQuality = mvQuality;
        if (isNotPlayMv) {
            return;
        }
        if (!hasMv) {
            return;
        }

        // 切换MV，确保伴奏已经加载好了
        if (isAccReady) {
            String mvQualityUrl = getMvQualityUrl2();
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "setMvQualityInternal, url: " + mvQualityUrl);
            }
            if (TextUtils.isEmpty(mvQualityUrl)) { // url为空直接return
                return;
            }
            if (glSurfaceView != null) {
                glSurfaceView.onPause();
            }
            if (mvPlayer.isPlaying()) {
                mvPlayer.pause();
            }
            // The position comes from the public singleton, so the new stream lines up with what
            // the user hears.
            int position = (int) UltimateKtvPlayer.getInstance().getPlayPositionMs();
            // 重置设置，开始播放
            mvPlayer.playMVFrom(mvQualityUrl, position, false);
            mvPlayer.setVolumeLevel(UltimateTv.getInstance().getConfig().mvMuteVolume);
        }
    }

    /**
     * 在原唱伴奏切换时是否使用高音质
     *
     * @param isHqAccQuality    是否使用高音质
     * @param switchImmediately 是否立即生效
     * @param isUserSet         是否是用户设置
     * @return 0 成功，-1 非vip，-2 伴奏请求中，不能切换音质
     */
    private synchronized int setHqAccQuality2(boolean isHqAccQuality, boolean switchImmediately, boolean isUserSet) {
        // Non-VIP users can't pick HQ (-1). Only a user setting updates hqAcc, the default for
        // later songs, while isCurHqAccQuality follows every accepted request. An immediate switch
        // returns -2 while a load is in flight; otherwise it queues MSG_SWITCH_ACC_QUALITY for the
        // current accId.
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "setHqAccQuality, isHqAccQuality: " + isHqAccQuality + ", switchImmediately: "
                    + switchImmediately + ", isUserSet: " + isUserSet + ", this.isHqAccQuality: "
                    + hqAcc + ", isCurHqAccQuality: " + isCurHqAccQuality);
        }

        // 如果非vip用户直接返回
        if (isHqAccQuality && !(UserManager.getInstance().isVipForKSing())) {
            return -1;
        }

        if (isUserSet) {
            // 设置对用户设置的值
            hqAcc = isHqAccQuality;
        }
        isCurHqAccQuality = isHqAccQuality;
        if (switchImmediately) {
            if (isAccRequesting) {
                return -2;
            }
            postAccEvent(accId, isHqAccQuality);
        }

        return 0;
    }

    /**
     * Same index mapping as getMvUrl; an unknown index gives size 0.
     */
    private long getMvSizeByQuality(MvInfo mvInfo, int quality) {
        long size = 0;
        switch (quality) {
            case 0:
                size = mvInfo.getMvSizeLd();
                break;
            case 1:
                size = mvInfo.getMvSizeSd();
                break;
            case 2:
                size = mvInfo.getMvSizeQHd();
                break;
            case 3:
                size = mvInfo.getMvSizeHd();
                break;
            case 4:
                size = mvInfo.getMvSizeFhd();
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * 同步视频播放进度
     *
     * @param position 伴奏播放进度
     */
    private void syncToMVPosition(long position) {
        // Runs on the work thread after each lyric tick. Target = MV offset + acc position +
        // extraMvOffset. Example: offset 1200, position 30000 and extra 0 give 31200. An MV at
        // 29000 is 2200 ms off, more than the default 1500, so it is seeked if more than 1000 ms
        // have passed since the last resync.
        if (accStarted) {
            return;
        }
        if (isNotPlayMv) { // 不播放MV
            return;
        }
        if (isPartRecordPaused) {
            return;
        }
        if (mvInfo == null) {
            return;
        }
        if (!hasMv) {
            return;
        }
        long mvExpectPosition = mvInfo.getOffset() + position + extraMvOffset;
        // accState 4 counts as playing even when the MV player itself reports not playing.
        if (mvPlayer.isPlaying() || accState == 4) {
            int mvCurrentPos = mvPlayer.getCurrentPosition();
            // 用伴奏播放进度同步视频播放进度
            if (mvExpectPosition > 0 && mvCurrentPos > 0 && curMvState == 4
                    && Math.abs(mvCurrentPos - mvExpectPosition) > delayMs
                    && System.currentTimeMillis() - lastSyncTimeMs > minSyncMvPositionInterval) {
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition1, mv expect pos: " + mvExpectPosition);
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition1, mv curr pos: " + mvCurrentPos);
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition1, lastSyncTime: " + lastSyncTimeMs);
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition1, position: " + position);
                }
                // The resync start goes to the main thread with the MV's position before the seek
                // in arg1 and the target in obj; a pending one is replaced.
                mainHandler.removeMessages(MSG_SYNC_MV_POSITION_START);
                Message msg = mainHandler.obtainMessage(MSG_SYNC_MV_POSITION_START, mvCurrentPos, 0, Long.valueOf(mvExpectPosition));
                msg.sendToTarget();
                // lastSyncTimeMs is stamped after the seek, so the next resync waits at least
                // minSyncMvPositionInterval.
                mvPlayer.seekTo((int) (mvExpectPosition));
                lastSyncTimeMs = System.currentTimeMillis();
            }
        } else {
            // MV未播放时，在伴奏播放中且MV已准备好时重新定位并开始播放
            if (isPlaying() && mvPlayer.isReady() && curMvState != 6) {
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition2, position： " + position
                            + ", mvExpectPosition: ");
                }
                if (mvExpectPosition > 0) {
                    mvPlayer.seekTo((int) (mvExpectPosition));
                    mvPlayer.start();
                }
            }
        }
    }


    /**
     * Work-thread teardown. Only after audio and MV are released does it set isReleased and wake
     * the caller blocked in release.
     */
    private void releaseInternal() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "releaseInternal");
        }
        releaseKtv();
        releaseMv();

        releaseLock.lock();
        try {
            // The flag is set under the same lock that release waits with, so the waiting thread
            // sees it once it wakes.
            isReleased = true;
            releaseCondition.signalAll();
        } finally {
            releaseLock.unlock();
        }
    }

    private MvQualityInfo buildMvQualityInfo(int quality, long size) {
        MvQualityInfo mvQualityInfo = new MvQualityInfo();
        mvQualityInfo.quality = quality;
        mvQualityInfo.qualitySize = size;
        return mvQualityInfo;
    }

    /**
     * 仅当 MV 数据已经获得和 MV 准备好之后才会进行播放
     *
     * @param immediately 是否立刻播放
     */
    private void playMv(boolean immediately) {
        // Starts the MV only with valid MV info (mvInfoState 1), a surface and video allowed.
        // Start point = acc position + MV offset, floored at 0: an acc at 5000 with offset -8000
        // starts the MV at 0. The actual start is queued on the work thread.
        if (isReleased) {
            return;
        }
        if (isNotPlayMv) { // 不播放MV
            return;
        }
        if (accStarted) {
            return;
        }
        if (!hasMv) {
            return;
        }
        if (mvInfoState != 1) {
            return;
        }
        // 如果不是立刻播放并且当前MV状态为播放中，退出
        if (!immediately && curMvState == 4) {
            return;
        }

        if (mvInfo != null && !mvInfo.isInValid()) {
            // 多媒体播放进度
            int mediaPosition = (int) getPlayPositionMs();
            int playStartTime = Math.max(mediaPosition + mvInfo.getOffset(), 0);
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "playMv, startMs: " + playStartTime + ", mCurMvState: " + curMvState);
            }
            handler.obtainMessage(MSG_PLAY_MV, Integer.valueOf(playStartTime)).sendToTarget();
        }
    }
    /**
     * Receives the trial seconds left when an accompaniment arrives with a positive count.
     */
    IUltimateKtvPlayer.OnTrialLeftUpdateCallback trialLeftCallback;
    // 音高视图
    private Looper handlerLooper;
    // 歌曲开始播放时间
    private long playStartMs;
    /**
     * Added to the lyric time on every tick; releaseKtv resets it to 0.
     */
    private int extraLyricOffset = 0;

    /**
     * Releases the audio side and all listeners, quits the work thread and resets song state. Play
     * data is saved only when the song didn't complete (accState 6), since the completion path
     * already saved it.
     */
    private void releaseKtv() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "releaseKtv");
        }
        isAccRequesting = false;
        accCallback = null;
        getAccSourceManager2().cancelLoad(accId);

        Accompaniment oldAccompaniment = accompaniment;
        // The loader gets the last ticked acc position as its release point.
        accLoader.onRelease(playStartMs);
        PlayStateStatistics.INSTANCE.report(PlayStateStatistics.State.STOP);
        if(accState != 6 && oldAccompaniment != null){
            savePlayData();
        }

        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        // quit() discards messages still queued on the work thread; the message running now, this
        // release, finishes.
        handlerThread.quit();
        released = false;
        roleListener = null;
        // context is null from here on. removeAccToSing and addToSungQueue at the end don't read
        // their context argument.
        context = null;
        ktvCallback = null;
        callbacks.clear();
        // resetState clears the song and MV info, so anything that reads accompaniment after this
        // point sees null; oldAccompaniment keeps the song for the queue moves below.
        resetState();

        // 删除默认的 LyricView
        lyricManager.removeLyricView(lyricView);
        // 清空额外的 LyricView
        for (ILyricView extraLyricView : lyricViews) {
            lyricManager.removeLyricView(extraLyricView);
        }
        lyricViews.clear();
        lyricView = null;

        // 删除默认的 SongPointView
        SongPointView songPointView = pitchView;
        if (songPointView != null) {
            songPointView.destroy();
            pitchView = null;
        }
        extraMvOffset = 0;
        extraLyricOffset = 0;
        customAudioRecord = false;
        // Only the player of the active mode is released. In play mode the external recorder is
        // released as well, and the score tool too if it was in use.
        if (withRecord) {
            if (ktvRecorderManager != null) {
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "release ktvRecorderManager, player[" + ktvRecorderManager + "]");
                }
                ktvRecorderManager.release();
                ktvRecorderManager = null;
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "ktvRecorderManager release end");
                }
            }
        } else {
            if (audioRecordManager != null) {
                audioRecordManager.release();
                audioRecordManager = null;
            }

            if (customAudioRecord && scoreTool != null) {
                scoreTool.release();
            }

            if (ktvPlayerManager != null) {
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "release ktvPlayerManager , player[" + ktvPlayerManager + "]");
                }
                ktvPlayerManager.release();
                ktvPlayerManager = null;
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "ktvPlayerManager release end");
                }
            }
        }

        if (audioScores != null) {
            for (KGAudioScore audioScore : audioScores) {
                audioScore.release();
            }
            audioScores.clear();
            audioScores = null;
        }
        // The released song moves from to-sing to sung, as on every other exit path.
        if(oldAccompaniment != null){
            removeAccToSing(context,oldAccompaniment.getAccId());
            addToSungQueue(context,oldAccompaniment);
            onAccLoaded(accState,oldAccompaniment);
        }

        // 这是最后释放了
        accId = null;
    }

    /**
     * Detaches surface callbacks from the GL view and the holder, then releases the MV player; the
     * mvPlayer field stays assigned.
     */
    private void releaseMv() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "releaseMv， mMvGlsv: " + glSurfaceView);
        }
        isAccLoading = false;
        hasMv = false;
        accStarted = false;
        accPrepared = false;
        if (glSurfaceView != null) {
            glSurfaceView.getHolder().removeCallback(glSurfaceView);
            glSurfaceView.getHolder().removeCallback(surfaceCallback);
            glSurfaceView = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }

        if (mvPlayer != null) {
            mvPlayer.release();
        }
    }

    /**
     * If the playing song is in the list it is moved to the top of the queue. Preloading is
     * refreshed and the queue's list observable is returned for flatMap to subscribe to; the list
     * passed in is only used for the lookup.
     */
    private ObservableSource fetchAccToSingRank(List<Accompaniment> accompanimentList) throws Exception {
        for (int i = 0; i < accompanimentList.size(); i++) {
            if (context != null && this.accompaniment != null) {
                String accId = this.accompaniment.getAccId();
                if (accId.equals(accompanimentList.get(i).getAccId())) {
                    // 正在播放的伴奏置顶
                    if (KGLog.DEBUG) {
                        KGLog.d("UltimateKtvPlayer", "getRankAccToSingList, topAccToSing ");
                    }
                    topAccToSing(context.getApplicationContext(), this.accompaniment);
                    break;
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getRankAccToSingList, AccToSing ");
        }
        preloadAccompaniments();
        return AccToSingQueueManager.getInstance().getToSingList();
    }

    /**
     * Builds a fresh monitor record for each prepare. The API falls back to a fixed path when the
     * form source maps to "unknown", and the play window runs from 0 to the song's duration.
     */
    private void buildMonitorData() {
        MonitorPlayData monitor = new MonitorPlayData();
        monitor.setPlayType(3);
        monitor.setMediaType(3);
        monitor.setPlayQuality(isCurHqAccQuality ? "HQ" : "standard");
        monitor.setTryPlay(0);
        monitor.setPlayApi("");

        Accompaniment accompaniment = this.accompaniment;
        if (accompaniment != null) {
            monitor.setSongId(accompaniment.getAccId());
            monitor.setDuration(accompaniment.getDuration());

            String api = FormSourceList.getFromSourceAddress(accompaniment.getFormSource());
            monitor.setApi("unknown".equals(api)
                    ? "/v2/accompany/url" : api);
            monitor.setSourceId(accompaniment.getFromSourceId());
            monitor.setStartTime(0L);
            monitor.setEndTime(accompaniment.getDuration());
        }

        this.monitorData = monitor;
    }

    /**
     * Recorder info codes: 2 is only logged, 1 resumes partial recording, 16 resumes recording and
     * counts as play start, and 10 reports the score and is one of the two events autoMerge waits
     * for.
     */
    private void onRecordPlayerInfo(int mid, int isMute) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onRecordPlayerInfo, what: " + mid);
        }
        if (mid == 2) {
            KGLog.i("UltimateKtvPlayer", "onRecordPlayerInfo, KRECORDER_STATUS_INITIALIZED");
        } else if (mid == 1) {
            KGLog.i("UltimateKtvPlayer", "onRecordPlayerInfo, KRECORDER_INFO_RESUMEPARTRECORD_SUCCESS");
            onAccResumePartRecord();
        } else if (mid == 16) {
            KGLog.i("UltimateKtvPlayer", "onRecordPlayerInfo, KRECORDER_INFO_RESUMERECORD_SUCCESS");
            onAccPlayStart();
            PlayStateStatistics.INSTANCE.report(PlayStateStatistics.State.PLAY);
        } else if (mid == 10) {
            KGLog.i("UltimateKtvPlayer", "onRecordPlayerInfo, KRECORDER_INFO_RECORDER_COMPLETION");
            reportPlayResult();
            if (autoMerge) {
                if (isPaused) {
                    onRecordPlayerMerge();
                    isPaused = false;
                } else {
                    isPaused = true;
                }
            }
        }
    }

    /**
     * 设置音量
     *
     * @param volume 音量
     * @param index  指定轨道，0：伴奏音量，其他：录制音轨音量
     */
    private void setVolume(float volume, int index) {
        // Remembers the value per track for getTrackVolume, then applies it to whichever player is
        // active, with a fade; the index selects the track.
        if (index == 0) {
            accTrackVolume = volume;
        } else {
            recordTrackVolume = volume;
        }

        if (withRecord) {
            ktvRecorderManager.setFadeVolume(volume, index);
        } else {
            ktvPlayerManager.setFadeVolume(volume, index);
        }
    }

    /**
     * Resets current and target state for both players to 0; load state and song info are left
     * alone.
     */
    private void resetPlayState() {
        if (KGLog.DEBUG) {
            KGLog.i("UltimateKtvPlayer", "resetPlayState");
        }
        curMvState = 0;
        accState = 0;
        targetMvState = 0;
        targetAccState = 0;
    }

    /**
     * Work-thread MV start. It returns when MV is blocked (accPrepared), there is no surface, the
     * info is invalid, or a play request is already out (targetMvState 2). The URL may be a proxy
     * from getMvQualityUrl2, and the MV starts at progress with the configured mute level.
     */
    private void playMvInternal(int progress) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "playMvInternal, mCurMvState: " + curMvState
                    + ", mTargetAccState: " + targetAccState + ", autoStart: " + autoStart
                    + ", isSurfaceViewValid: " + hasMv);
        }
        if (isReleased) {
            return;
        }

        if (accPrepared || !hasMv || mvInfo == null || mvInfo.isInValid()) {
            return;
        }

        if (targetMvState == 2) {
            return;
        }

        String dataSourceMv = getMvQualityUrl2();
        KGLog.d("UltimateKtvPlayer", "playMvInternal, url: " + dataSourceMv);
        if (TextUtils.isEmpty(dataSourceMv)) {
            return;
        }
        // curMvState 1 means opening; the buffering callback ignores buffering events in this
        // state.
        curMvState = 1;
        targetMvState = 2;
        accLoader.onMvPlay();
        mvPlayer.playMVFrom(dataSourceMv, progress, false);
        mvPlayer.setVolumeLevel(UltimateTv.getInstance().getConfig().mvMuteVolume);
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }

    /**
     * Clears per-song state. isCurHqAccQuality returns to the user's hqAcc and accPrepared to the
     * disable-video flag, so a per-song MV stop or quality fallback doesn't carry over to the next
     * song.
     */
    private void resetState() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "resetState");
        }
        accTrackState = 0;
        curAccState = 0;
        isAccReady = false;
        accPrepared = accStarted;
        mvInfoState = 0;
        hasPitch = false;
        resetPlayState();
        lyricInfo = null;
        mvInfo = null;
        accFilePath = null;
        accompaniment = null;
        lastSyncTimeMs = 0;
        isCurHqAccQuality = hqAcc;
        durationMs = 0;
        playStartMs = 0;
        isMvLyricHidden = false;
    }

    /**
     * Called from the lyric controller; the row index and score reach the score listener on the
     * main thread.
     */
    private void onRowScoreUpdate(int row, int score) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onRowScoreUpdate -> row=" + row + "  score=" + score);
        }
        mainHandler.obtainMessage(MSG_ROW_SCORE_UPDATE, row, score).sendToTarget();
    }

    /**
     * Replays the current song from 0. The acc player stops, scorers and lyric rows reset, and
     * callbacks receive the MV (or null). Then playMv is asked to restart the MV even if it is
     * playing, and the acc play message is queued.
     */
    private void restartInternal() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "restartInternal");
        }
        if (isReleased) {
            return;
        }
        // The loader records the restart before play data is saved, and savePlayData closes the
        // previous play record.
        accLoader.onRestart();
        savePlayData();
        targetMvState = 4;
        targetAccState = 4;

        if (withRecord) {
            ktvRecorderManager.stop();
        } else {
            ktvPlayerManager.stop();
        }

        if (lyricController != null) {
            lyricController.reset();
        }

        if (audioScores != null) {
            for (KGAudioScore audioScore : audioScores) {
                audioScore.restoreDelegate();
            }
        }

        lyricManager.resetRowIndex();
        lyricManager.syncLyric(0L);
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_DELAY_TO_REFRESH_LYRIC);
            mainHandler.sendEmptyMessage(MSG_DELAY_TO_REFRESH_LYRIC);
        }

        // accState 5 makes getRankAccToSingList treat the song as current while it restarts, and
        // loadAndPlay saves data for it.
        accState = 5;
        mainHandler.obtainMessage(MSG_ON_RESTART, mvInfo != null ? mvInfo.toMv() : null).sendToTarget();

        if (mvPlayer != null) {
            playMv(true);
        }
        playAcc();
    }

    /**
     * An HQ failure with -5 is reported as type 12, code -14, and an immediate switch to standard
     * quality follows without changing the user's choice; that switch returns -2 while a request
     * is still marked in flight. Any other error is passed on as type 0 with its own code.
     */
    private void onAccResLoadError(int errCode, String errMsg) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onAccResLoadError, code: " + errCode + ", msg: " + errMsg);
        }
        if (hqAcc && errCode == -5) {
            if (mainHandler != null) {
                mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 12, -14, errMsg).sendToTarget();
            }
            int ret = setHqAccQuality2(false, true, false);
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "setHqAccQuality, ret: " + ret);
            }
        } else {
            if (mainHandler != null) {
                mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 0, errCode, errMsg).sendToTarget();
            }
        }
    }

    /**
     * Called with the loaded to-sing list. List.get throws for an index outside it, and the
     * subscriber's error handler receives that.
     */
    private void removeAccToSingAt(int position, List<AccToSing> accToSings) throws Exception {

        AccToSing remove = accToSings.get(position);
        if (remove != null) {
            AccToSingQueueManager.getInstance().remove(remove.getId());
            // 上报微信待唱列表
            WxAppletManager.getInstance().reportToSingSonglist();
            preloadAccompaniments();
        }
    }

    /**
     * Resolves the URL to play. It records the real quality and its size, then, with caching on,
     * prefers the proxy URL from the MV download, which also registers the download listener for
     * this accId. An empty proxy result falls back to the direct URL.
     */
    private String getMvQualityUrl2() {
        MvInfo tempMvInfo = mvInfo;
        if (tempMvInfo == null) {
            return null;
        }
        int mvRealQuality = getRealPlayMvQuality(tempMvInfo, mvQuality);
        mvQuality2 = mvRealQuality;

        long size = getMvSizeByQuality(tempMvInfo, mvQuality2);
        this.lastScoreTime = size;

        final String dataSource = getMvUrl(tempMvInfo, mvQuality2);
        KGLog.d("UltimateKtvPlayer", "getMvQualityUrl() 使用画质视频资源：" + dataSource + "  mMvQuality:" + mvQuality + "  mCurMvQuality:" + mvQuality2
                + "  useMvCache:" + mvCacheEnable + " mCurMvSize:" + this.lastScoreTime);

        if (mvCacheEnable) {
            EngineProvider provider = new EngineProvider(tempMvInfo.getMvId(), mvQuality2, dataSource);
            String proxyUrl = FileCacheManager2.getInstance().downloadMVWithProxy(provider, true, 6, true, createDownloadListener(accId));
            if (proxyUrl != null && !proxyUrl.isEmpty()) {
                FileCacheManager.getInstance().notifyReadFile(proxyUrl);
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "getMvQualityUrl() 使用MV代理地址 proxyUrl = " + proxyUrl);
                }
                return proxyUrl;
            }
        }

        return dataSource;
    }

    /**
     * Sends the BI play report, then takes monitorData and clears the field, so each record is
     * saved at most once. It needs a song id and a positive play time; play time = current time -
     * start time, for example 95000 - 0 = 95000 ms. Storage errors are only logged.
     */
    private void savePlayData() {
        sendKtvPlayBi();
        MonitorPlayData monitorData = this.monitorData;
        this.monitorData = null;
        if (monitorData != null && !TextUtils.isEmpty(monitorData.getSongId())
                && monitorData.getCurPlayTime() > 0) {
            monitorData.setPlayTime(monitorData.getCurPlayTime() - monitorData.getStartTime());
            monitorData.setPlayClock(DateUtil.getDateString(System.currentTimeMillis()));
            try {
                PlayDataStore.INSTANCE.save(monitorData);
            } catch (Exception e) {
                KGLog.e("UltimateKtvPlayer", "saveAccPlayData Exception:" + e);
            }
        }
    }

    /**
     * Per-tick work on the main thread. Score, roles and lyric use the adjusted time, and the MV
     * sync gets the raw acc time. Example: adjust 300, time 60000 and extraLyricOffset -100 give a
     * lyric time of 60200.
     */
    private void onPlayTimeUpdate(long timeMs) {
        updateSongScore(timeMs, false);
        LyricInfo lyricInfo = this.lyricInfo;

        final long lyricPlayTime = (lyricInfo != null ? lyricInfo.getAdjust() : 0) + timeMs + extraLyricOffset;
        // Errors here are only printed, so the refresh and the MSG_SYNC_TO_MV_POSITION message still go out.
        try {
            updateRoles(lyricPlayTime);
            lyricManager.syncLyric(lyricPlayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lyricManager.refreshAll();

        // Removing first keeps at most one MSG_SYNC_TO_MV_POSITION message pending, and it carries the latest time.
        handler.removeMessages(MSG_SYNC_TO_MV_POSITION);
        handler.obtainMessage(MSG_SYNC_TO_MV_POSITION, Long.valueOf(timeMs)).sendToTarget();
    }

    /**
     * Scores only when recording, or when an external recorder feeds the score tool, and only with
     * pitch data and a pitch view. Negative times clamp to 0; with an external recorder its
     * latency is subtracted, for example 20000 - 120 = 19880.
     */
    private void updateSongScore(long timeMs, boolean isRecordEnd) {
        if (!withRecord && !customAudioRecord) {
            return;
        }
        SongPointView songPointView = pitchView;
        if (hasPitch && songPointView != null) {
            if (timeMs <= 0) {
                timeMs = 0;
            }
            if (customAudioRecord) {
                timeMs -= recordBufferMs;
            }

            // The controller pulls the raw score through getPlayerScore and returns the row-synced
            // score that is shown on the pitch view.
            int score = (int) lyricController.sync(timeMs, this::getPlayerScore);
            int pitchNum;
            if (withRecord) {
                RecorderManager recorderManager = this.ktvRecorderManager;
                if (recorderManager != null) {
                    pitchNum = recorderManager.getCurrentPitch();
                } else {
                    pitchNum = 0;
                }
            } else {
                DafenTool scoreTool = this.scoreTool;
                if (scoreTool != null) {
                    pitchNum = scoreTool.immediatelyDisplay();
                } else {
                    pitchNum = 0;
                }
            }

            // The current pitch comes from the recorder or the score tool, and 0 when neither
            // exists.
            songPointView.setCurrentSongTimeAndPitch(timeMs, pitchNum);
            // 获取评分级别
            String scoreLevel = SongScoreHelper.getLevel(score);
            if(pitchView == null){
                return;
            }
            // Shows the total score instead of the row score when useTotalScore is set; the level
            // text always comes from the row score.
            songPointView.setTotalScore(useTotalScore ? getTotalScore() : score, scoreLevel, false);
        }
    }

    private static final String TAG = "UltimateKtvPlayer";
    /**
     * 发送更新控件时间
     */
    private static final int MSG_UPDATE_ROW_TIME = 100;
    /**
     * 延迟刷新歌词
     */
    private static final int MSG_DELAY_TO_REFRESH_LYRIC = 103;

    /**
     * Codes handled by the main handler in initPlaybackHandlers.
     */
    private static final int MSG_ON_PLAY_PREPARED = 1001;
    private static final int MSG_ON_PLAY_START = 1005;
    private static final int MSG_ON_PLAY_PAUSE = 1007;
    private static final int MSG_ON_RESTART = 1008;
    private static final int MSG_ON_SEEK_COMPLETE = 1009;
    private static final int MSG_ON_PLAY_COMPLETE = 1010;
    private static final int MSG_ON_PLAY_ERROR = 1011;
    private static final int MSG_ON_NEXT = 1012;

    private static final int MSG_MV_PREPARED = 2001;
    private static final int MSG_MV_BUFFERING_START = 2002;
    /**
     * mv buffer end
     */
    private static final int MSG_MV_BUFFERING_END = 2004;
    private static final int MSG_MV_START = 2005;
    private static final int MSG_MV_PAUSE = 2007;
    private static final int MSG_MV_SEEK_COMPLETE = 2009;
    private static final int MSG_MV_COMPLETE = 2010;
    private static final int MSG_MV_ERROR = 2011;
    private static final int MSG_MV_FIRST_FRAME = 2012;


    private static final int MSG_ON_LOAD_PROGRESS_UPDATE = 904;
    private static final int MSG_ON_LOAD_ERROR = 905;

    private static final int MSG_ON_MERGE_PROGRESS = 907;
    private static final int MSG_ON_MERGE_COMPLETED = 908;
    private static final int MSG_ON_MERGE_ERROR = 909;

    private static final int MSG_SYNC_MV_POSITION_START = 2041;

    private static final int MSG_ON_RECEIVE_ACCOMPANIMENT = 900;
    private static final int MSG_ON_RECEIVE_MV = 901;
    private static final int MSG_ON_RECEIVE_SINGER_PHOTOS = 902;
    private static final int MSG_ON_RECEIVE_MV_SIZE = 903;

    private static final int MSG_ROW_SCORE_UPDATE = 2040;

    /**
     * Work-handler codes. MSG_ACC_NEXT_AUTO_NET has the value 3015, so it is handled by the same
     * case as the stop message.
     */
    private static final int MSG_ACC_START = 3006;
    private static final int MSG_ACC_NEXT_AUTO_NET = 3015;
    private static final int MSG_ACC_ENSURE_START = 3007;

    private boolean isActive;

    /**
     * Creates the work thread at audio priority with this class as its callback, and the main
     * handler that turns posted codes into calls on KtvCallback and the other listeners.
     */
    private void initPlaybackHandlers() {
        handlerThread = new HandlerThread("UltimateKtvPlayer:Playback", Process.THREAD_PRIORITY_AUDIO);
        handlerThread.start();

        handlerLooper = handlerThread.getLooper();
        handler = new Handler(handlerLooper, this);
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                long positionMs;
                switch (msg.what) {
                    // Self-rescheduling tick every 60 ms. It reads the acc position, stores it for
                    // monitoring and release, and updates lyric, score and MV sync. onAccPlayStart
                    // starts it, and pause, completion and resets remove it.
                    case MSG_UPDATE_ROW_TIME:
                        positionMs = getPlayPositionMs();
                        playStartMs = positionMs;
                        if (monitorData != null) {
                            monitorData.setCurPlayTime(positionMs);
                        }
                        onPlayTimeUpdate(positionMs);
                        mainHandler.removeMessages(MSG_UPDATE_ROW_TIME);
                        mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_ROW_TIME, 60);
                        break;
                    case MSG_DELAY_TO_REFRESH_LYRIC:
                        lyricManager.refreshAll();
                        break;
                    // 演唱器回调区
                    case MSG_ON_RESTART:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyRestart(msg, cb));
                        }
                        break;
                    case MSG_ON_PLAY_PREPARED:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onPlayPrepared);
                        }
                        break;
                    case MSG_ON_PLAY_START:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onPlayStart);
                        }
                        break;
                    case MSG_ON_PLAY_PAUSE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onPlayPause);
                        }
                        break;
                    case MSG_ON_SEEK_COMPLETE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onSeekComplete);
                        }
                        break;
                    case MSG_ON_PLAY_COMPLETE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onPlayComplete);
                        }
                        break;
                    case MSG_ON_PLAY_ERROR:
                        // A play error also posts 3015 to the work thread, which runs stopAll.
                        handler.sendEmptyMessage(MSG_ACC_NEXT_AUTO_NET);
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyPlayError(msg, cb));
                        }
                        break;
                    case MSG_ON_NEXT:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyNext(msg, cb));
                        }
                        break;

                    // 视频回调区
                    case MSG_MV_PREPARED:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvPrepared);
                        }
                        break;
                    case MSG_MV_BUFFERING_START:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvBufferingStart);
                        }
                        break;
                    case MSG_MV_BUFFERING_END:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvBufferingEnd);
                        }
                        break;
                    case MSG_MV_START:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvPlayStart);
                        }
                        break;
                    case MSG_MV_PAUSE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvPlayPause);
                        }
                        break;
                    case MSG_MV_SEEK_COMPLETE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvSeekComplete);
                        }
                        break;
                    case MSG_MV_COMPLETE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvComplete);
                        }
                        break;
                    case MSG_MV_ERROR:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyMvPlayError(msg, cb));
                        }
                        break;
                    case MSG_MV_FIRST_FRAME:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::OnMvFirstFrameRendered);
                        }
                        break;

                    case MSG_ON_LOAD_PROGRESS_UPDATE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyLoadProgressUpdate(msg, cb));
                        }
                        break;
                    case MSG_ON_LOAD_ERROR:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyLoadError(msg, cb));
                        }
                        break;
                    case MSG_ON_RECEIVE_ACCOMPANIMENT:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyReceiveAccompaniment(msg, cb));
                        }
                        // arg1 carries the trial seconds left from onAccompanimentLoaded; 0 or
                        // less skips the trial callback.
                        int leftTrialSeconds = msg.arg1;
                        if (leftTrialSeconds > 0 && trialLeftCallback != null) {
                            trialLeftCallback.onUpdate(leftTrialSeconds);
                        }
                        break;
                    case MSG_ON_RECEIVE_MV:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyReceiveMv(msg, cb));
                        }
                        break;
                    case MSG_ON_RECEIVE_SINGER_PHOTOS:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyReceiveSingerPhotos(msg, cb));
                        }
                        break;
                    case MSG_ON_RECEIVE_MV_SIZE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyReceiveMvSize(msg, cb));
                        }
                        break;

                    case MSG_ON_MERGE_PROGRESS:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyMergeProgress(msg, cb));
                        }
                        break;
                    case MSG_ON_MERGE_COMPLETED:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyMergeCompleted(msg, cb));
                        }
                        break;
                    case MSG_ON_MERGE_ERROR:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyMergeError(msg, cb));
                        }
                        break;
                    case MSG_ROW_SCORE_UPDATE:
                        // Row scores go only to the score listener, and the MV resync start only
                        // to the single ktvCallback, not to the callbacks list.
                        CallbackUtil.catchAndCheckNull(scoreUpdateListener, listener -> notifyRowScoreUpdate(msg, listener));
                        break;
                    case MSG_SYNC_MV_POSITION_START:
                        CallbackUtil.catchAndCheckNull(ktvCallback, cb -> notifySyncMvPositionStart(msg, cb));
                        break;
                }
            }

            private void notifyRestart(Message message, KtvCallback callback) {
                callback.onRestart((Mv) message.obj);
            }

            private void notifyPlayError(Message message, KtvCallback callback) {
                // Each play error reaches three overloads: code with message, code with extra and
                // message, and the typed PlayErrorCode built from both codes.
                callback.onPlayError(message.arg1, (String) message.obj);
                callback.onPlayError(message.arg1, message.arg2, (String) message.obj);
                callback.onPlayError((PlayErrorCode) ErrorCode.Companion.fromCode(message.arg1, message.arg2, (String) message.obj));
            }

            private void notifyNext(Message message, KtvCallback callback) {
                callback.onNext((Accompaniment) message.obj);
            }

            private void notifyMvPlayError(Message message, KtvCallback callback) {
                callback.onMvPlayError(message.arg1, (String) message.obj);
            }

            private void notifyLoadProgressUpdate(Message message, KtvCallback callback) {
                callback.onLoadProgressUpdate((Integer) message.obj);
            }

            private void notifyLoadError(Message message, KtvCallback callback) {
                // Load errors carry the type in arg1 and the code in arg2; the typed form is built
                // from the code alone.
                callback.onLoadError(message.arg1, message.arg2, (String) message.obj);
                callback.onLoadError(message.arg1, (LoadErrorCode) ErrorCode.Companion.fromCode(message.arg2, 0, (String) message.obj));
            }

            private void notifyReceiveAccompaniment(Message message, KtvCallback callback) {
                callback.onReceiveAccompaniment((Accompaniment) message.obj);
            }

            private void notifyReceiveMv(Message message, KtvCallback callback) {
                callback.onReceiveMv((Mv) message.obj);
            }

            private void notifyReceiveSingerPhotos(Message message, KtvCallback callback) {
                callback.onReceiveSingerPhotos((SingerPhotoInfo) message.obj);
            }

            private void notifyReceiveMvSize(Message message, KtvCallback callback) {
                callback.onReceiveMvSize(message.arg1, message.arg2);
            }

            private void notifyMergeProgress(Message message, KtvCallback callback) {
                callback.onMergeProgress((Integer) message.obj);
            }

            private void notifyMergeCompleted(Message message, KtvCallback callback) {
                callback.onMergeCompleted((String) message.obj);
            }

            private void notifyMergeError(Message message, KtvCallback callback) {
                callback.onMergeError(message.arg1, (String) message.obj);
            }

            private void notifyRowScoreUpdate(Message message, OnScoreUpdateListener listener) {
                listener.onRowScoreUpdate(message.arg1, message.arg2);
            }

            private void notifySyncMvPositionStart(Message message, KtvCallback callback) {
                callback.onSyncMvPositionStart(message.arg1, (Long) message.obj);
            }
        };
    }

    /**
     * Configures a view once per attach (isSurfaceReady) and only when an MV player exists.
     * Software decode renders continuously and lets the GLSurfaceView handle its own holder. Other
     * modes render on demand and send holder events to surfaceCallback, which hands the holder to
     * the player.
     */
    private synchronized void setGlSurfaceView(GLSurfaceView view) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setSurfaceCallback: " + isSurfaceReady + ", mMVPlayerManager: " + mvPlayer);
        }
        if (view == null) {
            return;
        }
        if (isSurfaceReady) {
            return;
        }
        if (mvPlayer == null) {
            return;
        }
        // 3: software decode mode
        if (mvPlayer.getActualDecodeMode() == 3) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setGLSurfaceView, MV_DECODE_MODE_SOFTWARE");
            }
            view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            view.getHolder().addCallback(view);
            view.getHolder().removeCallback(surfaceCallback);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setGLSurfaceView, Not MV_DECODE_MODE_SOFTWARE");
            }
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            view.getHolder().removeCallback(view);
            view.getHolder().addCallback(surfaceCallback);
            view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Set only on success, so a call with a null view or without a player leaves the next call
        // free to configure.
        isSurfaceReady = true;
    }

    /**
     * A zero or negative position reports the full song duration as time spent. Any exception is
     * printed, so reporting never breaks the save path that calls it.
     */
    private void sendKtvPlayBi() {
        try {
            Accompaniment acc = accompaniment;
            if (acc != null) {
                long spendTime = getPlayPositionMs();
                PlayStatistics.reporter.reportPlay(
                        PlayStatistics.PlayType.K_SING,
                        acc.getAccId(),
                        acc.getSongName(),
                        "",
                        0,
                        acc.getDuration(),
                        spendTime <= 0 ? acc.getDuration() : spendTime,
                        0L
                );
            } else {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "sendKtvPlayBi but mAccompaniment is NULL");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传歌曲历史
     */
    private void reportSongHistory(Accompaniment accompaniment, int songPlayTime, int perfectScore) {
        // Skipped when the user isn't logged in. The request runs on the io scheduler, and its
        // result and any error are only logged.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        UltimateKtvApi.songHistoryReport(String.valueOf(accompaniment.accId), 1, songPlayTime, perfectScore)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        response -> {
                            onSongHistoryReported(response);
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                KGLog.d(TAG, throwable.getMessage());
                            }
                        });
    }

    /**
     * Drops any queued start before queuing one, so repeated calls from checkIfStart and start()
     * end up as a single start.
     */
    private void startAccompaniment() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startAcc");
        }
        handler.removeMessages(MSG_ACC_ENSURE_START);
        handler.removeMessages(MSG_ACC_START);
        handler.sendEmptyMessage(MSG_ACC_START);
    }

    /**
     * MV player listener. It is kept so reInitAccPlayerAndRestart can remove it before initPlayers
     * registers a new one.
     */
    private PlayerListener ktvPlayer;


    /**
     * Wires listeners to the acc player of the current mode, so ktvRecorderManager or
     * ktvPlayerManager must already exist. With video enabled it also registers MV listeners and
     * inits mvPlayer. Called from init and reInitAccPlayerAndRestart.
     */
    private void initPlayers() {
        if (withRecord) {
            //如果是边录边播模式
            accPlayerListener = new EmptyRecorderListener() {

                @Override
                public void onStart() {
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
                    stopRecordAndNotify();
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
                        // Recording errors 20, 22 and 24 are shifted by PlayerErrorCode into the
                        // record error range before they are reported.
                        what = PlayerErrorCode.getRecordErrorCodeOffset(what);
                    }

                    notifyAccompanimentError(what, extra);
                    // Stop code 303 is set on the error path and 302 on completion.
                    KtvPlayStatistics.INSTANCE.setStopCode(303);
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.STOP);

                    KtvPlayStatistics.INSTANCE.reportError(what, extra);
                }

                @Override
                public void onPrepared() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onPrepared");
                    }
                    // A new prepare clears the autoMerge toggle, so a new take needs both
                    // completion events again.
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
                    stopRecordAndNotify();
                    KtvPlayStatistics.INSTANCE.setPlayState(KtvPlayStatistics.PlayState.PAUSE);
                }

                @Override
                public void onStop() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onStopped");
                    }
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
                public void onInfo(int what, int extra) {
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
                    // In play mode the player is started again after every seek completes, and the
                    // MV resync block is lifted.
                    isPartRecordPaused = false;
                    if (!withRecord) {
                        ktvPlayerManager.start();
                    }
                    mainHandler.removeMessages(MSG_ON_SEEK_COMPLETE);
                    mainHandler.sendEmptyMessage(MSG_ON_SEEK_COMPLETE);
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
                    // MV states: 2 prepared, 4 playing, 5 paused, 3 buffering, 0 stopped, 6
                    // completed, -1 error. checkIfStart, the buffering and seek callbacks and the
                    // sync code read them.
                    curMvState = 2;
                    // Video width and height go out in arg1 and arg2 as soon as the MV is
                    // prepared.
                    mainHandler.obtainMessage(MSG_ON_RECEIVE_MV_SIZE, getVideoWidth(), getVideoHeight()).sendToTarget();
                    mainHandler.sendEmptyMessage(MSG_MV_PREPARED);
                    mvPlayer.setVolumeLevel(UltimateTv.getInstance().getConfig().mvMuteVolume);
                    checkIfStart();
                }

                @Override
                public void onPlay() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onPlay, acc playStatus:" + isPlaying());
                    }
                    curMvState = 4;
                    mainHandler.sendEmptyMessage(MSG_MV_START);
                    // Clearing lastSyncTimeMs allows a resync on the next tick after the MV
                    // starts.
                    lastSyncTimeMs = 0;
                }

                @Override
                public void onPause() {
                    KGLog.d(TAG, "mv onPause");
                    curMvState = 5;
                }

                public void onPauseWhenBuffering() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onPauseWhenBuffering()");
                    }
                    curMvState = 3;
                    mainHandler.sendEmptyMessage(MSG_MV_BUFFERING_START);
                }

                @Override
                public void onStop() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onStopped");
                    }
                    curMvState = 0;
                }

                @Override
                public void onCompletion() {
                    KGLog.d(TAG, "mv onCompletion");
                    curMvState = 6;
                    mainHandler.sendEmptyMessage(MSG_MV_COMPLETE);
                }

                @Override
                public void onError(int what, int extra) {
                    KGLog.d(TAG, "mv onError what: " + what + ", extra: " + extra);
                    curMvState = -1;
                    mainHandler.obtainMessage(MSG_MV_ERROR, what, 0, "extra: " + extra).sendToTarget();
                }

                @Override
                public void onBufferingStart() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onBufferingStart mCurMvState: " + curMvState);
                    }
                    // Buffering is ignored while the MV is opening, completed, failed or stopped,
                    // so those states aren't overwritten with 3.
                    if (curMvState == 1 ||
                            curMvState == 6 ||
                            curMvState == -1 ||
                            curMvState == 0) {
                        return;
                    }
                    curMvState = 3;
                    mainHandler.sendEmptyMessage(MSG_MV_BUFFERING_START);
                }

                @Override
                public void onBufferingEnd() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onBufferingEnd, mCurMvState: " + curMvState + ", mTargetAccState: " + targetAccState);
                    }
                    // Only a buffering MV moves back to playing here.
                    if (curMvState != 3) {
                        return;
                    }
                    curMvState = 4;
                    mainHandler.sendEmptyMessage(MSG_MV_BUFFERING_END);
                    // After buffering, the MV is paused again unless the acc is meant to play (4),
                    // so video doesn't run on its own during a pause.
                    if (targetAccState != 4) {
                        mvPlayer.pause();
                    }
                }

                public void onVideoSizeChanged(int width, int height) {
                    KGLog.d(TAG, "mv onVideoSizeChanged width: " + width + ", height: " + height);
                }

                public void onStart() {
                }

                @Override
                public void onSeekComplete() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "mv onSeekComplete");
                    }
                    // Seek completion doesn't bring back a paused, completed, failed or stopped
                    // MV.
                    if (curMvState == 5 ||
                            curMvState == 6 ||
                            curMvState == -1 ||
                            curMvState == 0) {
                        return;
                    }
                    curMvState = 4;
                    mainHandler.sendEmptyMessage(MSG_MV_SEEK_COMPLETE);
                }
            };
            mvPlayer.setPlayerListener((EmptyPlaybackListener) ktvPlayer);
            mvPlayer.setFirstFrameListener(new PlayController.OnFirstFrameRenderListener() {
                @Override
                public void onRendered(PlayController controller) {
                    KGLog.d(TAG, "mv onRendered");
                    mainHandler.obtainMessage(MSG_MV_FIRST_FRAME).sendToTarget();
                }
            });
            mvPlayer.init();
        }
    }

    /**
     * Work-thread start. It needs the acc prepared (accState 2 or more), sets the target to 4,
     * resumes the pitch view in record mode, starts the active player and notifies WxAppletManager
     * with 1.
     */
    private void startAcc() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startInternal mCurAccState: " + accState + ", mTargetAccState: " + targetAccState + ",isAccReady: " + isAccReady);
        }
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
     * An unknown form source is reported as load error type 12, code -7, but loading carries on.
     */
    private void checkFormSource(String formSource) {
        String from = FormSourceList.getFromSourceAddress(formSource);
        if ("unknown".equals(from)) {
            KGLog.w(TAG, "checkFormSource, formSource:" + formSource + ", formSource is unknown");
            mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 12, -7, "formSource is unknown").sendToTarget();
        }
    }


    private void startMv() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startMv");
        }
        // Coalesces repeated start requests into a single pending MSG_START_MV.
        handler.removeMessages(MSG_START_MV);
        handler.sendEmptyMessage(MSG_START_MV);
    }

    /**
     * Sends every role of the new segment and clears roles, so the next updateRoles call reports
     * whichever roles are active at that time.
     */
    private void notifyRoleListener() {
        if (lyricSegmentHolder != null && roleListener != null) {
            roles = null;
            roleListener.onRolesInited(lyricSegmentHolder.getRoles());
        }
    }

    /**
     * Work-thread switch to the head of the to-sing queue. It saves and cancels the current song,
     * moves it to the sung queue, and resets views, MV, acc player and song state. The next song
     * is then loaded offline or online with the shared accCallback; if there is no next song, or
     * any step throws, onAccResLoadError gets -8.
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
            // Moving the current song out of the to-sing queue first keeps getFirstToSing below
            // from returning it again.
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

        // Clearing main messages stops the old song's lyric tick and drops callbacks not yet
        // delivered.
        mainHandler.removeCallbacksAndMessages(null);
        lyricManager.release();
        // resetState also returns isCurHqAccQuality to the user's choice, so the next song loads
        // at that quality.
        resetState();
        if (autoStart) {
            targetMvState = 4;
            targetAccState = 4;
        }
        isAccRequesting = true;
        try {
            Accompaniment nextAccompaniment = AccToSingQueueManager.getInstance().getFirstToSing();
            if (nextAccompaniment != null) {
                checkFormSource(nextAccompaniment.getFormSource());
                accompaniment = nextAccompaniment;
                this.isAccFree = isAccFree;
                accId = accompaniment.getAccId();

                freeToken = accompaniment.getFreeToken();
                freeTokenExpire = accompaniment.getFreeTokenExpire();
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "nextInternal, mAccSourceManager.load, Accompaniment: " + accompaniment);
                }
                // Callbacks learn of the next song before loading starts.
                mainHandler.obtainMessage(MSG_ON_NEXT, accompaniment).sendToTarget();
                accLoader.setAccId(nextAccompaniment.getAccId());
                // Offline loading is used only when the offline switch is on and the initializer
                // says offline data is available.
                if (isSupportOfflineToSing() && DataInitializer.getInstance().isOfflineAvailable()) {
                    DataInitializer.getInstance().loadOffline(accId, hqAcc, freeToken, freeTokenExpire, accStarted, getAccSourceManager2(), accCallback);
                } else {
                    getAccSourceManager2().loadSource(context, accId, isAutoPlay, hqAcc, isAccFree, freeToken, freeTokenExpire,true,  accCallback, hasAccRecord, accStarted, accompaniment.isDeviceMediaAssets());
                }
            } else {
                onAccResLoadError(-8, "下一首不存在");
            }

        } catch (Throwable e) {
            onAccResLoadError(-8, "切换下一首出错, " + e.getLocalizedMessage());
        }
    }

    /**
     * Work-thread MV start. It needs video enabled, the MV not stopped for this song, and the MV
     * at least prepared (2), and it starts the player only if it isn't playing already and a
     * surface exists.
     */
    private void startMvInternal() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startMvInternal, mCurAccState: " + accState + ", mTargetAccState: " + targetAccState);
        }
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
        if (!mvPlayer.isPlaying() && curMvState != 0 && hasMv) {
            mvPlayer.start();
        }
    }

    /**
     * Same teardown as nextInternal, but it loads the given accompaniment instead of the queue
     * head and doesn't look it up in the queue.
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
            getAccSourceManager2().loadSource(context, nextAccompaniment.getAccId(), isAutoPlay, hqAcc, this.isAccFree, freeToken, freeTokenExpire, true, accCallback, hasAccRecord, accStarted, isAccDeviceMediaAssets());
        }
    }

    /**
     * Whether the current song is a media asset on the device; it is passed to the source manager
     * on loads, and false without a song.
     */
    private boolean isAccDeviceMediaAssets() {
        KGLog.d(TAG, "mAccompaniment isDeviceMediaAssets = " + (accompaniment!= null && accompaniment.isDeviceMediaAssets()));
        return accompaniment != null &&  accompaniment.isDeviceMediaAssets();
    }

    /**
     * Extra scorers only receive pitch and lyric when those load after this call, or when
     * onPlayerPrepared runs.
     */
    @Override
    public void addAudioScore(KGAudioScore audioScore) {
        if (audioScores == null) {
            audioScores = new ArrayList<>();
        }
        audioScores.add(audioScore);
    }
    private String playingAccId;
    private boolean playOriginal;
    private boolean mvPrepared = false;
    private boolean mvPlaying = false;
    private boolean autoPlayNext = true;
    private boolean paused = false;

    /**
     * Duplicates aren't filtered, so a callback added twice is called twice per event.
     */
    @Override
    public void addCallback(KtvCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "addCallback: " + callback);
        }
        callbacks.add(callback);
    }

    /**
     * The internal list keeps one entry per view, but each view passed is handed to the lyric
     * manager on every call.
     */
    @Override
    public void addLyricView(ILyricView... lyricViews) {
        if (lyricViews != null && lyricViews.length > 0) {
            for (int i = 0; i < lyricViews.length; i++) {
                if (!this.lyricViews.contains(lyricViews[i])) {
                    this.lyricViews.add(lyricViews[i]);
                }
                lyricManager.addLyricView(lyricViews[i]);
            }
        }
    }

    @Override
    public int addToSingQueue(Context context, Accompaniment accompaniment) {
        return addToSingQueue(context, accompaniment, false);
    }

    /**
     * Entries without an id or a song name are skipped. In record mode a positive total score also
     * sends a song history report.
     */
    @Override
    public void addToSungQueue(Context context, Accompaniment accompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "addToSungQueue, accompaniment: " + accompaniment);
        }
        if (accompaniment == null || TextUtils.isEmpty(accompaniment.getAccId()) || TextUtils.isEmpty(accompaniment.getSongName())) {
            return;
        }
        AccToSingQueueManager.getInstance().addSungAcc(accompaniment);
        WxAppletManager.getInstance().reportSungSonglist();

        //录音且有得分时，上报点播记录
        if (withRecord && getTotalScore() > 0) {
            reportSongHistory(accompaniment, getTotalScore(), 1);
        }
    }

    /**
     * Cancels loading by the accompaniment's id, whether or not it is the current song.
     */
    @Override
    public void cancelAccDownload(Accompaniment accompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "cancelAccDownload : " + accompaniment);
        }
        if (accompaniment != null) {
            getAccSourceManager2().cancelLoad(accompaniment.getAccId());
        }
    }

    @Override
    public void clearAccSungQueue(Context context) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "clearAccSungQueue");
        }
        AccToSingQueueManager.getInstance().clearSungQueue();
    }

    /**
     * The preloader is refreshed with the now-empty queue, and the change is reported.
     */
    @Override
    public void clearAccToSingQueue(Context context) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "clearAccToSingQueue");
        }
        AccToSingQueueManager.getInstance().clearToSingQueue();

        preloadAccompaniments();

        //上报变化
        WxAppletManager.getInstance().reportToSingSonglist();
    }

    /**
     * Deletes every cached HQ and standard acc file, then every file of type 6 (the type used for
     * MV file keys) that still matches its cache entry.
     */
    @Override
    public void clearAllCacheFile() {
        KGLog.d("UltimateKtvPlayer", "clearAllCacheFile");
        //清除所有伴奏文件
        List<AccompanimentInfo> accompanimentInfos = AccompanimentRepository.getInstance().getAllAccompanimentInfos(false);
        if (accompanimentInfos != null && !accompanimentInfos.isEmpty()) {
            for (AccompanimentInfo item : accompanimentInfos) {
                if (item == null) {
                    continue;
                }
                if (FileUtil.isFileExists(item.getHqLocalPath())) {
                    FileUtil.deleteFile(item.getHqLocalPath(), false);
                    if (KGLog.DEBUG) {
                        KGLog.d("UltimateKtvPlayer", "clearAllCacheFile, hq accId:" + item.getAccId());
                    }
                }
                if (FileUtil.isFileExists(item.getLocalPath())) {
                    FileUtil.deleteFile(item.getLocalPath(), false);
                    if (KGLog.DEBUG) {
                        KGLog.d("UltimateKtvPlayer", "clearAllCacheFile, lq accId:" + item.getAccId());
                    }
                }
            }
        }

        //清除所有MV文件
        List<KGFile> kgFiles = FileAppDatabase.getInstance().kgFileDao().getFilesByType(6);
        if (kgFiles != null && kgFiles.size() > 0) {
            for (KGFile kgFile : kgFiles) {
                if (FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile)) {
                    FileUtil.deleteFile(kgFile.getFilePath(), false);
                    if (KGLog.DEBUG) {
                        KGLog.d("UltimateKtvPlayer", "clearAllCacheFile mv cache File, filePath:" + kgFile.getFilePath());
                    }
                }
            }
        }
    }

    /**
     * Queued, so completion runs on the work thread after any earlier queued work.
     */
    @Override
    public void completeRecord() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "completeRecord");
        }
        handler.sendEmptyMessage(MSG_COMPLETE_RECORD);
    }

    /**
     * Asynchronous: the list loads on io and the entry at index is removed there; errors go to
     * onReportError.
     */
    @Override
    public void deleteToSingAcc(Context context, int index) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "deleteToSingAcc, index: " + index);
        }
        AccToSingQueueManager.getInstance()
                .loadToSingList()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(accToSingList -> removeAccToSingAt(index, accToSingList), UltimateKtvPlayerImpl::onReportError);
    }

    /**
     * Blocks the caller until the list loads; an index outside the list throws from List.get.
     */
    @Override
    public void deleteToSingAccSync(Context context, int index) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "deleteToSingAccSync, index: " + index);
        }
        List<AccToSing> toSingList = AccToSingQueueManager.getInstance().loadToSingList().blockingFirst();
        AccToSing accToSing = toSingList.get(index);
        if (accToSing != null) {
            AccToSingQueueManager.getInstance().deleteToSing(accToSing.getId());
            WxAppletManager.getInstance().reportToSingSonglist();
            preloadAccompaniments();
        }
    }

    /**
     * accPrepared blocks later MV starts for this song, and stopMvPlay then stops what is playing.
     */
    @Override
    public void doNotPlayMv() {
        if (KGLog.DEBUG) {
            KGLog.i("UltimateKtvPlayer", "doNotPlayMv");
        }
        accPrepared = true;
        stopMvPlay();
    }

    @Override
    public void enableMvCache(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "enableMvCache:" + enable);
        }

        mvCacheEnable = enable;
    }

    /**
     * The switch is stored in isSeekPending, which isSupportOfflineToSing returns.
     */
    @Override
    public void enableSupportOfflineToSing(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "enableSupportOfflineToSing:" + enable);
        }
        isSeekPending = enable;
    }

    /**
     * In play mode it reports on only for track mode 1, the mode that mutes the player.
     */
    @Override
    public boolean getAccTrackState() {
        if (withRecord) {
            return ktvRecorderManager != null && ktvRecorderManager.isAccTrackOn();
        } else {
            return ktvPlayerManager != null && accTrackState == 1;
        }
    }

    /**
     * With HQ preferred, an id counts when its HQ file is complete, or when it has no HQ path and
     * its standard file is complete. An incomplete HQ file that does have a path doesn't fall back
     * to the standard file.
     */
    @Override
    public List<String> getAllCacheAccIds() {
        List<String> accIds = new ArrayList<>();
        List<AccompanimentInfo> accompanimentInfos = AccompanimentRepository.getInstance().getAllAccompanimentInfos(true);
        if (accompanimentInfos != null && !accompanimentInfos.isEmpty()) {
            for (AccompanimentInfo info : accompanimentInfos) {
                if (info == null) {
                    continue;
                }
                if (hqAcc) {
                    String hqSavePath = info.getHqLocalPath();
                    long hqFileSize = info.getHqLocalFileSize();
                    if (getAccSourceManager2().isLocalFileComplete(hqSavePath, hqFileSize)) {
                        accIds.add(info.getAccId());
                        if (KGLog.DEBUG) {
                            KGLog.d("UltimateKtvPlayer", "getAllCacheAccIds, hq accId:" + info.getAccId());
                        }
                    } else if (TextUtils.isEmpty(hqSavePath)) {
                        //没有高品质路径时，检查普通品质文件
                        String lqSavePath = info.getLocalPath();
                        long lqFileSize = info.getLocalFileSize();
                        if (getAccSourceManager2().isLocalFileComplete(lqSavePath, lqFileSize)) {
                            accIds.add(info.getAccId());
                            if (KGLog.DEBUG) {
                                KGLog.d("UltimateKtvPlayer", "getAllCacheAccIds, lq accId:" + info.getAccId());
                            }
                        }
                    }
                } else {
                    String savePath = info.getLocalPath();
                    long fileSize = info.getLocalFileSize();
                    if (getAccSourceManager2().isLocalFileComplete(savePath, fileSize)) {
                        accIds.add(info.getAccId());
                        if (KGLog.DEBUG) {
                            KGLog.d("UltimateKtvPlayer", "getAllCacheAccIds, accId:" + info.getAccId());
                        }
                    }
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getAllCacheAccIds:" + accIds.size());
        }
        return accIds;
    }

    /**
     * Passes accStarted (video disabled) as ignoreMv, so without video no MV cache is required.
     */
    @Override
    public List<String> getAllSupportOfflineAccIds() {
        List<String> accIds = new ArrayList<>();
        List<AccompanimentInfo> accompanimentInfos = AccompanimentRepository.getInstance().getAllAccompanimentInfos(false);
        if (accompanimentInfos != null && !accompanimentInfos.isEmpty()) {
            for (AccompanimentInfo info : accompanimentInfos) {
                if (info == null) {
                    continue;
                }
                boolean hasLocal = hasOfflinePlayResource(info, getAccSourceManager2(), hqAcc, accStarted);
                if (hasLocal) {
                    accIds.add(info.getAccId());
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getAllSupportOfflineAccIds:" + accIds.size());
        }
        return accIds;
    }

    /**
     * Only the recorder takes a track index. Returns 0 when no player exists.
     */
    @Override
    public int getAudioSessionId(int audioTrackIndex) {
        if (withRecord) {
            return ktvRecorderManager != null ? ktvRecorderManager.getAudioSessionId(audioTrackIndex) : 0;
        } else {
            return ktvPlayerManager != null ? ktvPlayerManager.getAudioSessionId() : 0;
        }
    }

    @Override
    public int getAudioTrackCount() {
        if (withRecord) {
            return ktvRecorderManager != null ? ktvRecorderManager.getAudioTrackCount() : 1;
        }

        //单音轨
        return 1;
    }

    /**
     * Truncated to two decimals: 87.456 becomes 8745 after the int cast, then 87.45.
     */
    @Override
    public float getAverageScoreFloat() {
        if (!withRecord && !this.customAudioRecord) {
            return 0;
        }

        if (lyricController == null) {
            return 0;
        }

        float scoreFloat = lyricController.getAverageScore(getPlayPositionMs(), this::getPlayerScore);
        return (int) (scoreFloat * 100) / 100f; //保留两位小数
    }

    @Override
    public int getCurrentTimeScore() {
        if (!withRecord && !this.customAudioRecord) {
            return 0;
        }
        return lyricController.getCurrentScore(getPlayPositionMs(), this::getPlayerScore);
    }

    /**
     * -1 with video disabled.
     */
    @Override
    public int getDecodeMode() {
        if (mvPlayer != null) {
            return mvPlayer.getForceDecodeMode();
        }
        return -1;
    }

    /**
     * "0" before a lyric has loaded.
     */
    @Override
    public String getKrcId() {
        return lyricInfo != null ? lyricInfo.getKrcId() : "0";
    }

    @Override
    public int getLyricAdjust() {
        return lyricInfo != null ? lyricInfo.getAdjust() : 0;
    }

    /**
     * -1 without a pitch view, here and in getLyricEndTimeMs.
     */
    @Override
    public int getLyricBeginTimeMs() {
        return pitchView != null ? pitchView.getPitchBeginTime() : -1;
    }

    @Override
    public int getLyricEndTimeMs() {
        return pitchView != null ? pitchView.getPitchEndTime() : -1;
    }

    @Override
    public int getOffset() {
        return lyricInfo != null ? lyricInfo.getAdjust() : 0;
    }

    /**
     * -1 when the active player doesn't exist.
     */
    @Override
    public long getPlayDurationMs() {
        if (withRecord) {
            return ktvRecorderManager != null ? ktvRecorderManager.getDuration() : -1;
        } else {
            return ktvPlayerManager != null ? ktvPlayerManager.getDuration() : -1;
        }
    }

    @Override
    public long getPlayPositionMs() {
        if (withRecord) {
            return ktvRecorderManager != null ? ktvRecorderManager.getPosition() : -1;
        } else {
            return ktvPlayerManager != null ? ktvPlayerManager.getCurrentPosition() : -1;
        }
    }

    @Override
    public int getPlayableCode() {
        return accompaniment != null ? accompaniment.getPlayableCode() : -1;
    }

    /**
     * When nothing plays and no restart is under way (accState 5), the queue is returned as it is.
     * Otherwise the playing song is moved to the top first, on the io scheduler.
     */
    @Override
    public Observable<List<Accompaniment>> getRankAccToSingList() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getRankAccToSingList mCurAccState:" + accState);
        }
        if (!isPlaying() && accState != 5) {
            preloadAccompaniments();
            return AccToSingQueueManager.getInstance().getToSingList();
        } else {
            return AccToSingQueueManager.getInstance()
                    .getToSingList()
                    .subscribeOn(KGSchedulers.io())
                    .flatMap(UltimateKtvPlayerImpl.this::fetchAccToSingRank)
                    .subscribeOn(KGSchedulers.io());
        }
    }

    @Override
    public List<Integer> getRowsScore() {
        return lyricController != null ? lyricController.getRowsScore() : null;
    }

    /**
     * null unless recording or external scoring is on; the level comes from the average score.
     */
    @Override
    public String getScoreLevel() {
        if (!withRecord && !customAudioRecord) {
            return null;
        }
        return SongScoreHelper.getLevel(getAverageScoreFloat());
    }

    @Override
    public String getScoreLevelTipsText(Context context) {
        if (!withRecord && !customAudioRecord) {
            return null;
        }
        return SongScoreHelper.getLevelTipsText(context, getAverageScoreFloat());
    }

    /**
     * Lists, in ascending order, the quality indexes whose URL is non-empty; null before MV info
     * arrives.
     */
    @Override
    public List<Integer> getSupportQualities() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getSupportQualities, mMvInfo: " + mvInfo);
        }
        if (mvInfo == null) {
            return null;
        }
        List<Integer> qualities = new ArrayList<>();
        if (!TextUtils.isEmpty(mvInfo.getMvUrlLd())) {
            qualities.add(0);
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlSd())) {
            qualities.add(1);
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlQHd())) {
            qualities.add(2);
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlHd())) {
            qualities.add(3);
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlFhd())) {
            qualities.add(4);
        }
        return qualities;
    }

    /**
     * Same checks as getSupportQualities, adding each quality's size.
     */
    @Override
    public List<MvQualityInfo> getSupportQualityInfoList() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getSupportQualityInfoList, mMvInfo: " + mvInfo);
        }
        if (mvInfo == null) {
            return null;
        }
        List<MvQualityInfo> qualities = new ArrayList<>();
        if (!TextUtils.isEmpty(mvInfo.getMvUrlLd())) {
            qualities.add(buildMvQualityInfo(0, this.mvInfo.getMvSizeLd()));
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlSd())) {
            qualities.add(buildMvQualityInfo(1, this.mvInfo.getMvSizeSd()));
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlQHd())) {
            qualities.add(buildMvQualityInfo(2, this.mvInfo.getMvSizeQHd()));
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlHd())) {
            qualities.add(buildMvQualityInfo(3, this.mvInfo.getMvSizeHd()));
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlFhd())) {
            qualities.add(buildMvQualityInfo(4, this.mvInfo.getMvSizeFhd()));
        }
        return qualities;
    }

    @Override
    public int getTotalScore() {
        if (!withRecord && !this.customAudioRecord) {
            return 0;
        }
        return lyricController.getTotalScore();
    }

    //================= HandlerCallback:子线程处理播放，取伴奏、歌词、MV等业务 ===================

    @Override
    public boolean handleMessage(Message msg) {
        // Every message returns true, including unknown codes, so nothing falls back to another
        // handler. MSG_PLAY_MV, MSG_SEEK_TO and MSG_UPDATE_MV_QUALITY_PORT need an Integer obj,
        // MSG_SYNC_TO_MV_POSITION a Long and MSG_RESET_PLAY_STATE_PORT a Boolean; a null obj fails
        // on unboxing.
        boolean result = true;
        int msgWhat = msg.what;
        switch (msgWhat) {
            case MSG_PLAY_ACC:
                playAccInternal();
                break;
            case MSG_PLAY_MV:
                // The Integer in obj is the MV start position in ms, computed in playMv.
                playMvInternal((int) msg.obj);
                break;
            case MSG_SWITCH_ACC_QUALITY:
                // Here the flag is arg1 > 0, while MSG_WORK_PAUSE and MSG_RESET_PLAY_POSITION_PORT treat
                // only the value 1 as true.
                switchAccQualityInternal((String) msg.obj, msg.arg1 > 0);
                break;
            case MSG_SEEK_TO:
                seekToInternal((int) msg.obj);
                break;
            case MSG_COMPLETE_RECORD:
                completeRecordInternal();
                break;
            case MSG_ACC_START:
                startAcc();
                break;
            case MSG_WORK_PAUSE:
                pauseInternal2(msg.arg1 == 1, msg.arg2 == 1);
                break;

            case MSG_START_MV:
                startMvInternal();
                break;


            case MSG_SYNC_TO_MV_POSITION:
                syncToMVPosition((long) msg.obj);
                break;

            case MSG_RESTART:
                restartInternal();
                break;

            case MSG_MV_ASYNC_PORT:
                stopMvPlayInternal();
                break;
            case MSG_RESET_PLAY_STATE_PORT:
                nextInternal((boolean) msg.obj);
                break;
            case MSG_RESET_PLAY_POSITION_PORT:
                nextToInternal(msg.arg1 == 1, (Accompaniment) msg.obj);
                break;
            case MSG_UPDATE_MV_QUALITY_PORT:
                setMvQualityInternal((int) msg.obj);
                break;
            // 3015 is both the stop message and the message the main handler posts after a play
            // error, so both end in stopAll.
            case 3015:
                stopAll();
                break;
            case MSG_RELEASE_UNCONDITIONAL_PORT:
                // releaseInternal quits this looper, so nothing queued after the release runs.
                releaseInternal();
                return true;
        }

        return result;
    }

    /**
     * Passes accId on as callerId and isOriginal as withRecord, with video enabled.
     */
    @Override
    public synchronized boolean init(String accId, boolean isOriginal) {
        return init(accId, isOriginal, false);
    }

    @Override
    public boolean invokeMediaPlayerAddSurface(Surface surface) {
        if (mvPlayer != null) {
            return mvPlayer.setVideoSurface(surface);
        }
        return false;
    }

    /**
     * Looks up the stored info for the id and checks the file for the user's HQ choice. Unlike
     * hasOfflinePlayResource, it doesn't fall back to standard quality.
     */
    @Override
    public boolean isAccFileMatchLocalCache(Accompaniment accompaniment) {
        if (accompaniment == null || TextUtils.isEmpty(accompaniment.getAccId())) {
            if (KGLog.DEBUG) {
                KGLog.e("UltimateKtvPlayer", "isAccFileMatchLocalCache accompaniment is null or accId is empty:" + accompaniment);
            }
            return false;
        }
        String accId = accompaniment.getAccId();
        AccompanimentInfo accompanimentInfo = AccAppDatabase.getInstance().getAccompanimentDao().getByAccId(accId);
        if (accompanimentInfo != null) {
            boolean hasOriginal = accompanimentInfo.hasOriginal();
            Pair<String, Long> pair = AccompanimentRepository.getInstance().getAccompanimentFile(accId, hqAcc, hasOriginal);
            boolean hasCache = getAccSourceManager2().isAccFileHasCache(pair);
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "isAccFileMatchLocalCache accId:" + accId
                        + " , hasOriginal: " + hasOriginal
                        + " , result: " + hasCache);
            }
            return hasCache;
        } else {
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "isAccFileMatchLocalCache can not find accompanimentInfo, accId:" + accId);
            }
            return false;
        }
    }

    @Override
    public boolean isHasOriginal() {
        return accompaniment != null ? accompaniment.hasOrigin() : false;
    }

    @Override
    public boolean isMvFileMatchLocalCache(String songId, int qualityType) {
        String path = CacheDirManager.mvDir;
        // Builds a probe record with the same key the cache uses for MV files (type 6, MV
        // directory).
        String fileKey = FileCacheManager2.getInstance().buildFileKey(songId, qualityType, 6, path, false);
        KGFile kgFile = new KGFile();
        kgFile.setSongId(songId);
        kgFile.setQualityType(qualityType);
        kgFile.setFileKey(fileKey);
        kgFile.setFileType(6);

        boolean hasLocalCache = FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile);
        KGLog.d("UltimateKtvPlayer", "mvFileHasLocalCache mvId:" + songId + " , quality:" + qualityType + " , result:" + hasLocalCache);
        return hasLocalCache;
    }
    /**
     * Set by onViewPause and cleared by onViewResume.
     */
    private boolean isResumeForPaused;
    private boolean mIsSeeking = false;
    private static final int MSG_MV_SYNC = 2002;

    @Override
    public boolean isPlaying() {
        if (withRecord) {
            return ktvRecorderManager != null && ktvRecorderManager.isPlaying();
        } else {
            return ktvPlayerManager != null && ktvPlayerManager.isPlaying();
        }
    }

    /**
     * Uses the accompaniment's own token, expiry, id and sources, with isAccFree false and
     * hasAccRecord true.
     */
    @Override
    public synchronized void loadAndPlay(Context context, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView) {
        loadAndPlay(context, false, accompaniment, accompaniment.getFreeToken(), accompaniment.getFreeTokenExpire(),
                accompaniment.getAccId(), accompaniment.getFormSource(), accompaniment.getFromSourceId(), lyricView, pitchView, true);
    }

    @Override
    public void next() {
        next(false);
    }

    @Override
    public void nextTo(@NonNull Accompaniment accompaniment) {
        nextTo(false, accompaniment);
    }

    /**
     * Feeds external PCM to the score tool and stamps it with the acc position minus the latency:
     * position 30000 and latency 150 give 29850. The latency is also kept for updateSongScore.
     */
    @Override
    public void processRecordDataForScore(byte[] pcmBuffer, int pcmBufferLen, int latency) {
        recordDataCount++;
        if (recordDataCount > 500) {
            recordDataCount = 0;
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "processRecordDataForScore, pcmBufferLen: " + pcmBufferLen);
            }
        }
        recordBufferMs = latency;
        if (scoreTool != null) {
            long currentPosition = getPlayPositionMs();
            scoreTool.process(pcmBuffer, pcmBufferLen, currentPosition - latency);
        }
    }

    /**
     * Record mode only. Merges the recorded voice (dataSource) with the acc file from 0 to
     * completeTargetMs. Progress, errors and completion are posted to the main thread, completion
     * carrying the output path.
     */
    @Override
    public void onRecordPlayerMerge() {
        if (!withRecord) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onRecordPlayerMerge, mOpusDuration: " + completeTargetMs);
        }
        ktvRecorderManager.openSource(this.dataSource, accFilePath, 0L, completeTargetMs, new DataSourceConfig() {
            @Override
            public void onUpdate(int progress) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "OnMergeSegment onUpdate: progress =" + progress);
                }
                mainHandler.obtainMessage(MSG_ON_MERGE_PROGRESS, progress).sendToTarget();
            }

            @Override
            public void onError(int errorCode) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "OnMergeSegment onError: errorCode=" + errorCode);
                }
                mainHandler.obtainMessage(MSG_ON_MERGE_ERROR, errorCode, 0, "合成出错").sendToTarget();
            }

            @Override
            public void onCompletion(int state) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "OnMergeSegment onCompletion: status=" + state);
                }
                mainHandler.obtainMessage(MSG_ON_MERGE_COMPLETED, dataSource).sendToTarget();
            }
        });
    }

    /**
     * Only sets a flag; playback isn't paused here.
     */
    @Override
    public void onViewPause() {
        KGLog.d(TAG, "onViewPause");
        if (this.isReleased) {
            return;
        }
        this.isResumeForPaused = true;
    }

    @Override
    public void onViewResume() {
        KGLog.d(TAG, "onViewResume, isResumeForPaused = " + this.isResumeForPaused);
        if (this.isReleased) {
            return;
        }
        if (!this.isResumeForPaused) {
            return;
        }
        this.isResumeForPaused = false;
    }


    /**
     * Estimates a percentage from the total score against the best possible score over the song's
     * scoring points, plus a level bonus. Returns 0 without pitch view, lyric view, controller or
     * pitch data.
     */
    @Override
    public float percentageOfDefeated() {

        if (pitchView != null && lyricView != null && lyricController != null) {
            int[] result = pitchView.getPitchArray();
            if (result == null || result.length <= 0) {
                return 0;
            }
            // The work is done on a copy, so the pitch view's own array isn't changed.
            result = Arrays.copyOf(result, result.length);
            //把中间的打分点修正
            for (int j = 0; j < result.length; j++) {
                // Every third value is rebuilt from the two before it: the triple 1000, 400, 60
                // becomes 1000, 1200, 1400 (second = first + half the old second, third = first +
                // the old second).
                if (j % 3 == 2) {
                    int leftValue = result[j - 2];
                    int endValue = result[j - 1] + leftValue;
                    result[j - 1] = (leftValue + endValue) / 2;
                    result[j] = endValue;
                }
            }


            //整首歌可以打分的有效打分数量
            Map<Object, Boolean> totalCount = new TreeMap<>();
            // Points that map to the same controller key count once, because the map keeps
            // distinct keys only.
            for (int point : result) {
                totalCount.put(lyricController.getPointKey(point), true);
            }
            //整首歌最大可能分数
            int total = 100 * totalCount.size();
            //实际得分
            int score = getTotalScore();
            if (total == 0) {
                return 0;
            } else {
                // Example: 3 keys give 300 possible points, a total of 240 gives 80, plus 4 for SS
                // is 84. Anything above 99.99 is capped.
                float percent = (score * 100) / (float) total + getScoreLevelValue();
                if (percent > 99.99) {
                    percent = 99.99f;
                }
                return percent;
            }
        }
        return 0;
    }


    /**
     * A null accompaniment reports state 3 with an empty id. The autoPlay argument is passed in
     * the MV-preload position, next to the aligned-MV flag.
     */
    @Override
    public void preloadAccompaniment(Accompaniment accompaniment, boolean autoPlay, KtvPreloadListener listener) {
        if (accompaniment == null) {
            KGLog.e(TAG, "preloadAccompaniment accompaniment is null");
            if (listener != null) {
                listener.onAccPreloadStateChange("", false, 3, "Accompaniment is null");
            }
            return;
        }

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "preloadAccompaniment accompaniment:" + accompaniment + " , preloadMv:" + autoPlay);
        }
        KtvPreloadManager.getInstance().preDownloadAcc(accompaniment, isAutoPlay, hqAcc, autoPlay, mvQuality, listener);
    }

    /**
     * Rebuilds the acc player for the given mode and plays the song again from the ready file.
     * Scoring and lyric are reset, both handlers cleared, the old player released, the MV listener
     * removed and the MV stopped. A new manager is configured, listeners are rewired and the track
     * mode is applied again. Refuses after release.
     */
    @Override
    public boolean reInitAccPlayerAndRestart(boolean withRecord) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reInitAccPlayerAndRestart, withRecord: " + withRecord);
        }
        // Refuses once the player has been released.
        if (isReleased) {
            return false;
        }
        savePlayData();
        if (lyricController != null) {
            lyricController.reset();
        }
        if (audioScores != null) {
            for (KGAudioScore score : audioScores) {
                score.restoreDelegate();
            }
        }

        // In record mode the pitch view keeps its data, since the new recorder gets it again on
        // prepare.
        if (pitchView != null && !withRecord) {
            pitchView.resetData();
        }

        LyricManager.getInstance().resetRowIndex();
        //重新绘制一下歌词
        LyricManager.getInstance().syncLyric(0L);

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        handler.removeCallbacksAndMessages(null);

        resetPlayState();

        if (this.withRecord) {
            ktvRecorderManager.release();
        } else {
            ktvPlayerManager.release();
        }
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }

        if (mvPlayer != null) {
            // initPlayers registers a fresh MV listener, so the old one is removed first to avoid
            // two listeners on one player.
            mvPlayer.removePlayerListener(ktvPlayer);
            mvPlayer.stop();
        }

        // The mode changes only after the old player of the old mode is released.
        this.withRecord = withRecord;
        //打分+录音
        if (withRecord) {
            ktvRecorderManager = new KtvRecorderManager();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, player[" + ktvRecorderManager + "]");
            }
            ktvRecorderManager.setBitDepth(1);
            ktvRecorderManager.setOutputFormat(-1);
            ktvRecorderManager.setRecordType(recordType);
            ktvRecorderManager.setSilent(false);
        } else {//打分+播放
            ktvPlayerManager = new KtvPlayerManager();
            ktvPlayerManager.setAutoPlay(false);
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, player[" + ktvPlayerManager + "]");
            }
        }
        initPlayers();
        setAccTrackState(accTrackState);

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reInitAccPlayerAndRestart, isAccFileReady: " + isAccReady + ", isNotPlayMv: " + accPrepared
                    + ", mCurMvState: " + curMvState + ", mCurAccState: " + accState);

            KGLog.d(TAG, "reInitAccPlayerAndRestart, isSurfaceViewValid: " + hasMv + ", mvInfoState: " + mvInfoState + ", mMvInfo: " + mvInfo);

        }

        // refreshPlayerState asks for the MV again, then the acc plays from accFilePath.
        refreshPlayerState();
        playAcc();
        return true;
    }

    @Override
    public synchronized void release() {
        release("");
    }

    /**
     * Detaches lyric views, the GL view and the pitch view without touching the players, so
     * playback goes on with nothing drawn.
     */
    @Override
    public void releaseView() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "releaseView， mMvGlsv: " + this.glSurfaceView);
        }
        lyricManager.removeLyricView(lyricView);
        for (ILyricView v : lyricViews) {
            lyricManager.removeLyricView(v);
        }
        lyricViews.clear();
        this.lyricView = null;

        if (this.glSurfaceView != null) {
            this.glSurfaceView.getHolder().removeCallback(this.glSurfaceView);
            this.glSurfaceView.getHolder().removeCallback(this.surfaceCallback);
            this.glSurfaceView = null;
        }

        if (this.pitchView != null) {
            this.pitchView.destroy();
            this.pitchView = null;
        }
    }

    @Override
    public void removeAccSung(Context context, String accId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "removeAccSung, accId: " + accId);
        }
        AccToSingQueueManager.getInstance().removeSungAcc(accId);
        WxAppletManager.getInstance().reportSungSonglist();
    }

    /**
     * Also refreshes preloading and reports the new to-sing list; the debug log times both steps.
     */
    @Override
    public void removeAccToSing(Context context, String accId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "removeAccToSing, accId: " + accId);
        }
        long start = System.currentTimeMillis();
        AccToSingQueueManager.getInstance().removeToSingAcc(accId);
        preloadAccompaniments();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "removeAccToSing, accId: " + accId + ", cost: " + (System.currentTimeMillis() - start));
        }
        WxAppletManager.getInstance().reportToSingSonglist();

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reportToSingSonglist, accId: " + accId + ", cost: " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * The scorer is released even if it isn't in the list.
     */
    @Override
    public void removeAudioScore(KGAudioScore audioScore) {
        if (audioScores != null) {
            if (audioScore != null) {
                audioScore.release();
            }
            audioScores.remove(audioScore);
        }
    }

    /**
     * Refuses an empty id or the id in use now. It deletes the HQ and standard acc files and every
     * MV file the cache manager agrees to drop, and returns true even when no stored info exists.
     */
    @Override
    public boolean removeCacheFile(String accId) {
        if (TextUtils.isEmpty(accId)) {
            KGLog.e(TAG, "removeCacheFile accId is empty");
            return false;
        }

        if (accId.equals(this.accId)) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "removeCacheFile this accId is playing:" + accId);
            }
            return false;
        }
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "removeCacheFile accId:" + accId);
        }
        AccompanimentInfo accompaniment = AccAppDatabase.getInstance().getAccompanimentDao().getByAccId(accId);
        if (accompaniment != null) {
            //hq
            Pair hqPair = AccompanimentRepository.getInstance().getAccompanimentFile(accId, true, accompaniment.hasOriginal());
            if (hqPair != null && FileUtil.isFileExists((String) hqPair.first)) {
                FileUtil.deleteFile((String) hqPair.first, false);

                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "removeCacheFile acc cache File, accId:" + accId + " , accHqLocalPath:" + (String) hqPair.first);
                }
            }
            //lq
            Pair lqPair = AccompanimentRepository.getInstance().getAccompanimentFile(accId, false, accompaniment.hasOriginal());
            if (lqPair != null && FileUtil.isFileExists((String) lqPair.first)) {
                FileUtil.deleteFile((String) lqPair.first, false);
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "removeCacheFile acc cache File, accId:" + accId + " , accLqLocalPath:" + (String) lqPair.first);
                }
            }

            //mv
            List<KGFile> mvFiles = FileAppDatabase.getInstance().kgFileDao().getFileList(6, accId);
            if (mvFiles != null && mvFiles.size() > 0) {
                for (KGFile file : mvFiles) {
                    if (FileCacheManager2.getInstance().removeFile(file)) {
                        FileUtil.deleteFile(file.getFilePath(), false);
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "removeCacheFile mv cache File, accId:" + accId + " , filePath:" + file.getFilePath());
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void removeCallback(KtvCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "removeCallback: " + callback);
        }
        callbacks.remove(callback);
    }

    @Override
    public void removeLyricView(ILyricView... views) {
        if (views != null && views.length > 0) {
            for (int i = 0; i < views.length; i++) {
                if (lyricViews.contains(views[i])) {
                    lyricViews.remove(views[i]);
                }

                lyricManager.removeLyricView(views[i]);
            }
        }
    }

    @Override
    public void restart() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "restart");
        }
        this.handler.sendEmptyMessage(MSG_RESTART);
    }

    /**
     * Only the latest seek stays queued. Clearing lastSyncTimeMs lets the MV resync right after
     * the seek.
     */
    @Override
    public void seekTo(int position) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "seekTo, positionMs: " + position + ", mIsSeeking: " + mIsSeeking);
        }
        this.mIsSeeking = true;
        this.lastSyncTimeMs = 0L;
        this.handler.removeMessages(MSG_SEEK_TO);
        this.handler.obtainMessage(MSG_SEEK_TO, position).sendToTarget();
    }

    @Override
    public void setAccTone(int value) {
        if (this.withRecord)
            this.ktvRecorderManager.setTone(value);
        else {
            this.ktvPlayerManager.setTone(value);
        }
    }

    /**
     * Mode 1: recorder track on without AGC, or the play-mode player muted. Mode 2: recorder track
     * on with AGC, and no effect in play mode. Mode 0: recorder track off, or the player unmuted.
     * Any other value is only stored. The value is applied again after each prepare.
     */
    @Override
    public void setAccTrackState(int trackState) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAccTrackState: " + trackState);
        }
        this.accTrackState = trackState;
        if (trackState == 1) {
            if (this.withRecord) {
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setAgc(false);
                    ktvRecorderManager.setAccTrackEnabled(true);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvRecorderManager==null");
                }

            } else {
                if (ktvPlayerManager != null) {
                    ktvPlayerManager.setMute(true);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvPlayerManager==null");
                }
            }
        } else if (trackState == 2) {
            if (this.withRecord) {
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setAgc(true);
                    ktvRecorderManager.setAccTrackEnabled(true);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvRecorderManager==null");
                }
            }
        } else if (trackState == 0) {
            if (this.withRecord) {
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setAgc(false);
                    ktvRecorderManager.setAccTrackEnabled(false);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvRecorderManager==null");
                }
            } else {
                if (ktvPlayerManager != null) {
                    ktvPlayerManager.setMute(false);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvPlayerManager==null");
                }
            }
        }
    }

    /**
     * Applies one percentage to both tracks through setTrackVolume.
     */
    @Override
    public void setAccVolume(int value) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAccVolume percent:" + value + ", mWithRecord : " + this.withRecord);
        }

        this.setTrackVolume(value, 0);
        this.setTrackVolume(value, 1);
    }

    /**
     * Play mode only; in record mode it reports error 1. Sets up an external recorder whose PCM
     * goes to processRecordDataForScore and maps its errors to 2 (start), 1 (init) and -1 (other).
     * A new score tool replaces the old one.
     */
    @Override
    public void setAudioRecordForScore(IKGAudioRecord audioRecord, int sampleRateInHz, int channelCount, int audioFormat, AudioRecordListener listener) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAudioRecord, audioRecord: " + audioRecord + ", sampleRate：" + sampleRateInHz + ", channelCount: " + channelCount + ", audioFormat: " + audioFormat);
        }

        if (withRecord) {
            KGLog.e(TAG, "Do not setAudioRecord when record with player!");
            if (listener != null) {
                listener.onAudioRecordError(1, "Do not setAudioRecord when record with player!");
            }
            return;
        }
        customAudioRecord = true;
        this.sampleRate = sampleRateInHz;
        this.channelCount = channelCount;
        audioRecordManager = new KGAudioRecordManager();
        audioRecordManager.setAudioRecordListener(new KGAudioRecordManager.AudioRecordListener() {
            @Override
            public void onAudioRecording(byte[] pcmData, int length) {
                processRecordDataForScore(pcmData, length, recordBufferMs);
            }

            @Override
            public void onAudioRecordStartError(int errorCode, String errorMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAudioRecordStartError, errorCode: " + errorCode + ", " + errorMsg);
                }
                if (listener != null) {
                    listener.onAudioRecordError(2, errorMsg);
                }
            }

            @Override
            public void onAudioRecordInitError(String errorMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAudioRecordInitError: " + errorMsg);
                }
                if (listener != null) {
                    listener.onAudioRecordError(1, errorMsg);
                }
            }

            @Override
            public void onAudioRecordError(String errorMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAudioRecordError: " + errorMsg);
                }
                if (listener != null) {
                    listener.onAudioRecordError(-1, errorMsg);
                }
            }
        });
        // The recorder is initialised with the format stored just above, the same one the score
        // tool gets on prepare.
        audioRecordManager.initRecord(audioRecord, this.sampleRate, this.channelCount, audioFormat);

        if (scoreTool != null) {
            scoreTool.release();
        }
        scoreTool = DafenTool.getInstance();
    }

    /**
     * Work-handler codes handled in handleMessage.
     */
    private static final int MSG_MV_ASYNC_PORT = 3010;
    private static final int MSG_RESET_PLAY_STATE_PORT = 3011;
    private static final int MSG_RESET_PLAY_POSITION_PORT = 3012;
    private static final int MSG_UPDATE_MV_QUALITY_PORT = 3013;
    private static final int MSG_MV_STOP_UNCONDITIONAL_PORT = 3015;
    private static final int MSG_RELEASE_UNCONDITIONAL_PORT = 3020;
    /**
     * Copied from the config in init when video is enabled; reported by isUseFFmpegExtractor.
     */
    private boolean useFFmpegExtractor;
    private boolean initFlag;

    @Override
    public void setAudioStreamType(int streamType) {
        if (withRecord) {
            if (null != ktvRecorderManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvRecorderManager.useAudioStreamType");
                }
                ktvRecorderManager.useAudioStreamType(streamType);
            }
        } else {
            if (null != ktvPlayerManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvPlayerManager.useAudioStreamType");
                }
                ktvPlayerManager.useAudioStreamType(streamType);
            }
        }
    }

    @Override
    public void setAutoStart(boolean isAutoStart) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAutoStart: " + isAutoStart);
        }
        autoStart = isAutoStart;
    }

    @Override
    public void setDownloadStepSize(int downloadStepSize) {
        this.downloadStepSize = downloadStepSize;
        KtvPreloadManager.getInstance().setDownloadStepSize(downloadStepSize);
    }

    @Override
    public void setEarBack(boolean earBack) {
        if (!withRecord) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setEarBack " + earBack);
        }
        ktvRecorderManager.setEarBack(earBack, true);
    }

    @Override
    public void setEarBackVolume(int volume) {
        if (!withRecord) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setEarBackVolume: " + volume);
        }
        ktvRecorderManager.setEarBackVolume(volume, true);
    }

    @Override
    public void setExtraMvOffset(int extraMvOffset) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setMvAheadOffset, extraMvOffset: " + extraMvOffset);
        }
        this.extraMvOffset = extraMvOffset;
    }

    /**
     * Ignored with video disabled or while a view is attached. Sets up GLES 2 with this class's
     * renderer and surfaceCallback, then lets setGlSurfaceView adapt the view to the decode mode.
     */
    @Override
    public void setGLSurfaceView(GLSurfaceView surfaceView) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setGLSurfaceView, surfaceView: " + surfaceView);
        }
        if (accStarted) {
            return;
        }

        if (isAccLoading) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setSurfaceView: already setSurfaceView");
            }
            return;
        }
        isAccLoading = true;
        // Cleared so the private setup below runs for this view.
        isSurfaceReady = false;
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(new GlRendererCallback());
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        surfaceView.getHolder().removeCallback(surfaceView);
        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setGlSurfaceView(surfaceView);
        glSurfaceView = surfaceView;
    }

    /**
     * Keeps one primary callback: the previous one leaves the callbacks list and the new one joins
     * it. Only this callback receives the MV resync start.
     */
    @Override
    public void setKtvCallback(KtvCallback callback) {
        if (null != ktvCallback) {
            callbacks.remove(ktvCallback);
        }
        ktvCallback = callback;
        if (null != ktvCallback) {
            callbacks.add(ktvCallback);
        }
    }

    /**
     * A null listener is ignored and the old one stays.
     */
    @Override
    public void setKtvRoleListener(KtvRoleListener listener, boolean isReleased) {
        if (listener == null) {
            return;
        }
        this.released = isReleased;
        this.roleListener = listener;
    }

    @Override
    public void setMaxMvPositionOffset(int maxMvPositionOffset) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setMaxMvPositionOffset, maxMvPositionOffset: " + maxMvPositionOffset);
        }
        this.delayMs = maxMvPositionOffset;
    }

    @Override
    public void setMinSyncMvPositionInterval(int minInterval) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setMinSyncMvPositionInterval, minSyncMvPositionInterval: " + minInterval);
        }
        this.minSyncMvPositionInterval = minInterval;
    }

    /**
     * Always returns true; the switch happens later on the work thread.
     */
    @Override
    public synchronized boolean setMvQuality(int mvQuality) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setMvQuality, mvQuality: " + mvQuality);
        }
        handler.obtainMessage(MSG_UPDATE_MV_QUALITY_PORT, mvQuality).sendToTarget();
        return true;
    }

    /**
     * Only applies in play mode.
     */
    @Override
    public void setPlayerType(int playerType) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setPlayerType, playerType： " + playerType);
        }
        if (withRecord) {
            return;
        }
        ktvPlayerManager.setPlayerType(playerType);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setPreferRecordDevice(int type) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setPreferRecordDevice deviceType:" + type);
        }
        if (!withRecord) {
            return;
        }
        preferRecordDevice = type;
    }

    @Override
    public void setPreferredPlayDevice(int preferredDevice) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("setPreferredPlayDevice: device is [%d]", preferredDevice));
        }
        if (null != ktvPlayerManager) {
            ktvPlayerManager.setPreferredDevice(preferredDevice);
        }
    }

    @Override
    public void setPreferredRecordDevice(int preferredDevice) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("setPreferredRecordDevice: device is [%d]", preferredDevice));
        }
        if (null != ktvRecorderManager) {
            ktvRecorderManager.setPreferredDevice(preferredDevice);
        }
    }

    @Override
    public void setRecordAudioSource(int audioSource) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setPreferRecordDevice setRecordAudioSource:" + audioSource);
        }
        if (!withRecord) {
            return;
        }
        NativeAudioRecord.setRecordAudioSource(audioSource);
    }

    /**
     * The check only throws in debug builds. Elsewhere it goes on and turns external scoring on.
     */
    @Override
    public void setRecordParamsForScore(int sampleRate, int channels) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setRecordParamsForScore, sampleRate: " + sampleRate + ", channels: " + channels);
        }
        // 验证
        if (KGLog.DEBUG && customAudioRecord && withRecord) {
            throw new IllegalArgumentException("Wrong call, cant setRecordParamsForScore when ktv with record!");
        }
        this.sampleRate = sampleRate;
        this.channelCount = channels;
        customAudioRecord = true;
        if (null != scoreTool) {
            scoreTool.release();
        }
        scoreTool = DafenTool.getInstance();
    }

    @Override
    public void setRecordSampleRateAndChannels(int sampleRate, int channels) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setSampleRateAndChannels sampleRate:" + sampleRate + " channels:" + channels);
        }
        if (!withRecord) {
            return;
        }
        ktvRecorderManager.setSampleRateAndChannels(sampleRate, channels);
    }

    /**
     * Ignored in play mode, so the stored type doesn't change.
     */
    @Override
    public void setRecordType(int recordType) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setRecordType, recordType： " + recordType);
        }
        if (!withRecord) {
            return;
        }
        this.recordType = recordType;
        ktvRecorderManager.setRecordType(recordType);
    }

    /**
     * Takes over a view whose surface may already exist. It marks the surface present, drops the
     * old view's callbacks, and gives the holder to the MV player at once if the surface is valid
     * and the player state isn't 3.
     */
    @Override
    public synchronized void setReusedGLSurfaceView(GLSurfaceView reusedSurfaceView) {
        KGLog.d(TAG, "setReusedGLSurfaceView, surfaceView: " + reusedSurfaceView);

        if (accStarted) {
            return;
        }

        hasMv = true;
        isAccLoading = true;
        if (null != glSurfaceView) {
            glSurfaceView.getHolder().removeCallback(glSurfaceView);
            glSurfaceView.getHolder().removeCallback(surfaceCallback);
            glSurfaceView = null;
        }
        isSurfaceReady = false;
        // A surface that already exists won't fire surfaceCreated again, so its holder is handed
        // over here.
        if (null != reusedSurfaceView.getHolder() && null != reusedSurfaceView.getHolder().getSurface() && reusedSurfaceView.getHolder().getSurface().isValid()) {
            if (null != mvPlayer) {
                int playerState = mvPlayer.getPlayState();
                if (playerState != 3) {
                    mvPlayer.setSurfaceHolder(reusedSurfaceView.getHolder());
                }
            }
        }
        setGlSurfaceView(reusedSurfaceView);
        glSurfaceView = reusedSurfaceView;

    }

    /**
     * Marks a surface as attached; the holder's callbacks pass it to the MV player when it is
     * created.
     */
    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setSurfaceHolder, SurfaceHolder: " + surfaceHolder);
        }
        isAccLoading = true;
        this.surfaceHolder = surfaceHolder;
        if (surfaceHolder != null) {
            this.surfaceHolder.addCallback(surfaceCallback);
        }

    }

    /**
     * Maps 0..100 to the player scale: v/10 - 5, clamped to -5..5, with negatives multiplied by 5.
     * So 30 gives -10, 50 gives 0 and 80 gives 3; getTrackVolume reverses it.
     */
    @Override
    public void setTrackVolume(int trackVolume, int trackIndex) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setTrackVolume:" + trackVolume + ",trackIndex:" + trackIndex);
        }
        float floatValue = (trackVolume / 10.0f) - 5.0f;
        if (floatValue > 5.0f)
            floatValue = 5.0f;
        else if (floatValue < -5.0f)
            floatValue = -5.0f;
        float dbValue = floatValue >= 0.0f ? floatValue : floatValue * 5.0f;
        setVolume(dbValue, trackIndex);
    }


    @Override
    public void setUseAudioTrackPlayer(boolean z) {
        if (!withRecord) {
            return;
        }
        ktvRecorderManager.setUseAudioTrackPlayer(z);
    }

    /**
     * Turns autoStart on and queues both starts. Each one only acts once its player is prepared;
     * otherwise checkIfStart starts them later.
     */
    @Override
    public void start() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "start, set autoStart = true.");
        }
        autoStart = true;
        startAccompaniment();
        startMv();
    }

    /**
     * Lifts the MV block and asks for the MV again.
     */
    @Override
    public void startMvPlay() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startMvPlay");
        }
        accPrepared = false;
        refreshPlayerState();
    }

    /**
     * Queues message 3015, so stopAll runs on the work thread after earlier queued work.
     */
    @Override
    public void stop() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "stop");
        }
        handler.sendEmptyMessage(MSG_MV_STOP_UNCONDITIONAL_PORT);
    }

    /**
     * Ignored with video disabled.
     */
    @Override
    public void stopMvPlay() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "stopMvPlay");
        }

        if (accStarted) {
            return;
        }
        handler.sendEmptyMessage(MSG_MV_ASYNC_PORT);
    }

    /**
     * When the playing song is at the head of the queue, topAfterPlaying is used and false
     * returned; otherwise topByIndex is used and true returned. Both paths refresh preloading and
     * report.
     */
    @Override
    public boolean topAccToSing(Context context, int index) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "topAccToSing, index: " + index);
        }
        Accompaniment playingAcc = getPlayingAcc();
        Accompaniment firstAccToSing = getFirstAccToSing(context);
        boolean changed;
        if (playingAcc != null && firstAccToSing != null && playingAcc.getAccId().equals(firstAccToSing.getAccId())) {
            AccToSingQueueManager.getInstance().topAfterPlaying(firstAccToSing, index);
            changed = false;
        } else {
            AccToSingQueueManager.getInstance().topByIndex(index);
            changed = true;
        }
        preloadAccompaniments();
        WxAppletManager.getInstance().reportToSingSonglist();
        return changed;
    }

    @Override
    public void useAudioContentType(int contentType) {
        if (withRecord) {
            if (null != ktvRecorderManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvRecorderManager.useAudioContentType");
                }
                ktvRecorderManager.useAudioContentType(contentType);
            }
        } else {
            if (null != ktvPlayerManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvPlayerManager.useAudioContentType");
                }
                ktvPlayerManager.useAudioContentType(contentType);
            }
        }
    }

    @Override
    public void useAudioUsage(int audioUsage) {
        if (withRecord) {
            if (null != ktvRecorderManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvRecorderManager.useAudioUsage");
                }
                ktvRecorderManager.useAudioUsage(audioUsage);
            }
        } else {
            if (null != ktvPlayerManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvPlayerManager.useAudioUsage");
                }
                ktvPlayerManager.useAudioUsage(audioUsage);
            }
        }
    }

    @Override
    public int addToSingQueue(Context context, Accompaniment accompaniment, boolean repeatToAdd) {
        return addToSingQueue(context, accompaniment, repeatToAdd, true);
    }

    /**
     * 初始化播放器接口
     *
     * @param callerId     调用方标识
     * @param withRecord   是否集成录音
     * @param disableVideo 是否不使用视频控件
     *                     <p>
     *                     注：如果不使用视频控件，则设置为true以降低内存
     * @return 是否初始化成功
     */
    @Override
    public synchronized boolean init(String callerId, boolean withRecord, boolean disableVideo) {
        // Starts a new session. It clears the released flag, builds the controller, loader and
        // record file, creates the acc player for the mode and, unless video is disabled, an MV
        // player, then wires listeners and handlers. initPlayers needs the players, and the lyric
        // manager is created last. Always returns true.
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "init, " + UltimateLibInfo.string());
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "init, callerId: " + callerId + ", withRecord: " + withRecord + ", isNeverPlayMv: " + disableVideo);
        }
        this.withRecord = withRecord;
        initFlag = false;
        hasMv = false;
        // accStarted holds disableVideo from here on, and resetState copies it into accPrepared.
        this.accStarted = disableVideo;
        lyricController = new ScoreSyncController();
        accLoader = new AccLoader(this);
        this.isReleased = false;
        lyricViews = new ArrayList<>();
        resetState();
        initRecordFilePath();
        if (this.withRecord) {
            this.ktvRecorderManager = new KtvRecorderManager();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, player[" + ktvRecorderManager + "]");
            }
            // The recorder starts with record mode 1, start offset -1, record type 0 and auto save
            // off.
            ktvRecorderManager.setRecordMode(1);
            ktvRecorderManager.setStartOffset(-1);
            ktvRecorderManager.setRecordType(0);
            ktvRecorderManager.setAutoSave(false);
        } else {
            this.ktvPlayerManager = new KtvPlayerManager();
            ktvPlayerManager.setAutoPlay(false);
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, player[" + ktvPlayerManager + "]");
            }
        }

        if (!disableVideo) {
            int decodeMode = UltimateTv.getInstance().getConfig().forceMvPlayerDecodeMode;
            useFFmpegExtractor = UltimateTv.getInstance().getConfig().useFFmpegExtractor;
            mvPlayer = new MvPlayerManager(decodeMode);
            mvPlayer.setUseFFmpegExtractor(useFFmpegExtractor);
        }

        // In record mode the recorder does the scoring, so external scoring is turned off.
        if (this.withRecord) {
            customAudioRecord = false;
        }
        initPlayers();
        initPlaybackHandlers();
        lyricManager = LyricManager.newInstance();
        return true;
    }

    /**
     * Needs a prior loadAndPlay (context or lyric view set), or it reports -8. Both queues are
     * cleared so no stale work of the old song runs, then the switch is queued with isAccFree
     * boxed in obj.
     */
    @Override
    public void next(boolean isAccFree) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "next, isAccFree: " + isAccFree);
        }

        if (context == null && lyricView == null) {
            onAccResLoadError(-8, "Next call only between loadAndPlay and release!");
            return;
        }

        resetPlayState();
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(MSG_RESET_PLAY_STATE_PORT, isAccFree).sendToTarget();
    }

    /**
     * Same as next, with the flag in arg1 and the target song in obj.
     */
    @Override
    public void nextTo(boolean isAccFree, @NonNull Accompaniment accompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "nextTo, isAccFree: " + isAccFree + ", accompaniment: " + accompaniment);
        }
        if (context == null && lyricView == null) {
            onAccResLoadError(-8, "NextTo call only between loadAndPlay and release!");
            return;
        }
        resetPlayState();
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(MSG_RESET_PLAY_POSITION_PORT, isAccFree ? 1 : 0, 0, accompaniment).sendToTarget();
    }

    /**
     * Blocks the caller for up to 3 s while the work thread releases. Returns at once if the
     * player is already released or the thread is dead, and after the timeout it returns even if
     * teardown hasn't finished.
     */
    @Override
    public synchronized void release(String callerId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "release, callerId: " + callerId);
        }

        releaseLock.lock();
        try {
            if (isReleased || (handlerThread != null && !handlerThread.isAlive())) {
                return;
            }
            if (null != handler && handlerThread != null && handlerThread.isAlive()) {
                handler.removeMessages(MSG_RELEASE_UNCONDITIONAL_PORT);
                handler.obtainMessage(MSG_RELEASE_UNCONDITIONAL_PORT, callerId).sendToTarget();
                // 增加最长超时机制，超时之后自动放行
                releaseCondition.await(3000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            releaseLock.unlock();
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "release end, callerId: " + callerId);
        }
    }

    /**
     * Returns 0 when added and 1 when the queue refused it. A new entry sends a song history
     * report with zeros and refreshes preloading; delayToReport decides whether the list is also
     * reported.
     */
    @Override
    public int addToSingQueue(Context context, Accompaniment accompaniment, boolean repeatToAdd, boolean delayToReport) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "addToSingQueue, accompaniment: " + accompaniment.toString() + ", isRepeatToAdd: " + repeatToAdd);
        }
        boolean added = AccToSingQueueManager.getInstance().addAcc(accompaniment, repeatToAdd);
        int result = 0;
        if (added) {
            if (delayToReport) {
                WxAppletManager.getInstance().reportToSingSonglist();
            }
            reportSongHistory(accompaniment, 0, 0);
            // 预加载伴奏
            preloadAccompaniments();
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public String getScoreLevelTipsText(Context context, int level) {
        if (!withRecord && !customAudioRecord) {
            return null;
        }
        return SongScoreHelper.getLevelTipsText(context, level);
    }

    @Override
    public String getScoreLevel(int level) {
        if (!withRecord && !customAudioRecord) {
            return null;
        }
        return SongScoreHelper.getLevel(level);
    }

    @Override
    public synchronized void loadAndPlay(Context context, boolean isFinished, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView) {
        loadAndPlay(context, isFinished, accompaniment, accompaniment.getFreeToken(), accompaniment.getFreeTokenExpire(), accompaniment.getAccId(), accompaniment.getFormSource(), accompaniment.getFromSourceId(), lyricView, pitchView, true);
    }

    /**
     * No accompaniment object is given, so accompaniment stays null after resetState until
     * onAccompanimentLoaded builds one.
     */
    @Override
    public synchronized void loadAndPlay(Context context, boolean isFinished, String freeToken, String expire, String accId, String formSource, String fromSourceId, ILyricView lyricView, SongPointView pitchView) {
        loadAndPlay(context, isFinished, null, freeToken, expire, accId, formSource, fromSourceId, lyricView, pitchView, true);
    }

    @Override
    public void loadAndPlay(Context context, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView, boolean isPlay) {
        loadAndPlay(context, false, accompaniment, accompaniment.getFreeToken(), accompaniment.getFreeTokenExpire(), accompaniment.getAccId(), accompaniment.getFormSource(), accompaniment.getFromSourceId(), lyricView, pitchView, isPlay);
    }

    /**
     * Reports and preloads only when the manager returns 0.
     */
    @Override
    public int topAccToSing(Context context, Accompaniment accompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "topAccToSing, accompaniment: " + accompaniment);
        }
        int result = AccToSingQueueManager.getInstance().topAcc(accompaniment);
        if (result == 0) {
            WxAppletManager.getInstance().reportToSingSonglist();
            // 预加载伴奏
            preloadAccompaniments();
        }
        return result;
    }

    private String mFormSource;
    /**
     * Same lyric as lyricInfo; onLyricLoaded reads this copy after its wait.
     */
    private LyricInfo mLyric;
    /**
     * The value reported is capped at 99 until the file is ready.
     */
    private int mCurAccState; // download progress (%) of the accompaniment file



    IUltimateKtvPlayer.OnTrialLeftUpdateCallback mOnTrialLeftUpdateCallback;




    private long mStartPlayTime;





    @Override
    public synchronized void loadAndPlay(Context context, boolean isAccFree, Accompaniment acc, ILyricView lyricView, SongPointView scoreView, boolean hasAccRecord) {
        loadAndPlay(context, isAccFree, acc, acc.getFreeToken(), acc.getFreeTokenExpire(),
                acc.getAccId(), acc.getFormSource(), acc.getFromSourceId(), lyricView, scoreView, hasAccRecord);
    }

    /**
     * Starts a new song. It refuses after release (-19), saves the old song's data if it was
     * playing or restarting, resets state, stores the request and builds a fresh accCallback.
     * Loading starts after license auth, and results come back through accCallback.
     */
    @Override
    public synchronized void loadAndPlay(Context context, boolean isAccFree,
                                         @Nullable Accompaniment acc, String freeToken,
                                         String freeTokenExpire, String accId, String formSource,
                                         String fromSourceId, ILyricView lyricView, SongPointView scoreView, boolean hasAccRecord) {

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "loadAndPlay accId: " + accId + ", isAccFree: " + isAccFree + ", freeToken: " + freeToken + ", freeTokenExpire: " + freeTokenExpire);
        }

        if (isReleased) {
            mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 0, -19, "UltimateKtvPlayer has released and not re-init").sendToTarget();
            return;
        }

        if (accState == 4 || accState == 5) {
            savePlayData();
        }

        resetState();

        if (acc != null) {
            this.accompaniment = acc;
        }
        // The application context is kept, so the player doesn't hold an activity.
        this.context = context.getApplicationContext();
        this.accId = accId;
        this.isAccFree = isAccFree;
        this.freeToken = freeToken;
        this.freeTokenExpire = freeTokenExpire;
        this.hasAccRecord = hasAccRecord;
        this.lyricView = lyricView;
        pitchView = scoreView;
        if (pitchView != null) {
            pitchView.showRect();
        }
        // An unknown source is only reported; the load still goes ahead.
        checkFormSource(formSource);
        isAccRequesting = true;

        if (accCallback != null) {
            accCallback = null;
        }
        // Each callback returns early after release. They record milestones with the loader, store
        // results in fields and post notices to the main thread.
        accCallback = new AccLoadCallback() {
            @Override
            public void onDownloadStart() {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onStartDownloadAccFile");
                }
                if (isReleased) return;
                if (accLoader != null) {
                    accLoader.recordStartDownloadAccFile();
                }
            }

            @Override
            public void onDownloadProgress(int percentage) {
                if (isReleased) return;
                // Repeated percentages are dropped and 100 is sent as 99, so 100 only goes out
                // once the file is actually ready.
                if (percentage != mCurAccState) {
                    mCurAccState = percentage == 100 ? 99 : percentage;
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_ON_LOAD_PROGRESS_UPDATE, mCurAccState).sendToTarget();
                    }
                }
            }

            @Override
            public void onAccompanimentFileReady(int errorCode, String accFilePath, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveAccFile code: " + errorCode + ", accFilePath: " + accFilePath + ", autoStart: " + autoStart + ", mTargetAccState: " + targetAccState);
                }
                if (isReleased) return;
                if (accLoader != null) {
                    accLoader.recordAccFile(accFilePath, errorCode, stateMsg);
                }
                // A ready file is stored and played at once; playback then prepares and
                // checkIfStart decides when it starts.
                if (errorCode == 0 && !TextUtils.isEmpty(accFilePath)) {
                    UltimateKtvPlayerImpl.this.accFilePath = accFilePath;
                    isAccReady = true;
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_ON_LOAD_PROGRESS_UPDATE, 100).sendToTarget();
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
            public void onPitchLoaded(int errorCode, PitchInfo pitchInfo, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceivePitch code: " + errorCode + ", pitch: " + pitchInfo);
                }
                if (isReleased) return;
                if (accLoader != null) {
                    accLoader.recordPitch(errorCode);
                }
                // Pitch data feeds the view, the controller's pitch range, the extra scorers and
                // the active score engine. Without a view it reports type 3 with code -1.
                if (errorCode == 0) {
                    if (pitchInfo != null && pitchInfo.getPitch() != null) {
                        hasPitch = true;
                        if (pitchView != null) {
                            pitchView.initPitchContent(pitchInfo.getPitch());
                            pitchView.play();
                            if (lyricController != null) {
                                lyricController.setPitchRange(pitchView.getPitchBeginTime(), pitchView.getPitchEndTime());
                            }
                            if (audioScores != null) {
                                for (KGAudioScore audioScore : audioScores) {
                                    if (audioScore.getSongScoreDelegate() != null) {
                                        audioScore.getSongScoreDelegate().setPitchRange(pitchView.getPitchBeginTime(), pitchView.getPitchEndTime());
                                    }
                                }
                            }
                            if (withRecord) {
                                if (ktvRecorderManager != null) {
                                    ktvRecorderManager.setPitchDataAndLyricOffset(pitchView.getPitchArray(), 0);
                                }
                            } else {
                                if (customAudioRecord) {
                                    if (scoreTool != null) {
                                        int initRet = scoreTool.init(sampleRate, channelCount, pitchView.getPitchArray(), 0, 0);
                                        if (KGLog.DEBUG) {
                                            KGLog.d(TAG, "onReceivePitch, ScoreTool.init, ret: " + initRet + "， mSampleRate: " + sampleRate + ", mChannelCount: " + channelCount + ", mLyric.getAdjust(): " + (mLyric == null ? 0 : mLyric.getAdjust()));
                                        }
                                    }
                                }

                                if (pitchView != null && pitchView.getPitchArray() != null) {
                                    if (audioScores != null) {
                                        for (KGAudioScore audioScore : audioScores) {
                                            audioScore.setPitchDataAndLyricOffset(pitchView.getPitchArray(), 0);
                                            audioScore.start();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (mainHandler != null) {
                                mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 3, -1, "ScoreView is null").sendToTarget();
                            }
                        }
                    } else {
                        hasPitch = false;
                        if (mainHandler != null) {
                            mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 3, -1, stateMsg).sendToTarget();
                        }
                    }
                } else {
                    hasPitch = false;
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 3, errorCode, stateMsg).sendToTarget();
                    }
                }
            }

            @Override
            public void onSingerPhotoLoaded(int errorCode, SingerPhotoInfo singerPhotoInfo, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveSingerPhotos code: " + errorCode + ", singerPhotoInfo: " + singerPhotoInfo);
                }
                if (isReleased) return;
                if (accLoader != null) {
                    accLoader.recordSingerPhotos(errorCode);
                }
                if (mainHandler != null) {
                    if (errorCode == 0) {
                        mainHandler.obtainMessage(MSG_ON_RECEIVE_SINGER_PHOTOS, singerPhotoInfo).sendToTarget();
                    } else {
                        mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 4, errorCode, stateMsg).sendToTarget();
                    }
                }
            }

            @Override
            public void onLyricLoaded(int errorCode, LyricInfo lyric, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveLyric code: " + errorCode + ", lyric: " + lyric);
                }

                if (isReleased) return;
                mLyric = lyric;
                lyricInfo = lyric;
                if (accLoader != null) {
                    accLoader.recordLyric(errorCode);
                }
                if (errorCode == 0 && mLyric != null) {
                    // wait up to 3s for the mv info
                    if (!accStarted && !accPrepared && !isMvInfoPending) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "sync lock wait! ");
                        }
                        // Waits up to 3 s for the MV info so isMvLyricHidden is known before the
                        // lyric is shown. The wait is skipped with video disabled, with MV
                        // blocked, or when MV info has already arrived.
                        synchronized (lyricLock) {
                            try {
                                lyricLock.wait(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "sync lock continue! ");
                        }
                    }
                    isMvInfoPending = false;
                    // The lyric is read again after the wait; without a file path nothing is set
                    // up.
                    if (mLyric == null || TextUtils.isEmpty(mLyric.getLyricFilePath())) {
                        KGLog.w(TAG, "mMainHandler -> MSG_INIT_LYRIC, mLyric== null or mLyric.getLyricFilePath() == null");
                        return;
                    }

                    String lyricFilePath = mLyric.getLyricFilePath();
                    int adjust = mLyric.getAdjust();
                    if (lyricController != null) {
                        lyricController.setLyric(lyricFilePath, adjust);
                        lyricController.setLyricCallback(scoreSyncCallback);
                    }

                    if (hasPitch && pitchView != null) {
                        pitchView.play();
                        if (lyricController != null) {
                            lyricController.setPitchRange(pitchView.getPitchBeginTime(), pitchView.getPitchEndTime());
                        }
                    }

                    // When hidden, the lyric isn't loaded into the manager; a type 2 notice with
                    // code 800001 goes out instead.
                    if (isMvLyricHidden == false) {
                        com.zaltatro.framework.lyric.LyricInfo ll = DelegateLyricLoader.loadLyric(lyricManager, lyricFilePath);
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "mLyricView: " + lyricView);
                            KGLog.d(TAG, "lyricInfo: " + ll);
                        }
                        lyricManager.addLyricView(lyricView);
                        lyricManager.refreshAll();
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "no need to show lyric! ");
                        }
                        if (mainHandler != null) {
                            mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 2, 800001, "MV不显示歌词").sendToTarget();
                        }
                    }

                    // The lyric and callback are given to the controller again here, after the
                    // view step, and the extra scorers get the same lyric.
                    if (lyricController != null) {
                        lyricController.setLyric(lyricFilePath, adjust);
                        lyricController.setLyricCallback(scoreSyncCallback);
                    }
                    if (audioScores != null) {
                        for (KGAudioScore audioScore : audioScores) {
                            if (audioScore.getSongScoreDelegate() != null) {
                                audioScore.getSongScoreDelegate().setLyric(lyricFilePath, adjust);
                            }
                        }
                    }

                    if (hasPitch && pitchView != null) {
                        pitchView.play();
                        if (lyricController != null) {
                            lyricController.setPitchRange(pitchView.getPitchBeginTime(), pitchView.getPitchEndTime());
                        }
                        if (audioScores != null) {
                            for (KGAudioScore audioScore : audioScores) {
                                if (audioScore.getSongScoreDelegate() != null) {
                                    audioScore.getSongScoreDelegate().setPitchRange(pitchView.getPitchBeginTime(), pitchView.getPitchEndTime());
                                }
                            }
                        }
                    }

                } else {
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 2, errorCode, "歌词加载错误").sendToTarget();
                    }
                }
            }

            @Override
            public void onLyricSegmentLoaded(int errorCode, LyricSegment lyricSegment, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveLyricSegment code: " + errorCode + ", segment: " + lyricSegment);
                }
                if (isReleased) return;
                if (accLoader != null) {
                    accLoader.recordLyricSegment(errorCode);
                }
                // Each segment load replaces the role data, and the listener gets the full role
                // list.
                lyricSegmentHolder = new RoleData(lyricSegment);
                notifyRoleListener();
            }

            @Override
            public void onAccompanimentLoaded(int errorCode, AccompanimentInfo acc, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveAccompaniment code: " + errorCode + ", msg:" + stateMsg + ", accompanimentInfo: " + acc + " isCurHqAccQuality:" + isCurHqAccQuality + " isHqAccQuality:" + hqAcc);
                }
                if (isReleased) return;
                // The request is over whether it failed or not, so quality switches are allowed
                // again.
                isAccRequesting = false;
                if (errorCode == 0 && acc != null) {
                    if (accLoader != null) {
                        accLoader.recordAccompaniment(acc, errorCode);
                    }
                    // A non-empty album image from the request wins over the one just loaded.
                    if (accompaniment != null && !TextUtils.isEmpty(accompaniment.getAlbumImg())) {
                        // 专辑图片优先使用
                        acc.setAlbumURL(accompaniment.getAlbumImg());
                    }

                    accompaniment = acc.toAccompaniment();
                    // 若自身信息中没有formSource和formSourceId，就使用传入的formSource和formSourceId。
                    if (TextUtils.isEmpty(accompaniment.getFormSource())) {
                        accompaniment.setFormSource(formSource);
                    }
                    if (TextUtils.isEmpty(accompaniment.getFromSourceId())) {
                        accompaniment.setFromSourceId(fromSourceId);
                    }
                    // The loaded song is added to the queue without reporting the list, then moved
                    // to the top.
                    if (context != null && accompaniment != null) {
                        addToSingQueue(context.getApplicationContext(), accompaniment, false, false);
                        topAccToSing(context.getApplicationContext(), accompaniment);
                    }
                    if (mainHandler != null) {
                        Message msg = mainHandler.obtainMessage(MSG_ON_RECEIVE_ACCOMPANIMENT, accompaniment);
                        // Trial seconds left travel in arg1 to the main handler.
                        msg.arg1 = acc.getTrialLeft();
                        msg.sendToTarget();
                    }
                } else {
                    onAccResLoadError(errorCode, stateMsg);
                }
            }

            @Override
            public void onMvLoaded(int errorCode, MvInfo mvInfo, String stateMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceiveMvInfo code: " + errorCode + ", mvInfo: " + mvInfo + ", autoStart: " + autoStart);
                }
                if (isReleased) return;
                // Marks MV info as arrived so a later lyric load doesn't wait.
                isMvInfoPending = true;
                UltimateKtvPlayerImpl.this.mvInfo = mvInfo;
                if (accLoader != null) {
                    accLoader.recordMvInfo(mvInfo, errorCode, stateMsg);
                }
                if (errorCode == 0) {
                    if (mvInfo != null && !mvInfo.isInValid()) {
                        boolean isShowLyricForMv = PreferenceStore.getInstance().isShowLyricForMv();
                        Mv mv = mvInfo.toMv();
                        // The lyric is hidden only when the user preference says not to show it
                        // for MVs and the tag id is one of the two values checked here.
                        isMvLyricHidden = false == isShowLyricForMv
                                && !TextUtils.isEmpty(mvInfo.getTagId())
                                && (mvInfo.getTagId().equals("22") || mvInfo.getTagId().equals("310"));
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, String.format("isShowLyricForMv = [%s]; inValidShowAccLyric = [%s] ", isShowLyricForMv, isMvLyricHidden));
                        }
                        // Wakes onLyricLoaded if it is waiting.
                        synchronized (lyricLock) {
                            lyricLock.notify();
                            if (KGLog.DEBUG) {
                                KGLog.d(TAG, "sync lock notify! ");
                            }
                        }
                        mvInfoState = 1;
                        if (mainHandler != null) {
                            mainHandler.obtainMessage(MSG_ON_RECEIVE_MV, mv).sendToTarget();
                        }
                    } else {
                        mvInfoState = 2;
                        if (mainHandler != null) {
                            mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 1, -6, stateMsg).sendToTarget();
                        }
                    }
                } else {
                    mvInfoState = 2;
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_ON_LOAD_ERROR, 1, errorCode, stateMsg).sendToTarget();
                    }
                }
                // Valid info tries to start the MV; otherwise checkIfStart may start the acc
                // alone.
                if (mvInfoState == 1) {
                    refreshPlayerState();
                } else {
                    checkIfStart();
                }
            }
        };
        // Called without the null check the callbacks use, so accLoader must already exist here.
        accLoader.recordStart(accId);
        // License auth gates the load; a refusal becomes error 300000.
        LicenseAuthManager.getInstance().preAuth("acc", accId);
        LicenseAuthManager.getInstance().auth("acc", accId, new LicenseAuthManager.LicenseAuthCallback() {
            @Override
            public void onResult(boolean isSuccess, String errorMsg) {
                if (isSuccess) {
                    if (isSupportOfflineToSing() && DataInitializer.getInstance().isOfflineAvailable()) {
                        DataInitializer.getInstance().loadOffline(accId, hqAcc, freeToken,
                                freeTokenExpire,
                                accStarted, getAccSourceManager2(), accCallback);
                    } else {
                        getAccSourceManager2().loadSource(context, accId, isAutoPlay, hqAcc, isAccFree,
                                freeToken, freeTokenExpire, true, accCallback, hasAccRecord,
                                accStarted, isAccDeviceMediaAssets());
                    }
                } else {
                    onAccResLoadError(300000, errorMsg);
                }
            }
        });
    }

    /**
     * Applies the record type first, which setRecordType ignores unless the current mode records,
     * then re-inits with the first argument as the record mode.
     */
    @Override
    public boolean reInitAccPlayerAndRestart(boolean autoStart, int recordType) {
        setRecordType(recordType);
        return reInitAccPlayerAndRestart(autoStart);
    }

    /**
     * True only while the MV player plays and curMvState is 4.
     */
    private boolean isAccPlaying() {
        return mvPlayer != null && mvPlayer.isPlaying() && curMvState == 4;
    }
    private boolean preMvDownloadMode = false;
    private boolean useOuterRecordDataScore = false;

    /**
     * Holder callbacks for hardware decoding. Creation marks the surface present, hands the holder
     * to the MV player (software decode uses the GL renderer instead) and tries to start the MV.
     * Destruction clears the flag, detaches the holder and pauses the MV.
     */
    class MvSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            KGLog.d("UltimateKtvPlayer", "SurfaceHolder surfaceCreated, holder = " + surfaceHolder);
            hasMv = true;
            if (mvPlayer == null) {
                return;
            }
            int decodeMode = mvPlayer.getActualDecodeMode();
            // GL 解码走GLSurfaceView.Renderer回调
            if (decodeMode != 3) {
                mvPlayer.setSurfaceHolder(surfaceHolder);
            }
            refreshPlayerState();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            KGLog.d("UltimateKtvPlayer", "SurfaceHolder surfaceChanged, holder = " + surfaceHolder
                    + ", format = " + format + ", width X height= " + width + " X " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            KGLog.d("UltimateKtvPlayer", "SurfaceHolder surfaceDestroyed, surfaceHolder = " + surfaceHolder);
            hasMv = false;
            if (mvPlayer == null) {
                return;
            }
            final int decodeMode = mvPlayer.getActualDecodeMode();
            // GL 解码走GLSurfaceView.Renderer回调
            if (decodeMode != 3) {
                mvPlayer.setSurfaceAvailable(false);
                mvPlayer.setSurfaceHolder(null);
            }
            // The MV pauses when its surface goes, whatever the decode mode.
            if (mvPlayer.isPlaying()) {
                mvPlayer.pause();
            }
        }
    }

    /**
     * Renderer for software decode (mode 3). Creation gives the GL handle to the player and tries
     * to start the MV, size changes set the video rect, and each frame calls releaseDisplay on the
     * player.
     */
    class GlRendererCallback implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
            KGLog.d("UltimateKtvPlayer", "GLSurfaceView onSurfaceCreated, GL10 = " + gl10);
            hasMv = true;
            if (mvPlayer == null) {
                return;
            }
            if (mvPlayer.getActualDecodeMode() == 3) {
                mvPlayer.setDisplayTarget(gl10);
                refreshPlayerState();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            KGLog.d("UltimateKtvPlayer", "GLSurfaceView onSurfaceChanged, GL10 = " + gl10 +
                    ", width X height= " + width + " X " + height);
            if (mvPlayer == null) {
                return;
            }
            if (mvPlayer.getActualDecodeMode() == 3) {
                mvPlayer.setVideoRect(0, 0, width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            if (mvPlayer == null) {
                return;
            }
            if (mvPlayer.getActualDecodeMode() == 3) {
                mvPlayer.releaseDisplay();
            }
        }
    }

    /**
     * Tries to start the MV without forcing it; playMv returns if the MV is already playing.
     */
    private void refreshPlayerState() {
        playMv(false);
    }

    private void onPlayerInfo(int what, int extra) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onPlayerInfo, what: " + what + ", extra: " + extra);
        }
    }

    /**
     * Empty hook; start, completion and release call it with the acc state and song.
     */
    private void onAccLoaded(int state, Accompaniment accompaniment) {
    }

    /**
     * Source manager owned by the preload manager, so loads and preloads share one manager.
     */
    private AccSourceManager getAccSourceManager2() {
        return KtvPreloadManager.getInstance().getAccSourceManager();
    }

    /**
     * Listener for the MV proxy download. fileNameToSave is the accId the download belongs to, and
     * no file is treated as encrypted.
     */
    private com.zaltatro.ultimatetv.framework.filemanager.DownloadManager.DownloadJobListener createDownloadListener(final String fileNameToSave) {
        return new com.zaltatro.ultimatetv.framework.filemanager.DownloadManager.DownloadJobListener() {
            @Override
            public boolean isEncryptedFile(String s) {
                return false;
            }

            @Override
            public void onDownloadStateChanged(String s, int state, DownloadStateInfo downloadStateInfo) {
                switch (state) {
                    // State 1: the download started; the source manager and the database record
                    // the file key s against the accompaniment.
                    case 1:
                        getAccSourceManager2().markMvDownloading(fileNameToSave, s);
                        FileAppDatabase.getInstance().mvFileDao().saveFileKey(s, fileNameToSave);
                        break;
                    // States 5, 6 and 7 all clear the MV download mark for this accId.
                    case 5:
                    case 6:
                    case 7:
                        getAccSourceManager2().markMvDownloadDone(fileNameToSave);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDownloadProgress(String s, long currentSize, long totalSize) {
            }
        };
    }

    /**
     * data is the accId. The flag travels as 1 or 0 in arg1 and is the HQ choice for
     * MSG_SWITCH_ACC_QUALITY.
     */
    private void postAccEvent(String data, boolean autoPlay) {
        handler.obtainMessage(MSG_SWITCH_ACC_QUALITY, autoPlay ? 1 : 0, 0, data).sendToTarget();
    }

    /**
     * Only logs the reply's code and message.
     */
    private static void onSongHistoryReported(Response response) throws Exception {
        if (response != null) {
            KGLog.d("UltimateKtvPlayer", "songHistoryReport code："+response.code+" msg："+response.msg);
        }
    }

    private static void onReportError(final Throwable t) throws Exception {
    }

    @Override
    public Observable<List<Accompaniment>> getAccListToSingQueueByCount(Context context, int count) {
        return AccToSingQueueManager.getInstance().getToSingListByCount(count);
    }

    @Override
    @Deprecated
    public int getAccTone() {
        // deprecated
        return 0;
    }

    @Override
    @Deprecated
    public int getAccVolume() {
        // deprecated
        return 0;
    }

    @Override
    @Deprecated
    public int getVoiceVolume() {
        // deprecated
        return 0;
    }

    @Override
    @Deprecated
    public boolean getAccState() {
        return getAccTrackState();
    }

    @Override
    public Observable<List<Accompaniment>> getAccSungQueue(Context context) {
        return AccToSingQueueManager.getInstance().getSungList();
    }

    @Override
    public Observable<List<Accompaniment>> getAccSungQueueByCount(Context context, int count) {
        return AccToSingQueueManager.getInstance().getSungListByCount(count);
    }

    @Override
    public void setOnScoreUpdateListener(OnScoreUpdateListener listener) {
        this.scoreUpdateListener = listener;
    }

    @Override
    public void setOnTrialLeftUpdateCallback(IUltimateKtvPlayer.OnTrialLeftUpdateCallback cb) {
        this.trialLeftCallback = cb;
    }

    @Override
    public int getAccSungQueueTotal(Context context) {
        return AccToSingQueueManager.getInstance().getSungTotal();
    }

    @Override
    public int getAccToSingQueueTotal(Context context) {
        return AccToSingQueueManager.getInstance().getToSingTotal();
    }

    @Override
    public Observable<List<Accompaniment>> getAccToSingQueue(Context context) {
        return AccToSingQueueManager.getInstance().getToSingList();
    }

    /**
     * Valid after a completion in record mode; until then it keeps its last value.
     */
    @Override
    public long getMergedOpusDurationMs() {
        return completeTargetMs;
    }

    @Override
    public Accompaniment getPlayingAcc() {
        return accompaniment;
    }

    @Override
    public Accompaniment getFirstAccToSing(Context context) {
        return AccToSingQueueManager.getInstance().getFirstToSing();
    }

    @Override
    public boolean isToSingQueueEmpty(Context context) {
        return AccToSingQueueManager.getInstance().isToSingEmpty();
    }

    @Override
    @Deprecated
    public void setAccState(int state) {
        setAccTrackState(state);
    }

    /**
     * A user setting: it updates hqAcc as well as the current quality.
     */
    @Override
    public synchronized int setHqAccQuality(boolean hdAccQuality, boolean immediateEffect) {
        return setHqAccQuality2(hdAccQuality, immediateEffect, true);
    }

    @Override
    public boolean isHqAccQuality() {
        return isCurHqAccQuality;
    }

    @Override
    public boolean isPlayerWithRecord() {
        return withRecord;
    }

    /**
     * 返回录制类型
     */
    @Override
    public int getRecordType() {
        return recordType;
    }

    @Override
    public boolean isAutoMerge() {
        return autoMerge;
    }

    @Override
    public void setAutoMerge(boolean autoMerge) {
        this.autoMerge = autoMerge;
    }

    @Override
    public boolean isUseTotalScore() {
        return useTotalScore;
    }

    @Override
    public void setUseTotalScore(boolean useTotalScore) {
        this.useTotalScore = useTotalScore;
    }

    @Override
    public int getDownloadStepSize() {
        return downloadStepSize;
    }

    @Override
    public void setMvMaxCacheSize(long maxSize) {
        AutoClearConfig.getInstance().setMvMaxCacheSize(maxSize);
    }

    /**
     * Backed by isAutoPlay, which the load and preload calls pass on.
     */
    @Override
    public boolean isUseAlignedMv() {
        return isAutoPlay;
    }

    @Override
    public void setUseAlignedMv(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    /**
     * Backed by isSeekPending, set by enableSupportOfflineToSing.
     */
    @Override
    public boolean isSupportOfflineToSing() {
        return isSeekPending;
    }

    @Override
    public void setExtraLyricOffset(int offset) {
        this.extraLyricOffset = offset;
    }

    @Override
    public boolean isMvCacheEnable() {
        return mvCacheEnable;
    }

    @Override
    public int getMvQuality() {
        return mvQuality2;
    }

    /**
     * Size of the MV at the quality in use, set when its URL was last resolved.
     */
    @Override
    public long getMvQualitySize() {
        return lastScoreTime;
    }

    /**
     * 获取优选的录音设备类型
     */
    @Override
    public int getPreferRecordDevice() {
        return preferRecordDevice;
    }

    @Override
    public boolean isUseFFmpegExtractor() {
        return useFFmpegExtractor;
    }

    @Override
    public boolean isVolumeAdjust() {
        return isVolumeAdjust;
    }

    @Override
    public void setVolumeAdjust(boolean volumeAdjust) {
        this.isVolumeAdjust = volumeAdjust;
    }

    @Override
    public boolean isPreMvDownloadMode() {
        return preMvDownloadMode;
    }

    @Override
    public void setPreMvDownloadMode(boolean preMvDownloadMode) {
        this.preMvDownloadMode = preMvDownloadMode;
    }

    @Override
    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * Stored in the autoPlay field, which preloadAccompaniments checks.
     */
    @Override
    public void setPreAccDownloadMode(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isPreAccDownloadMode() {
        return autoPlay;
    }

    /**
     * Inverse of setTrackVolume: -10 becomes -2, then 3, then 30. Results are clamped to 0..100.
     */
    @Override
    public float getTrackVolume(int trackType) {
        float vol;
        if (trackType == 0) {
            vol = accTrackVolume;
        } else {
            vol = recordTrackVolume;
        }
        if (vol < 0) {
            vol /= 5;
        }
        vol += 5;
        vol *= 10;
        if (vol > 100) {
            vol = 100;
        } else if (vol < 0) {
            vol = 0;
        }
        return vol;
    }

    @Override
    public boolean isUseOuterRecordDataScore() {
        return useOuterRecordDataScore;
    }

    @Override
    public int getVideoWidth() {
        return mvPlayer != null ? mvPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mvPlayer != null ? mvPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getAverageScore() {
        return (int) getAverageScoreFloat();
    }

    /**
     * Runs on the calling thread, not through the work handler, and counts as a user pause that
     * also pauses the MV.
     */
    @Override
    public void pause() {
        pauseInternal2(false, true);
    }

    /**
     * Same as start(), which also turns autoStart back on.
     */
    @Override
    @Deprecated
    public void resume() {
        start();
    }

    /**
     * Only logs.
     */
    @Override
    @Deprecated
    public void setVoiceVolume(int percent) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "setVoiceVolume percent:" + percent + ", mWithRecord: " + withRecord);
        }
    }}
