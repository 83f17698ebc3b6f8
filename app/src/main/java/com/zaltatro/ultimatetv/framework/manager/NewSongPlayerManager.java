/*
 * Plays songs from a queue that it inherits from QueuePlayerManager. For each entry it either
 * opens a local file directly or fetches a song URL, reusing a cached URL when buildRequestKey
 * still matches. It then picks a quality and an optional magic-sound stream, checks playability
 * and trial limits, and hands a media source to the player. prepare starts every load:
 * loadSongUrl, bindSongUrl, playNetMusic and play2 form the network path, while playLocalMusic and
 * playLocal form the local path. currentSongUrl/backupSongUrl and
 * magicSoundUrl/backupMagicSoundUrl cache URLs for the current and the next song; preloadNextSong
 * fills the next-song pair, and a login change, releaseInternal and release clear them. Player
 * errors feed APM reports and a delayed auto next through the handler, and play, pause and stop
 * events build a status history that traceSongEvent turns into one playback record per song.
 */
package com.zaltatro.ultimatetv.framework.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import com.zaltatro.common.eq.EqManager;
import com.zaltatro.common.eq.multitrack.MultiTrackManager;
import com.zaltatro.common.player.kgplayer.PlayStream;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.common.player.kgplayer.effect.info.EffectInfo;
import com.zaltatro.common.player.kgplayer.effect.controller.SoftEffectController;
import com.zaltatro.common.player.kgplayer.effect.SpatialEffectManager;
import com.zaltatro.common.player.kgplayer.effect.HeadphoneEffectManager;
import com.zaltatro.common.player.kgplayer.CorePlayer;
import com.zaltatro.common.player.kgplayer.SoftwarePlayer;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.datacollect.apm.player.PlayQualityCodes;
import com.zaltatro.ultimatetv.datacollect.apm.player.SongPlayApmMonitor;
import com.zaltatro.ultimatetv.entity.MagicSoundUrl;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.EvmeDorController;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.common.utils.NetworkUtil;
import io.reactivex.disposables.Disposable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import android.annotation.SuppressLint;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.RecentSyncManager;
import com.zaltatro.ultimatetv.api.UltimateUserApi;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.constant.PlayerErrorCode;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSong;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.DataInitializer;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.zaltatro.ultimatetv.util.SystemUtil;
import com.zaltatro.common.ResourceIds;
import android.os.Parcelable;
import com.zaltatro.common.eq.utils.MultiTrackUtils;
import com.zaltatro.common.filemanager.downloadengine.file.EngineFileUtil;
import com.zaltatro.common.player.kgplayer.LongAudioViewModel;
import com.zaltatro.common.player.kgplayer.effect.AuxEffectManager;
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.KGHttpDataSource;
import com.zaltatro.common.player.upstream.DataSpec;
import com.zaltatro.common.player.upstream.KGOkHttpDataSource;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.dolby.DolbyDeviceUtil;
import com.zaltatro.ultimatetv.framework.entity.StreamResult;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.util.CheckCacheFileUtil;
import io.reactivex.Observable;
import java.util.concurrent.TimeUnit;
import com.zaltatro.common.filemanager.downloadengine.util.FileFormatUtil;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.framework.manager.entity.MagicSoundData;
import app.sign.config.SignatureConfig;
import com.zaltatro.ultimatetv.framework.manager.entity.PlayErrorInfo;
import com.zaltatro.ultimatetv.util.MD5Util;
import com.zaltatro.common.eq.EQManager;
import com.zaltatro.common.eq.SoundEffectUtils;
import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.common.eq.multitrack.MultiTrackDataSource;
import com.zaltatro.common.eq.soundeffect.MultiTrackSoundEffect;
import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;
import com.zaltatro.ultimatetv.datacollect.apm.ApmDataType;
import com.zaltatro.ultimatetv.datacollect.apm.player.PlaybackSnapshot;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlaybackFunction;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.util.Assertions;
import android.os.Message;
import com.google.gson.Gson;
import com.zaltatro.common.player.kgplayer.AudioMetaDataReader;
import com.zaltatro.common.player.kugouplayer.LocalAudioInfo;
import com.zaltatro.common.player.manager.VolumeFader;
import com.zaltatro.ultimatetv.RecentLBookSyncManager;
import com.zaltatro.ultimatetv.datacollect.SDKHound;
import com.zaltatro.ultimatetv.entity.MediaProbeInfo;
import com.zaltatro.ultimatetv.framework.filemanager.DownloadManager;
import java.nio.BufferUnderflowException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import android.util.Log;
import com.zaltatro.common.filemanager.downloadengine.file.FileHelper;
import com.zaltatro.common.player.kgplayer.effect.EffectController2;
import com.zaltatro.common.player.kgplayer.effect.SoundEffect;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlaybackRecord;
import com.zaltatro.ultimatetv.datacollect.bi.task.PlaybackBiTask;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.util.FileUtil;
import android.os.HandlerThread;
import androidx.annotation.NonNull;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.common.player.kgplayer.effect.CustomSoundEffect;
import com.zaltatro.common.player.kgplayer.effect.controller.BaseEffectController;
import com.zaltatro.common.player.kgplayer.effect.controller.EffectController;
import com.zaltatro.common.player.manager.SeekFader;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.util.CustomEffectParseUtil;


/**
 * 歌曲播放管理器
 */
public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {

    /**
     * Only read by getPlayApi, which hands it to the play monitor as the URL API version.
     */
    private static final String API_VERSION_TAG = "v2";

    /**
     * Source-only constants; 1, 2 and 3 are also the status values addSongStatus stores in
     * SongStatus.index and traceSongEvent pairs into play segments.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayStatus {
        int PLAY = 1;
        int PAUSE = 2;
        int STOP = 3;
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * Result of preloadSongUrlFromNet: onSongUrl gets the body of a successful response, and
     * onError gets the response code, or 0 with the exception message when the request itself
     * failed or timed out.
     */
    private interface SongUrlCallback {
        void onSongUrl(SongUrl songUrl);

        void onError(int errorCode, String msg);
    }

    /**
     * Result of getMagicSoundUrl: onError gets the server code and message, or 0 and the exception
     * message when the request threw.
     */
    private interface MagicUrlCallback {
        void onMagicSoundUrl(MagicSoundUrl magicSoundUrl);

        void onError(int errorCode, String msg);
    }

    /**
     * pause posts this when song caching is off. When it fires 30 s later, handleMessage sets
     * abortRequested, and the next playFrom rebuilds the source at mPendingStartMs instead of
     * resuming the old one.
     */
    private static final int MSG_DELAYED_PLAY = 2003;

    /**
     * Delay before message 1 calls autoNext after an error; listeners also get it in
     * onAutoNextOnError so they can show a countdown of the same length.
     */
    private static final int AUTO_NEXT_DELAY_MS = 3000;
    /**
     * The hashCode suffix tells the log lines of several manager instances apart.
     */
    private final String logTag = "NewSongPlayerManager" + hashCode();

    /**
     * URL request for the current song from loadSongUrl or requestSongUrl; every new load, stop
     * and release disposes it so a late response cannot start a song that is no longer wanted.
     */
    private Disposable mLoadDisposable;

    /**
     * Volatile because URL and download callbacks arrive on io threads. prepare calls it without a
     * null check, so setCallback must run before the first prepare.
     */
    private volatile PlaybackCallback callback;

    /**
     * Static, so all instances share it. next, previous and playByIndex set it to 1,
     * removeFromQueue and releasePlayer to 3, and a completed song makes reportBufferingEnd set it
     * to 0; reportBufferingEnd then tags the snapshot "400001" for 1 and "400002" for any other
     * value.
     */
    public static volatile int sRetryLimit = 6;
    /**
     * MODE_SINGLE (1) is the starting value of loopMode and errorHandlingMode; for loopMode it
     * also marks a network-backed source.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;

    private static final int TIMEOUT_MS = 30_000;


    /**
     * Values of playerState; updatePlayerState only writes PREPARING or PLAYING, and
     * getPlayerState returns the field as it is.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_STOPPED = 4;

    private static final int STATE_PAUSED        = 2;
    private static final int STATE_PLAYING       = 3;

    /**
     * Public copies of the PlayStatus values.
     */
    public static final int STATUS_PLAY = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_STOP = 3;

    /**
     * Set by MSG_DELAYED_PLAY after a long pause. While it is true, seekTo only stores its target
     * in mPendingStartMs, and playFrom clears it and rebuilds the source with rePlay.
     * resetPlayStatus also clears it for a new song.
     */
    private boolean abortRequested = false;

    /**
     * Records how the current source plays rather than a repeat mode: prepare writes 1, playLocal
     * PlayMode.MODE_THREE, play2 MODE_TWO for a local cache stream and MODE_SINGLE for a network
     * stream or direct URL. getCurPlayerMode returns it.
     */
    private int loopMode = MODE_SINGLE;
    /**
     * Trace controller from the constructor; it receives the play type, prepare start, URL-loaded,
     * authentication-skip, magic-sound and download-state events for the current song.
     */
    private final EvmeDorController mConfig;
    /**
     * Holds the request API string of the song URL in use; prepare resets it to "-" until a URL is
     * bound, and getPlayingTag returns it.
     */
    private String mCurrentSongId = "-";

    /**
     * One native stream holder reused for every song: replaceStream swaps the pointer per source,
     * and replaceStream(0L) in release and releaseInternal drops it.
     */
    private final PlayStream playStream = new PlayStream();

    private final MultiTrackManager mMultiTrackManager;
    private final EqManager eqManager;
    /**
     * Set by enableMultiChannelFeature; processQuality only moves a song to quality 5 or 6 while
     * it is true.
     */
    private boolean enableMultiChannel = false;

    /**
     * Preferred multichannel quality; setMultiChannelPriorityQuality keeps it within 5, 6 and 7.
     * selectAvailableQuality tries it first and isHigherQuality ranks it above the other two.
     */
    private int mMaxQuality = 7;
    /**
     * Counts the auto-next attempts in a row after errors: dealWithAutoNextOnError raises it, and
     * dispatchPrepared, playList, enqueue, insertPlay and addToPlayQueue reset it to 0.
     */
    private int enqueueOffset = 0;
    /**
     * Returned by isPreloadNextSong; while it is false notifyPreloadNextSong does nothing, so no
     * next-song preload runs. Set through setPreloadNextSong.
     */
    private boolean mSeekPending = false;
    /**
     * 当前歌曲URL
     */
    private SongUrl currentSongUrl = null;

    /**
     * 下一首歌曲URL
     */
    private SongUrl backupSongUrl = null;

    /**
     * 当前魔音URL
     */
    private MagicSoundUrl magicSoundUrl = null;

    /**
     * 下一首魔音URL
     */
    private MagicSoundUrl backupMagicSoundUrl = null;

    /**
     * Owns the regular sound effect; processQualityAndSoundEffect closes it for high qualities and
     * restores it for normal ones, and getCurEffect reads it.
     */
    private final SpatialEffectManager effectManager;
    /**
     * For quality 7, setRealQualityToPlay and isKGFilePlayable refresh it and ask whether
     * multichannel output is available; it also keeps the panorama setting and the output mode.
     */
    private HeadphoneEffectManager effectManager2;

    /**
     * The wrapper last handed to the player by playLocal or play2. It can lag behind
     * getCurrentMusic while a new URL loads, and prepare compares against it to decide whether the
     * song changed.
     */
    private KGMusicWrapper currentWrapper;
    /**
     * Built from the song URL, the local record or the wrapper before playback starts;
     * getPlayEndPosition and getTryStartPos read the trial window from it.
     */
    private SongInfo currentSongInfo;


    /**
     * Runs on every user transition. Besides removing MSG_DELAYED_PLAY, it clears isResuming,
     * which reportBufferingEnd reads to tell a song that finished from one that was interrupted.
     */
    private void cancelPendingPlay() {
        isResuming = false;
        handler.removeMessages(MSG_DELAYED_PLAY);
    }

    /** Records the state getPlayerState reports: playing once a prepared source resumes, else preparing. */
    private void updatePlayerState() {
        playerState = prepared ? STATE_PLAYING : STATE_PREPARING;
    }

    /** Drops the details of the song loaded before; the new source brings its own. */
    private void clearPlayInfo() {
        currentSongInfo = null;
    }

    /** A new song starts fresh: a replay left pending by the previous song no longer applies. */
    private void resetPlayStatus() {
        abortRequested = false;
        mPendingStartMs = 0;
    }


    /**
     * 播放速度，默认为1.0f
     */
    private volatile float playbackSpeed = 1.0f;


    /**
     * Effect level last set by setViperAtmosEffectType; quality 7 hands it to effectManager2 and
     * auxEffectManager when they refresh.
     */
    private int currentEffectMode = 0;

    /**
     * 0 plays the full song. 1 comes from a trial URL, while 2 and 3 come from playable codes 3
     * and 4 when a trial URL exists. Any nonzero value limits seekTo and playFrom to the trial
     * window and makes dispatchPlay start the message-0 poll; prepare resets it to 0.
     */
    private int trialModeType = 0;

    /**
     * Read with mFreeQualityFlag as checkPlayable's full-play flag in playFrom.
     */
    private boolean isPreloadEnabled = false;
    /** Skip to the next song when one fails to play (PlayerManager turns it off while it handles errors). */
    private volatile boolean autoNextEnabled = true;

    /**
     * 是否自动播放下一首
     */
    private boolean autoNext = true;

    /**
     * Position changeQuality saved to restart the new quality from. A reading of 0 keeps the
     * earlier value, and prepare clears it unless the load is a quality change.
     */
    private int lastPosition = 0;

    /**
     * True when the song URL in use lists a white-list quality; playNetMusic sets it, and playFrom
     * then lets checkPlayable treat the song as fully playable.
     */
    private boolean mFreeQualityFlag = false;


    /**
     * Magic-sound quality to preload for the next song, set by setPreloadMagicSoundQuality;
     * bindSongUrl also prefetches it for the current song when no priority effect is set.
     */
    private volatile String mNextUrlKey;

    /**
     * Priority magic-sound quality from setMagicSoundEffectPlayFirst; bindSongUrl loads this
     * effect for the current song, and an empty value means plain playback.
     */
    private volatile String currentKey;

    /**
     * Key of the download behind the current stream. The download listener sets it for in-progress
     * states and clears it when the download ends, and stopDownloading stops whatever it names.
     */
    private String activeDownloadKey = "";

    /**
     * From playList. When true, isPreferredFile ranks downloaded files (type 2) above cached ones,
     * and findUsableQualityData keeps the cached quality even on Wi-Fi.
     */
    private boolean downloadQualityFirst = false;
    /**
     * Next-song URL preload request; a newer preload, clearPreloadedData, releaseInternal and
     * release dispose it.
     */
    private Disposable disposable;
    /**
     * Magic-sound URL request for the current song, from bindSongUrl or asyncLoadCurMagicSoundUrl;
     * each new request disposes the previous one.
     */
    private Disposable downloadDisposable;
    /**
     * elapsedRealtime of the last prepared event; play2 zeroes it, and every buffering snapshot
     * carries it.
     */
    private long mLastPlayTime;
    /**
     * Scene value passed to the constructor, returned unchanged by getEqualizerState.
     */
    private int equalizerState;


    /**
     * Holds the VIP refresh started by refreshUserVipInfo; every load, stop and release disposes
     * it, so a late answer cannot reload a song the user left.
     */
    private Disposable fadeDisposable;
    /**
     * enableSeekFadeOut flag: seekTo fades out before it seeks only while this is true, the core
     * effect controller is in use and a song is playing.
     */
    private boolean fadeOnSeek = false;

    /**
     * Magic-sound URL request started by preloadMagicSoundUrl for the next song; a newer preload,
     * releaseInternal and release dispose it.
     */
    private Disposable mSeekDisposable;
    /**
     * Seek target that getCurrentPosition reports while a seek fade runs, so the position bar
     * jumps at once; -1 when no fade seek is pending.
     */
    private int forcedPosition = -1;

    /**
     * Label for the next playback record, saying how the outgoing song ended: playList sets 4,
     * removeFromQueue 5, playByIndex 6, releasePlayer 7, playAtIndex 9, insertPlay 3, next 121,
     * previous 120, autoNext 100, and errors 101 to 103. Because prepare writes the outgoing
     * record, a caller sets it before preparing, and reportBufferingEnd resets it to 0 afterwards.
     */
    protected volatile int ehcCode = 0;


    /**
     * One entry of the status history: index holds the status (1 play, 2 pause, 3 stop), and
     * timeMs holds the elapsedRealtime at which it was recorded.
     */
    private class SongStatus {
        private int index;
        private long timeMs;

        public SongStatus(KGMusicWrapper songUrl, int index, long timeMs) {
            this.index = index;
            this.timeMs = timeMs;
        }

    }

    /**
     * Play, pause and stop events of the current song, guarded by the list itself; traceSongEvent
     * copies and clears it, and reportSongPlayed clears it when the song already has an error
     * record.
     */
    private final List<SongStatus> mStatusHistory = new ArrayList<>();
    /**
     * Set by dispatchCompletion and cleared by cancelPendingPlay and reportBufferingEnd; tells
     * reportBufferingEnd the song played to its end, so it reports the full duration.
     */
    private boolean isResuming = false;
    /**
     * Set by release; afterwards isWrapperStale rejects every async result, and getNextSong,
     * getPreviousSong and preloadNextSong return early.
     */
    private boolean released;
    /**
     * Wall-clock time of the first info type 2, extra 5 event since the last trace; traceSongEvent
     * uses it as the record's start time and resets it.
     */
    private long lastPositionTime = 0;
    /**
     * Guarded by its own lock; traceSongEvent clears it through clearPlayQueue for each record.
     */
    private final List<KGMusicWrapper> mWrapperQueue = new ArrayList<>();
    /**
     * Replay position that pause captures, or that seekTo stores while abortRequested is set;
     * playFrom rebuilds the source at it.
     */
    private long mPendingStartMs;

    /**
     * Written by updatePlayerState from playFrom and read through getPlayerState, which the
     * stream-failure reports include.
     */
    public int playerState;
    private volatile int playRequestType = 1;
    private boolean urlRequesting = false;
    private int retryCount = 0;
    private boolean preloadTriggered;
    private int lastQuality = -1;

    /**
     * The effect controller must match the player, and every isEffectAvailable check relies on
     * that. The EQ and multitrack managers and the three effect managers register with this
     * instance, and the login receiver stays registered until release.
     */
    public NewSongPlayerManager(int initScene, EvmeDorController traceScene) {
        super(initScene);
        equalizerState = initScene;
        mConfig = traceScene;
        // Player type 0 is the CorePlayer, which gets the core effect controller; every other type
        // gets the software controller.
        if (currentPlayer.getPlayerType() == 0) {
            effect = new CoreEffectController((CorePlayer) currentPlayer.getPlayer());
            // Message 2 makes handleMessage run reloadAudioEffect on the handler thread, so saved
            // EQ and effect settings reach the new core player.
            handler.sendEmptyMessage(2);
        } else {
            effect = new SoftEffectController((SoftwarePlayer) currentPlayer.getPlayer());
        }
        // Fading starts off; playNetMusic turns it on for songs that play without a magic sound.
        setPlayerFadeInAndOut(false);

        eqManager = EqManager.getInstance();
        eqManager.register(this);

        mMultiTrackManager = MultiTrackManager.getInstance();
        mMultiTrackManager.init(this);
        effectManager = new SpatialEffectManager(this);
        effectManager2 = new HeadphoneEffectManager(this);
        auxEffectManager = new AuxEffectManager(this);


        // A login change drops the preloaded next-song URL, because buildRequestKey includes the
        // user id; release unregisters this receiver.
        BroadcastUtil.registerLocalReceiver(mLoginReceiver, new IntentFilter("com.zaltatro.ultimatetv.action.login_modified"));

    }

    /**
     * Appends a status stamped with elapsedRealtime, but only once a wrapper has been handed to
     * the player. The debug label maps 3 to Stop, 2 to Pause and every other value to Play.
     */
    private void addSongStatus(int status) {
        if (currentWrapper != null) {
            long currentTime = SystemClock.elapsedRealtime();
            if (KGLog.DEBUG) {
                String statusString = (status == 3 ? "Stop" : (status == 2 ? "Pause" : "Play"));
                KGLog.i(logTag, "addSongStatus: " + status + ", statusString = " + statusString + ", time = " + currentTime + ", currentPlayData.name = " + currentWrapper.getSong().getSongName());
            }
            try {
                synchronized (mStatusHistory) {
                    SongStatus songStatus = new SongStatus(currentWrapper, status, currentTime);
                    mStatusHistory.add(songStatus);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Warms the cache for the next song. A URL preloaded earlier is reused when its request key
     * still matches; otherwise a new one is fetched. preloadMagicSoundUrl returns true when it
     * takes over, meaning the magic-sound file is preloaded instead; otherwise applySongUrl
     * preloads the regular quality file.
     */
    private void preloadSongUrl(KGMusicWrapper wrapper) {

        if (isSongUrlUsable(backupSongUrl, wrapper)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "preloadSongUrl nextSongUrl is ready: " + backupSongUrl);
            }

            if (preloadMagicSoundUrl(wrapper, backupSongUrl, mNextUrlKey)) {
                return;
            }

            applySongUrl(wrapper, backupSongUrl);
            return;
        }

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "preloadSongUrl from net, songId:" + wrapper.getSongId());
        }

        // The fetched URL goes into backupSongUrl with this wrapper's request key, so loadSongUrl
        // can use it when the song becomes current.
        preloadSongUrlFromNet(wrapper, new SongUrlCallback() {
            @Override
            public void onSongUrl(SongUrl songUrl) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "preloadSongUrl onSuc:" + songUrl);
                }
                backupSongUrl = songUrl;
                backupSongUrl.setRequestKey(buildRequestKey(wrapper));

                if (preloadMagicSoundUrl(wrapper, songUrl, mNextUrlKey)) {
                    return;
                }

                applySongUrl(wrapper, songUrl);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (KGLog.DEBUG) {
                    KGLog.e(logTag, "preloadSongUrl onError, errorCode:" + errorCode + " , msg:" + msg);
                }
            }
        });
    }

    /**
     * Forwards buffering news only for the song that is current now; model is the song id the
     * download belongs to. States 1 and 2 report a state change and may start the next-song
     * preload, while state 0 reports a state change only for a negative size, which prepare sends
     * as a reset. Example: prepare's (id, 0, -1) reports state 0 and then a buffering percent of
     * max(-1, 0) = 0.
     */
    private void notifyBufferUpdate(String model, int hasBufferState, int size) {
        if (callback == null) {
            return;
        }
        String songId = getCurSongId();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "notifyBufferUpdate: " + ", songId:" + songId + " , bufferSongId:" + model + " , bufferState:" + hasBufferState + " , bufferPercent:" + size);
        }

        try {
            if (!TextUtils.isEmpty(model) && model.equals(songId)) {
                switch (hasBufferState) {
                    case 1:
                    case 2: {
                        callback.onBufferStateChange(songId, hasBufferState);
                        notifyPreloadNextSong();
                        break;
                    }
                    case 0: {
                        if (size < 0) {
                            callback.onBufferStateChange(songId, hasBufferState);
                        }
                        break;
                    }
                    default:
                }
                callback.onBufferingUpdate(songId, Math.max(size, 0));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals("com.zaltatro.ultimatetv.action.login_modified")) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "ACTION_LOGIN_MODIFIED");
                }
                // Only the next-song URL goes, because its request key holds the old user id; the
                // current song keeps playing.
                clearPreloadedData();
                LoginSyncHelper.onLoginModified();
            }
        }
    };

    /**
     * Reads the first int of param1 in native byte order as a command. Two commands are answered
     * here: one applies param2 through setEffectParams(byte[]), the other returns the player
     * volume as a 4-byte native-order float, or 0.0 without a player. Every other command, and any
     * param1 shorter than 4 bytes or null, is passed on with both arrays, and that reply is
     * returned.
     */
    private byte[] handleDspCommand(byte[] param1, byte[] param2) {
        try {
            if (param1 != null && param1.length >= 4) {
                ByteBuffer buffer = ByteBuffer.wrap(param1).order(ByteOrder.nativeOrder());
                int command = buffer.getInt();
                if (command == 0x61706162) {
                    setEffectParams(param2);
                    return null;
                }
                if (command == 0x6F767067) {
                    float volume = currentPlayer != null ? currentPlayer.getVolume() : 0.0f;
                    ByteBuffer out = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
                    out.putFloat(volume);
                    return out.array();
                }
            }
            return processDolbyData(param1, param2);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Success needs both the success flag and a body; anything else sends the server code and
     * message to onError.
     */
    private void handleMagicSoundResponse(String songId, String magicSoundQuality, MagicUrlCallback callback, Response<MagicSoundUrl> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "getMagicSoundUrl songId:" + songId + "  magicSoundQuality:" + magicSoundQuality + "  response: " + response);
        }

        if (response.isSuccess() && response.getData() != null) {
            if (callback != null) {
                callback.onMagicSoundUrl(response.getData());
            }
        } else {
            if (callback != null) {
                callback.onError(response.getCode(), response.getMsg());
            }
        }
    }

    /**
     * Maps an engine error to a play-error type and an APM reason. true means the error is fully
     * reported here; false means the caller still reports it by its what code. Example: arg1 50
     * lands in default, reports APM reason 2050 (arg1 + 2000) and play-error type 13, and returns
     * true.
     */
    private boolean handlePlayError(int what, int arg1) {
        // A 0/0 error carries no detail and is reported as type 6 with APM reason 1026.
        if (what == 0 && arg1 == 0) {
            reportPlayError(currentWrapper, 6, -1);
            reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1026.getCode(), -100, -100);
            return true;
        }

        // A song without an id failing with 13 gets its own code, 1066, ahead of the generic 13
        // mapping in default.
        if (currentWrapper != null && TextUtils.isEmpty(currentWrapper.getSongId()) && arg1 == 13) {
            reportPlayError(currentWrapper, 1066, arg1);
            reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1066.getCode(), what, arg1);
            return true;
        }
        switch (arg1) {
            // Only reported here while the network is up and nothing has been prepared yet; a
            // ready or prepared source, or no network, leaves it to the caller.
            case 6:
                if (NetworkUtil.isNetworkAvailable(context)) { // 网络是连接状态
                    if (isReady() || prepared) {
                        break;
                    }
                    reportPlayError(currentWrapper, 6, -1);
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1015.getCode(), -100, -100);
                    return true;
                }
                break;
            // These codes return false, so the caller's switch on what reports them instead.
            case 15:
            case 18:
            case 21:
            case 102:
            case 103:
            case 120:
            case 126:
            case 127:
            case 128:
                break;
            // These codes take the error extra from the player instead of arg1 for the APM report.
            case 19:
            case 121:
            case 123:
                reportPlayError(currentWrapper, 19, arg1);
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1017.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                return true;
            case 20:
                SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1019.getCode(), what, arg1);
                break;
            case 32:
                reportPlayError(currentWrapper, 13, arg1);
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1064.getCode(), what, arg1);
                return true;
            case 101:
            case 136:
                reportPlayError(currentWrapper, 23, arg1);
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1305.getCode(), what, arg1);
                return true;
            case 107:
                reportPlayError(currentWrapper, 11, -1);
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1028.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                return true;
            case 115:
                SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1010.getCode(), what, arg1);
                break;
            case 116:
                SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1024.getCode(), what, arg1);
                break;
            case 118:
                SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1013.getCode(), what, arg1);
                break;
            case 129:
                // Reported here only with network and a source that is ready, prepared or paused;
                // otherwise the caller reports it.
                if (NetworkUtil.isNetworkAvailable(context)) { // 网络是连接状态
                    if (isReady() || prepared) {
                        reportPlayError(currentWrapper, 6, -1);
                        reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1027.getCode(), -100, -100);
                        return true;
                    } else if (isPaused()) {
                        reportPlayError(currentWrapper, 6, -1);
                        reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1027.getCode(), -100, -100);
                        return true;
                    }
                }
                break;
            // Listed codes map to specific APM reasons, and any other code becomes arg1 + 2000;
            // all of them are reported as play-error type 13.
            default:
                if (106 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1053.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (119 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1054.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (109 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1055.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (110 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1056.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (13 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1057.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (14 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1058.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (15 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1059.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (16 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1060.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (105 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1061.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (22 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1062.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else if (23 == arg1) {
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1063.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                } else {
                    reportBufferingCount(arg1 + 2000, what, currentPlayer.getPlayer().getErrorExtra());
                }
                reportPlayError(currentWrapper, 13, arg1);
                return true;
        }
        return false;
    }

    /**
     * A failed request reaches the callback as code 0.
     */
    private void handleMagicSoundError(String songId, String magicSoundQuality, MagicUrlCallback callback, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.e(logTag, "getMagicSoundUrl error:" + throwable + "  songId:" + songId + "  magicSoundQuality:" + magicSoundQuality);
        }

        if (callback != null) {
            callback.onError(0, throwable.getLocalizedMessage());
        }
    }

    /**
     * A quality counts as offered only when the supported-quality string contains its tag and the
     * main or the backup URL is set; supportsAq, supportsMq, supportsMtq and isVcqUsable follow
     * the same rule.
     */
    private boolean supportsTq(SongUrl songUrl) {
        return songUrl != null
                && songUrl.getSupportQuality() != null
                && songUrl.getSupportQuality().contains("TQ")
                && (!TextUtils.isEmpty(songUrl.getSongUrlTq())
                || !TextUtils.isEmpty(songUrl.getSongUrlTqBk()));
    }

    /**
     * Failures of the background refresh in requestSongUrl are only logged; the song keeps playing
     * from its record.
     */
    private void onAsyncUrlError(Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "asyncUpdateSongUrl getSongUrl throwable: " + throwable.getLocalizedMessage());
        }
    }

    /**
     * The quality codes used throughout: 0 standard, 1 HQ, 2 SQ, 3 PQ, 4 VQ, 5 MQ, 6 the DolbySq
     * fields, 7 AQ, 8 TQ, 9 MTQ and 10 VCQ, following the SongUrl getters; -2 is the trial URL and
     * -1 asks for the highest. Unknown codes give size 0.
     */
    private long getSongSizeByQuality(SongUrl songUrl, int quality) {
        switch (quality) {
            case 0: {
                return songUrl.getSongSize();
            }
            case 1: {
                return songUrl.getSongSizeHq();
            }
            case 2: {
                return songUrl.getSongSizeSq();
            }
            case 3: {
                return songUrl.getSongSizePq();
            }
            case 4: {
                return songUrl.getSongSizeVq();
            }
            case 5: {
                return songUrl.getSongSizeMq();
            }
            case 6: {
                return songUrl.getSongSizeDolbySq();
            }
            case 7: {
                return songUrl.getSongSizeAq();
            }
            case 8: {
                return songUrl.getSongSizeTq();
            }
            case 9: {
                return songUrl.getSongSizeMtq();
            }
            case 10: {
                return songUrl.getSongSizeVcq();
            }
        }
        return 0;
    }

    /**
     * Stops and destroys a running seek fade, then clears forcedPosition so getCurrentPosition
     * reads the player again; every user transition calls it before it loads another song.
     */
    private void resetSeekFadeOut() {
        if (seekFadeOut != null) {
            KGLog.d(logTag, "resetSeekFadeOut");
            interruptPlayerSeekFadeOut();
            destroyPlayerSeekFadeOut();
        }
        forcedPosition = -1;
    }

    /**
     * Scans every stored file of the song and keeps the best one that the URL still offers a
     * quality for and that has a usable local copy, ranked by isPreferredFile. Returns that
     * quality's URL pair, or null when no stored file qualifies.
     */
    private Pair<Integer, String[]> findPlayableQualityByCache(SongUrl songUrl) {
        Pair<Integer, String[]> bestQuality = null;
        List<KGFile> kgFileList = FileAppDatabase.getInstance().kgFileDao().getBySongId(songUrl.getSongId());
        KGFile bestFile = null;
        if (kgFileList != null && !kgFileList.isEmpty()) {
            for (KGFile kgFile : kgFileList) {
                Pair<Integer, String[]> candidateQuality = findQualityPairByQuality(songUrl, kgFile.getQualityType());
                // isPreferredFile(kgFile, null) is true, so the first file that qualifies becomes
                // the first best.
                if (candidateQuality != null && isPreferredFile(kgFile, bestFile) && isKGFilePlayable(kgFile)) {
                    bestFile = kgFile;
                    bestQuality = candidateQuality;
                }
            }
        }

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "findPlayableQualityByCache songId: " + songUrl.getSongId() + "  quality:" + (bestQuality == null ? "null" : bestQuality.first.toString()) + "  downloadQualityFirst:" + downloadQualityFirst);
        }
        return bestQuality;
    }

    /**
     * A free song playing at any real quality (above -2, the trial URL) leaves trial mode.
     */
    private void resetTryModeIfFree(int quality, KGMusicWrapper wrapper) {
        boolean freeQualityRet = trialModeType != 0 && wrapper.isFreeSong() && quality > -2;
        if (freeQualityRet) {
            trialModeType = 0;
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "resetTryModeFlagWhenCanPlayFreeQuality:" + quality);
            }
        }
    }

    /**
     * Returns true when currentQuality ranks above newQuality. When newQuality is a regular code,
     * a multichannel currentQuality (5, 6 or 7) wins and otherwise the larger code wins, so (4, 2)
     * is true and (2, 4) false. When newQuality is not regular, mMaxQuality ranks first, then 7, 6
     * and 5: with mMaxQuality 6, (6, 7) is true, (7, 6) false and (7, 5) true. Equal codes give
     * false.
     */
    private boolean isHigherQuality(int currentQuality, int newQuality) {
        if (currentQuality == newQuality) {
            return false;
        }

        if (isValidState(newQuality)) {
            if (isActiveState(currentQuality)) {
                return true;
            }
            return currentQuality > newQuality;
        }

        if (this.mMaxQuality == newQuality) {
            return false;
        }
        if (this.mMaxQuality == currentQuality) {
            return true;
        }

        if (this.mMaxQuality != 7 && 7 == newQuality) {
            return false;
        }
        if (7 == currentQuality) {
            return true;
        }

        if (this.mMaxQuality != 6 && 6 == newQuality) {
            return false;
        }
        if (6 == currentQuality) {
            return true;
        }

        if (this.mMaxQuality != 5 && 5 == newQuality) {
            return false;
        }
        if (5 == currentQuality) {
            return true;
        }
        return false;
    }

    /**
     * The 4 bit of failProcess makes playFrom and playNetMusic report the paid-audio error
     * (playable code 4) instead of the VIP one.
     */
    private boolean shouldBuyCanPlay(int failProcess) {
        boolean result = (failProcess & 4) != 0;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "shouldBuyCanPlay failProcess:" + failProcess + "  result:" + result);
        }
        return result;
    }

    /**
     * Sends magic-sound problems as listener events; callers use 2 for a missing permission and 3
     * for every other failure.
     */
    private void notifyMagicSoundWarning(int arg1, String msg) {
        if (KGLog.DEBUG) {
            KGLog.w(logTag, "notifyPlayMagicSoundWarning:" + msg);
        }
        for (PlayerListener playerListener : playerListeners) {
            playerListener.onEvent(arg1, msg);
        }
    }

    private boolean supportsAq(SongUrl songUrl) {
        return songUrl != null
                && songUrl.getSupportQuality() != null
                && songUrl.getSupportQuality().contains("AQ")
                && (!TextUtils.isEmpty(songUrl.getSongUrlAq())
                || !TextUtils.isEmpty(songUrl.getSongUrlAqBk()));
    }

    /**
     * A white-list quality plays in full, so trial mode is cleared.
     */
    private void resetTryModeIfWhiteList(int quality, List<String> whiteListQualities) {
        boolean whiteListQualityRet = trialModeType != 0 && SongInfoHelper.isWhiteListQuality(quality, whiteListQualities);
        if (whiteListQualityRet) {
            trialModeType = 0;
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "resetTryModeFlagWhenCanPlayWhiteListQuality:" + quality);
            }
        }
    }

    /**
     * Values stored in loopMode: MODE_TWO for a local cache stream and MODE_THREE for playLocal; 1
     * is also MODE_SINGLE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }

    /**
     * Tells whether refreshUserVipInfo succeeded. false also covers a refresh skipped because one
     * already succeeded for this manager.
     */
    public interface VipRefreshCallback {
        void onResult2(boolean isSuccess);
    }

    public static final int MSG_PLAY = 2;
    /**
     * dealWithAutoNextOnError sets it to 2 on entry and to 1 once an auto next is scheduled;
     * reportPlayError and traceSongEvent map 3 to 101, 1 to 102 and any other value to 103.
     */
    private volatile int errorHandlingMode = MODE_SINGLE;

    /**
     * Codes 0, 3 and 4 can play; any other code fails with that code's offset error. A full-play
     * flag accepts 3 and 4 at once; without it, 3 (VIP) and 4 (paid) also need a trial URL.
     * Example: code 3 with no trial URL, not long audio, reports "cannot preview" and returns
     * false. Long audio fails silently, so the caller runs its own VIP handling, and
     * notifyErrorCallBack false makes this a pure check.
     */
    private boolean checkPlayable(int playableCode, boolean isTryPlayable, boolean isCanFullPlayable, boolean isLongAudio, boolean notifyErrorCallBack){
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "checkPlayableCode, playableCode: " + playableCode + ", isTryPlayable: " + isTryPlayable + ", isCanFullPlayable: " + isCanFullPlayable + ", isLongAudio: " + isLongAudio + ", notifyErrorCallBack: " + notifyErrorCallBack);
        }
        if (playableCode != 0 && playableCode != 3 && playableCode != 4) {
            //无法播放
            if (notifyErrorCallBack){
                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(playableCode), 0, "该歌曲无权播放");
            }
            return false;
        }
        // White-list, free-listen or free-quality songs play in full whatever the code.
        if (isCanFullPlayable) {
            return true;
        }
        if (playableCode == 3 && !isTryPlayable) {
            if (isLongAudio) {
                return false;
            }
            if (notifyErrorCallBack) {
                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(playableCode), 0, "该VIP歌曲无法试听");
            }
            return false;
        }
        if (playableCode == 4 && !isTryPlayable) {
            if (isLongAudio) {
                return false;
            }
            if (notifyErrorCallBack) {
                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(playableCode), 0, "该付费歌曲无法试听");
            }
            return false;
        }
        return true;
    }

    /**
     * 通知当前播放的音乐播放出错了
     *
     * @param errorCode 错误码
     * @param what 附加错误码
     * @param descTip 错误描述
     */
    private void onPlayError(int errorCode, int what, String descTip) {
        KGLog.d(logTag, "onPlayError:" + errorCode + ", extra: " + what + ", " + descTip);
        // Clears the one-off play flag so a source that is still preparing does not start after
        // the error.
        setOneOffPlayWhenReady(false);
        for (PlayerListener listener : playerListeners) {
            listener.onError(errorCode, what);
            listener.onWarning(errorCode, what, descTip);
        }

        KGMusicWrapper currentWrapper = this.currentWrapper;
        // For long audio, the album's progress is saved with the buffer percent before the song is
        // left.
        if (currentWrapper != null && currentWrapper.getSongInfo() != null && this.currentWrapper.getSongInfo().isLongAudio == 1){
            AlbumPlayReporter.savePlayProgress
                    (this.currentWrapper.getSongInfo().albumId, getBufferPercent());
        }
        // cancelPendingPlay runs before auto next, so a pending long-pause replay cannot revive
        // the failed song.
        cancelPendingPlay();

        dealWithAutoNextOnError(errorCode);
    }

    /**
     * A cached magic URL matches only the same song id and effect quality; an empty quality never
     * matches.
     */
    private boolean isMagicSoundUrlUsable(MagicSoundUrl magicSoundUrl, String songId, String magicSoundQuality) {
        if (magicSoundUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "magicSoundUrlIsUsable magicSoundUrl is null, unusable");
            }
            return false;
        }
        if (TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "magicSoundUrlIsUsable magicSoundQuality is null, unusable");
            }
            return false;
        }
        boolean usable = TextUtils.equals(songId, magicSoundUrl.songId)
                && TextUtils.equals(magicSoundQuality, magicSoundUrl.soundEffectQuality);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "magicSoundUrlIsUsable：" + usable + "  songId:" + songId + "  magicSoundQuality:" + magicSoundQuality);
        }
        return usable;
    }

    /**
     * 请求播放的Url
     */
    private void requestSongUrl(final KGMusicWrapper wrapper) {
        // Background refresh started after a fallback to the local record: the response only
        // updates the stored song details and does not restart playback. Nothing is requested
        // without network.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        mLoadDisposable = SongUrlApi.getSongUrl(wrapper.getSongId(), wrapper.getRequestParam())
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(response -> asyncUpdateSongUrl(wrapper, response), error -> onAsyncUrlError(error));
    }

    /**
     * Sets a single stream's volume on the player directly, bypassing the merge done by the public
     * setStreamVolume.
     */
    private void setStreamVolume(int index, int volume) {
        if (currentPlayer == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "setStreamVolume fail, kgPlayer is null");
            }
            return;
        }
        PlayController.StreamVolume streamVolume = new PlayController.StreamVolume();
        streamVolume.index = index;
        streamVolume.volume = volume;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setStreamVolume index:" + index + "  volume:" + volume);
        }
        currentPlayer.setStreamVolumes(new PlayController.StreamVolume[]{streamVolume});
    }

    /**
     * Set after the first successful VIP refresh and not cleared in this class, so each manager
     * refreshes VIP info at most once; later failures report the VIP error at once.
     */
    private boolean inAuthCheck = false;
    /**
     * 刷新用户VIP信息，成功后从指定位置重新加载当前歌曲
     */
    @SuppressLint("CheckResult")
    private void refreshUserVipInfo(final long position, final VipRefreshCallback
            callback) {
        if (inAuthCheck) { // 不重复检测了
            KGLog.d(logTag, "refreshUserVipInfoAndReloadDataSource userVipInfo is refreshed" );
            if (callback != null) {
                callback.onResult2(false);
            }
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "refreshUserVipInfoAndReloadDataSource do getUserVipInfo:" + position);
        }
        // On success, handleVipInfoResponse drops both cached URLs and reloads the song at
        // position, so the new URL request reflects the refreshed VIP state.
        fadeDisposable = UltimateUserApi.getUserVipInfo()
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> handleVipInfoResponse(position, callback, response)
                , error -> onRefreshVipInfoError(callback,error));
    }

    /**
     * 异步保存歌曲信息与播放链接
     */
    private void updateSongUrl(final KGMusicWrapper newInfo, final SongUrl urlInfo) {
        // A missing wrapper or URL is only logged, so nothing is stored for that play.
        if (newInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "updateSongUrl KGMusicWrapper is empty");
            }
            return;
        }

        if (urlInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "updateSongUrl SongUrl is empty");
            }
            return;
        }

        // The database writes run on the io scheduler, off the thread that delivered the URL.
        KGSchedulers.io().scheduleDirect(()->{
            saveSongUrlInfo(urlInfo, newInfo);
        });
    }

    /**
     * @return 播放结束的位置，试听和整首可能不一样 MagicSoundMode下使用最大值
     */
    private int getPlayEndPosition() {
        // Magic sound has no trial window. Otherwise the end is the trial end minus 1000 ms:
        // tryEndPos 60000 makes the trial poll fade out at 59000. With no song info, 0 makes
        // playFrom and seekTo treat every position as past the end.
        if (isMagicSoundMode()) {
            return Integer.MAX_VALUE;
        }
        if (currentSongInfo != null) {
            return currentSongInfo.getTryEndPos() - 1000;
        }
        return 0;
    }

    /**
     * A network temp song also needs somewhere to write: the SD card or a custom temp directory.
     * Failures report 3002 or 3006 through onPlayError, which also schedules an auto next.
     */
    private boolean checkNetworkAndStorage( boolean isTmpNetSong) {
        // 判断无网络连接，直接报错
        if (!NetworkUtil.isNetworkAvailable(context)) {
            onPlayError(3002, 0, context.getString(ResourceIds.string.no_network));
            return false;
        }
        // 判断SDCard与内部存储可用情况
        if (isTmpNetSong && !SystemUtil.isSDCardAvailable()
                && !CacheDirManager.getInstance().hasCustomTmpDir()) {
            onPlayError(3006, 0, "您已经拨出SD卡, 且内部存储不可用，酷狗音乐暂时无法使用！");
            return false;
        }

        return true;
    }

    private boolean isVip = false;
    /**
     * seekToMillis goes through rePlayCurrent and prepare, so clearing both cached URLs first
     * forces a fresh URL request at the saved position.
     */
    private void handleVipInfoResponse(long position, VipRefreshCallback callback, Response response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "refreshUserVipInfoAndReloadDataSource response:" + response);
        }
        if (response.isSuccess()) {
            inAuthCheck = true;
            currentSongUrl = null;
            backupSongUrl = null;
            seekToMillis(position);
            if (callback != null) {
                callback.onResult2(true);
            }
        } else if (callback != null) {
            callback.onResult2(false);
        }
    }

    /**
     * 按音质类型判断文件是否有可用的本地缓存
     * @param kgFile 待检查的文件
     * @return true=已缓存,false=未缓存
     */
    private boolean isKGFilePlayable(KGFile kgFile) {
        // Qualities 0 to 4, 8 and 10 need only a matching local cache; 5, 6 and 7 also need a
        // downloaded file (type 2). Codes 9, -2 and any unknown code are never taken from storage.
        if (kgFile == null) {
            return false;
        }
        switch (kgFile.getQualityType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 10:
                return FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile);
            case 5:
            case 6:
                break;
            // For 7, the stored extra data must match the output mode: empty when multichannel is
            // supported and the v2 marker otherwise, so a file kept for the other mode is
            // rejected.
            case 7:
                effectManager2.applyEffectMode(currentEffectMode, context);
                if (effectManager2.isSupported() &&
                        !TextUtils.isEmpty(kgFile.getExtraData())) {
                    return false;
                }
                if (!effectManager2.isSupported() &&
                        !EFFECT_COMPAT_MODE.equals(kgFile.getExtraData())) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return (kgFile.getFileType() == 2)
                && FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile);
    }

    /**
     * 比较两个文件的优先级
     * @param current 当前检查的文件
     * @param next 下一个被检查的文件
     * @return true=当前优先级大, false=下一个优先级大
     */
    private boolean isPreferredFile(KGFile current, KGFile next) {
        if (current == null) {
            return false;
        }
        if (next == null) {
            return true;
        }
        // Download-first mode: a downloaded file (type 2) beats a cached one whatever its quality;
        // between two files of the same kind isHigherQuality decides.
        if (downloadQualityFirst) {
            // 本地优先
            if (current.getFileType() == 2) {
                if (next.getFileType() == 2) {
                    return isHigherQuality(current.getQualityType(), next.getQualityType());
                } else {
                    return true;
                }
            } else if (next.getFileType() == 2) {
                return  false;
            } else {
                return  isHigherQuality(current.getQualityType(), next.getQualityType());
            }
        } else {
            // 音质优先
            return  isHigherQuality(current.getQualityType(), next.getQualityType());
        }
    }

    /**
     * Extra-data marker that setRealQualityToPlay writes when quality 7 plays through the stereo
     * fallback; isKGFilePlayable requires it when multichannel output is unsupported.
     */
    private static final String EFFECT_COMPAT_MODE = "v2";

    /**
     * Clones the song's file entry into a quality-0 entry that points at the magic URL and is
     * keyed by song id plus effect quality, so it is cached apart from the plain song. Returns
     * true whenever both inputs are present.
     */
    private boolean preloadMagicSoundKgFile(final KGMusicWrapper kgMusicWrapper, final MagicSoundUrl magicSoundUrl) {
        if (kgMusicWrapper == null) {
            KGLog.w(logTag, "preloadMagicSoundKgFileIfNeed kgMusicWrapper==null");
            return false;
        }
        if (magicSoundUrl == null) {
            KGLog.w(logTag, "preloadMagicSoundKgFileIfNeed magicSoundUrl==null");
            return false;
        }
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "preloadMagicSoundKgFileIfNeed  downloadMusicFile:" + magicSoundUrl.soundEffectQuality+ "  songId:" + magicSoundUrl.songId);
        }
        KGFile downloadMusicFile = kgMusicWrapper.getKGFile().cloneNew();
        downloadMusicFile.setQualityType(0);
        downloadMusicFile.setFileUrl(magicSoundUrl.url);
        downloadMusicFile.setFileUrlBk("");
        downloadMusicFile.setFileKey(FileCacheManager2.getInstance().buildFileKeyWithName(magicSoundUrl.songId, magicSoundUrl.soundEffectQuality, 0,true));
        downloadMusicFile.setFilePath("");
        downloadMusicFile.setSongId(magicSoundUrl.songId);
        FileCacheManager2.getInstance().preloadMusicFileIfNeed(downloadMusicFile, magicSoundUrl.soundEffectQuality);
        return true;
    }

    /**
     * Returns true when the magic sound takes over the next-song preload and false when the caller
     * should preload the plain quality. false comes from no requested effect, no matching effect
     * info, playable 1 (unsupported) or 2 (no permission), or a cached URL that cannot play.
     */
    private boolean preloadMagicSoundUrl(final KGMusicWrapper kgMusicWrapper, SongUrl fullSongUrl, final String magicSoundQuality) {
        final String songId = kgMusicWrapper.getSongId();
        if (TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "preloadMagicSoundUrlIfNeed  magicSoundQuality is empty, no need preload, songId:" + songId);
            }
            return false;
        }
        List<SongInfo.MagicSoundInfo> magicSoundInfoList = fullSongUrl.getMagicSoundInfoList();
        if (magicSoundInfoList == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadMagicSoundUrlIfNeed fail, magicSoundInfoList is null, magicSoundQuality:" + magicSoundQuality + "  songId:" + songId);
            }
            return false;
        }
        SongInfo.MagicSoundInfo matchedMagicSoundInfo = null;
        for (SongInfo.MagicSoundInfo magicSoundInfo : magicSoundInfoList) {
            if (magicSoundQuality.equals(magicSoundInfo.soundQuality)) {
                matchedMagicSoundInfo = magicSoundInfo;
                break;
            }
        }
        if (matchedMagicSoundInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadMagicSoundUrlIfNeed fail, magicSoundInfoList is empty, magicSoundQuality:" + magicSoundQuality + "  songId:" + songId);
            }
            return false;
        }
        int playable = matchedMagicSoundInfo.playable;
        if (playable == 1) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadMagicSoundUrlIfNeed fail, magicSound not support, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            return false;
        }
        if (playable == 2) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadMagicSoundUrlIfNeed fail, no permission to play this magicSound, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            return false;
        }

        final SongUrl songUrl = fullSongUrl;

        if (isMagicSoundUrlUsable(backupMagicSoundUrl, songId, magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "preloadMagicSoundUrlIfNeed from cache, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            // A cached but unplayable URL returns false, so the caller preloads the plain quality.
            if (isMagicUrlValid(backupMagicSoundUrl)) {
                return preloadMagicSoundKgFile(kgMusicWrapper, backupMagicSoundUrl);
            }
            return false;
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "preloadMagicSoundUrlIfNeed from net, magicSoundQuality:" + magicSoundQuality + " songId:" + songId);
            }
            // Only one next-song magic request is kept; a newer preload cancels the older.
            RxUtil.dispose(mSeekDisposable);
            mSeekDisposable = getMagicSoundUrl(songId, magicSoundQuality, new MagicUrlCallback() {
                @Override
                public void onMagicSoundUrl(MagicSoundUrl data) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "preloadMagicSoundUrlIfNeed onSuc:" + data);
                    }
                    // The response is stamped with the song and effect it was requested for, which
                    // isMagicSoundUrlUsable compares when the song starts.
                    NewSongPlayerManager.this.backupMagicSoundUrl = data;
                    NewSongPlayerManager.this.backupMagicSoundUrl.songId = songId;
                    NewSongPlayerManager.this.backupMagicSoundUrl.soundEffectQuality = magicSoundQuality;

                    // When the URL cannot play, the callback preloads the plain file itself,
                    // because the method already returned true to its caller.
                    if (isMagicUrlValid(data)) {
                        preloadMagicSoundKgFile(kgMusicWrapper, data);
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "preloadMagicSoundUrlIfNeed  magicSoundUrl can not play, magicSoundUrl:" + data + "  songId:" + songId);
                        }
                        applySongUrl(kgMusicWrapper, songUrl);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed request leaves the next song without any preloaded file; the plain
                    // preload is not tried here.
                    if (KGLog.DEBUG) {
                        KGLog.e(logTag, "preloadMagicSoundUrlIfNeed onError:" + code + "  " + msg);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Debounced: each call replaces a pending message 3, so several buffer-complete events within
     * 100 ms preload once. Nothing happens unless setPreloadNextSong(true) was called.
     */
    private void notifyPreloadNextSong() {
        if (!isPreloadNextSong()) return;
        KGLog.d(logTag, "notifyPreloadNextSong");
        if (handler != null) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 100L);
        }
    }

    /**
     * The callback hears first, then a local broadcast carries the same song info to other
     * components.
     */
    private void notifySongInfoModified(SongInfo songInfo) {
        if (callback != null) {
            callback.onPlaySongInfoModify(songInfo);
        }
        Intent intent = new Intent("com.zaltatro.ultimatetv.action.play_song_info_modified");
        intent.putExtra("songInfo", songInfo);
        BroadcastUtil.sendLocalBroadcast(intent);
    }

    /**
     * Runs on io. Upserts the song description, looked up by song id and the user's VIP state,
     * then, unless the wrapper is excluded from history, upserts the recent-song row and records
     * the play for sync.
     */
    private void saveSongUrlInfo(SongUrl urlInfo, KGMusicWrapper wrapper) {
        SongDescInfo songDescInfo = new SongDescInfo(urlInfo);
        songDescInfo.supplyInfo(wrapper.getSongInfo());
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "updateSongUrl songDescInfo: " + songDescInfo);
        }
        DataInitializer.getInstance().recordSongDesc(songDescInfo);
        if(AccAppDatabase.getInstance().getSongDescDao().getBySongIdAndVip(wrapper.getSongId(),
                UserManager.getInstance().isVipForSong()) != null) {
            AccAppDatabase.getInstance().getSongDescDao().update(songDescInfo);
        } else {
             AccAppDatabase.getInstance().getSongDescDao().insert(songDescInfo);
        }
        if(!wrapper.isExcludedFromHistory()) {
            RecentSong oldLocalSong = HistoryAppDatabase.getInstance().songDao().getSong(wrapper.getSongId());
            RecentSong localSong = songDescInfo.toRecentSong();
            // The recent song keeps a local path only when the file exists.
            String songPath = wrapper.getSongInfo().getLocalFilePath();
            if (FileUtil.isFileExist(songPath)) {
                localSong.setLocalFilePath(songPath);
            }
            // A response for another song id is logged and skipped; an existing row keeps its row
            // id so the update replaces it.
            if (!TextUtils.isEmpty(localSong.getSongId()) && wrapper.getSongId().equals(localSong.getSongId())) {
                if (oldLocalSong != null) {
                    localSong.setId(oldLocalSong.getId());
                    HistoryAppDatabase.getInstance().songDao()
                            .update(localSong);
                } else {
                    HistoryAppDatabase.getInstance().songDao()
                            .insert(localSong);
                }
                RecentSyncManager.getInstance().recordPlay(RecentSongLocal.fromRecentSong(localSong));
            } else {
                KGLog.e(logTag, "info not match,return");
            }
        }
    }

    /**
     * Fetches the current song's URL for a magic effect in the background without touching
     * playback, so a later switch to that effect finds it in magicSoundUrl. It applies the same
     * eligibility checks as preloadMagicSoundUrl and keeps a cached match.
     */
    private void asyncLoadCurMagicSoundUrl(SongUrl curSongUrl, final String magicSoundQuality) {
        final String songId = curSongUrl.getSongId();
        if (TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, magicSoundQuality is empty, songId:" + songId);
            }
            return;
        }
        List<SongInfo.MagicSoundInfo> magicSoundInfoList = curSongUrl.getMagicSoundInfoList();
        if (magicSoundInfoList == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, magicSoundInfoList is null, magicSoundQuality:" + magicSoundQuality + "  songId:" + songId);
            }
            return;
        }
        SongInfo.MagicSoundInfo matchedMagicSoundInfo = null;
        for (SongInfo.MagicSoundInfo magicSoundInfo : magicSoundInfoList) {
            if (magicSoundQuality.equals(magicSoundInfo.soundQuality)) {
                matchedMagicSoundInfo = magicSoundInfo;
                break;
            }
        }
        if (matchedMagicSoundInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, magicSoundInfoList is empty, magicSoundQuality:" + magicSoundQuality + "  songId:" + songId);
            }
            return;
        }
        int playable = matchedMagicSoundInfo.playable;
        if (playable == 1) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, magicSound not support, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            return;
        }
        if (playable == 2) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, no permission to play this magicSound, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            return;
        }

        if (isMagicSoundUrlUsable(magicSoundUrl, songId, magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl has cache, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "asyncLoadCurMagicSoundUrl:" + magicSoundQuality + " songId:" + songId);
            }
            // The old URL is cleared first, so a failed request cannot leave a stale match behind.
            magicSoundUrl = null;
            RxUtil.dispose(downloadDisposable);
            downloadDisposable = getMagicSoundUrl(songId, magicSoundQuality, new MagicUrlCallback() {
                @Override
                public void onMagicSoundUrl(MagicSoundUrl data) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "asyncLoadCurMagicSoundUrl onSuc:" + data);
                    }
                    if (data != null) {
                        data.songId = songId;
                        data.soundEffectQuality = magicSoundQuality;
                        magicSoundUrl = data;
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (KGLog.DEBUG) {
                        KGLog.e(logTag, "asyncLoadCurMagicSoundUrl onError:" + code + "  " + msg);
                    }
                }
            });
        }
    }

    /**
     * Reloads the playing song at its present quality through playAtIndex, and changeQuality keeps
     * the position; a paused song is left alone.
     */
    private void syncPlayPosition() {
        if (isPlaying()) {
            playAtIndex(getPlayQuality());
        }
    }

    /**
     * Holds the sound effect that processQualityAndSoundEffect saved before a high quality closed
     * it, -1 when none; openSoundEffect and isQualitySupported overwrite it.
     */
    private int bufferingState = -1;

    /**
     * 请求播放链接出错，当前歌曲未变化时上报错误
     */
    private synchronized void onLoadSongUrlError(KGMusicWrapper newPlaySong, int what, String descTip) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "onLoadSongUrlError");
        }
        // A response for a song the user already left is dropped, so it cannot fail or skip the
        // new one.
        if (isWrapperStale(newPlaySong)) {
            return;
        }
        onPlayError(3005, what, "请求url出错: "+descTip );
    }

    /**
     * Compares identity with the base class's currentSong, so async results that arrive after a
     * switch or after release are ignored.
     */
    private boolean isWrapperStale(KGMusicWrapper wrapper) {
        // 已释放
        if (released) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "playNetMusic released return");
            }
            return true;
        }

        if (wrapper != currentSong) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "当前歌曲已经发生变化");
            }
            return true;
        }

        return false;
    }

    /**
     * Reloads the song so a changed priority magic sound takes effect; a quality of -2 (trial) or
     * -1 (highest) is replaced by the default, so the reload asks for a concrete quality.
     */
    private void changeQualityOnMagicSoundChange() {
        int currentQuality = getPlayQuality();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "changeQualityWhenMagicSoundEffectChange:" + currentQuality);
        }
        playAtIndex(currentQuality == -2 || currentQuality == -1 ? getDefaultQuality() : currentQuality);
    }
    /**
     * Counts info type 2, extra 5 events since the last trace; traceSongEvent stores it in the
     * record and resets it.
     */
    private int mRetryCount = 0;

    /**
     * Tells the caller that bindSongUrl has settled the magic-sound part, successfully or not;
     * playback continues from onFinish either way.
     */
    public interface FinishCallback {
        void onFinish();
    }

    private AuxEffectManager auxEffectManager;

    /**
     * Network path of prepare. A cached URL whose request key matches is reused, the current one
     * first and then the next-song preload; otherwise a fresh request is made, signed for
     * device-connect songs when auth is on.
     */
    private void loadSongUrl(KGMusicWrapper wrapper, long playPos) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "loadSongUrl, startMs: " + playPos);
        }
        SongUrl cachedUrl = null;
        if (isSongUrlUsable(currentSongUrl, wrapper)) {
            cachedUrl = currentSongUrl;
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadSongUrl curSongUrl from cache:" + cachedUrl);
            }
        } else if (isSongUrlUsable(backupSongUrl, wrapper)) {
            cachedUrl = backupSongUrl;
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadSongUrl nextSongUrl from cache:" + cachedUrl);
            }
        }
        // Requests of the previous song (URL, magic sound and VIP refresh) are cancelled, so only
        // this load can start playback.
        RxUtil.dispose(mLoadDisposable);
        RxUtil.dispose(downloadDisposable);
        RxUtil.dispose(fadeDisposable);
        wrapper.setPlayUrlInfo(null);
        if (cachedUrl != null) {
            currentSongUrl = cachedUrl;
            // mCurrentSongId takes the request API of the URL used, read by getPlayingTag.
            mCurrentSongId = currentSongUrl.getRequestApi();
            wrapper.setTrial(isTrialUrl(currentSongUrl));
            bindSongUrl(wrapper, currentSongUrl, currentKey, new FinishCallback() {
                private void playFromCache(KGMusicWrapper wrapper, long playPos) {
                    playNetMusic(wrapper, currentSongUrl, playPos, 0);
                    updateSongUrl(wrapper, currentSongUrl);
                }

                @Override
                public void onFinish() {
                    // The cached path also hops to io, so playNetMusic and the database writes run
                    // off the caller's thread as they do on the network path.
                    KGSchedulers.io().scheduleDirect(() -> {
                        playFromCache(wrapper, playPos);
                    });

                }
            });
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadSongUrl from net: " + wrapper.getSongId());
            }
            // Fast-when-cached mode: with a stored description of the song, a slow or missing
            // network falls back to the local record.
            boolean needLoop = PreferenceStore.getInstance().isSongFastWhenCached()
                    && DataInitializer.getInstance().contains(wrapper.getSongId());
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadSongUrl from net, looselyMode: " + needLoop);
            }
            // Without network the stored record plays when that mode applies; otherwise the load
            // fails with code 1.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                mConfig.onNetworkUnavailable();
                if (needLoop) {
                    playFromLocalRecord(wrapper, playPos);
                } else {
                    onLoadSongUrlError(wrapper, 1, "Network is unavailable.");
                }
                return;
            }

            Observable<Response<SongUrl>> request;
            if (wrapper.isFromDeviceConnect() && DeviceConnectAuthManager.getInstance().enableAuth()) {
                request = SongUrlApi.getSignedSongUrl(wrapper.getSongId());
            } else {
                request = SongUrlApi.getSongUrl(wrapper.getSongId(), wrapper.getRequestParam());
            }
            if (needLoop) {
                // With a record to fall back on, the request gets a 3 s timeout so playback starts
                // quickly.
                request = request.timeout(3000, TimeUnit.MILLISECONDS);
            }
            // Subscription tells the trace controller that loading began; the response and the
            // failure both arrive on io.
            mLoadDisposable = request
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(KGSchedulers.io())
                    .doOnSubscribe(disposable -> ensureFileDownloaded(wrapper, disposable))
                    .subscribe(response -> onSongUrlResponse(wrapper, playPos, response),
                            error -> onSongUrlFailure(wrapper, needLoop, playPos, error));
        }
    }




    /**
     * Empties mWrapperQueue under its lock; the playback queue itself is untouched.
     */
    private void clearPlayQueue() {
        synchronized (mWrapperQueue) {
            mWrapperQueue.clear();
        }
    }

    /**
     * Builds and prepares the source for a local file. Engine-format files open as a stream
     * through the file cache, a purely local one for car VIP users; other paths play directly.
     */
    private synchronized void playLocal(KGMusicWrapper wrapper, long currentTime, long startTime) {
        SongPlayApmMonitor.getInstance().onCreateDataSource(wrapper);
        currentWrapper = wrapper;
        SongPlayApmMonitor.getInstance().setSongState(1L);
        final KGFile wrapperFile = wrapper.getKGFile();
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "playLocal, wrapper file: " + wrapperFile + ", path: " + wrapperFile.getFilePath());
        }
        // Quality sets output hints on the AudioTypeInfo: 3 changes play format and sample rate, 7
        // multichannel unless in stereo mode, 8 the natural-sound format, 5 multichannel.
        AudioTypeInfo audioTypeInfo = new AudioTypeInfo(1, getSpeedRange());
        int songQuality = wrapper.getSongQuality();
        if (songQuality == 3) {
            audioTypeInfo.setPlayFormat(1);
            audioTypeInfo.samplerate = -1000;
        }
        if (songQuality == 7) {
            if (!wrapper.isStereoMode()) {
                audioTypeInfo.channels = -1000;
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "蝰蛇全景声->多声道输出");
                }
            } else {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "蝰蛇全景声->立体声输出");
                }
            }
        }
        if (songQuality == 8) {
            boolean mastertapeQuality = audioTypeInfo.setPlayFormat(0) && audioTypeInfo.setViperNaturalSoundEnable(true);
            if (KGLog.DEBUG) {
                KGLog.dF(logTag, "open mastertape quality success: [%b]", mastertapeQuality);
            }
        }
        if (songQuality == 5) {
            audioTypeInfo.channels = -1000;
        }
        // Quality 6 switches its special player mode on, and every other quality switches it off,
        // so it never carries over from the previous song.
        if (songQuality == 6) {
            enableDolbyPlayer(true);
        } else {
            enableDolbyPlayer(false);
        }
        // currentTime is the start and startTime the end position, as callers pass them.
        LongAudioViewModel.Builder mediaSourceBuilder = new LongAudioViewModel.Builder()
                .setStartPos(currentTime).setEndPos(startTime).setAudioTypeInfo(audioTypeInfo);
        String filePath = wrapper.getKGMusic().getLocalFilePath();
        if (EngineFileUtil.isEngineFile(filePath)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "playLocal use engine:" + filePath);
            }
            StreamResult result;
            // A purely local stream is complete at once, so buffering is reported finished at 100.
            if (UserManager.getInstance().isCarVip()) {
                result = FileCacheManager2.getInstance().makeLocalStream(filePath);
                notifyBufferUpdate(wrapper.getSongId(), 1, 100);
            } else {
                result = FileCacheManager2.getInstance().getMusicStream(wrapper, createDownloadListener(wrapperFile.getSongId()));
            }
            if (result == null || !result.isValid()) {
                onPlayError(3008, 1, "make stream fail");
                return;
            }

            // A stream still fed by a download needs network and storage.
            if (!result.isLocalStream() && !checkNetworkAndStorage(true)) {
                return;
            }

            // A stream object can be valid while its native pointer is not; that case reports 3008
            // and a stream-failure APM code.
            if (!result.isStreamValid()) {
                KGLog.d(logTag, "playLocal-MakeNetStreamPtrInvalid");
                onPlayError(3008, 2, "make stream invalid");
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1003.getCode(), -100, getPlayerState());
                return;
            }
            SongPlayApmMonitor.getInstance().setSongState(1L);
            SongPlayApmMonitor.getInstance().setPlayUrl(result.getPath());
            playStream.replaceStream(result.getStreamPtr());
            playStream.setUrl(wrapperFile.getFileKey());
            playStream.setFlag(result.isLocalStream());

            mediaSourceBuilder.setStream(playStream);
            FileCacheManager.getInstance().notifyReadFile(wrapperFile.getFilePath());
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "playLocal use system:" + filePath);
            }
            mediaSourceBuilder.setPath(filePath);
            FileCacheManager.getInstance().notifyReadFile(filePath);
        }
        // MODE_THREE and play type 1 mark a local-file source for getCurPlayerMode and the trace
        // controller.
        loopMode = PlayMode.MODE_THREE;
        mConfig.setPlayType(1);
        mConfig.onStartPrepare();
        setMediaSource(mediaSourceBuilder.build());
        prepareAsync();
    }

    /**
     * Maps the wrapper's quality to what multichannel allows. While it is on, a user choice of 6
     * or -1 becomes 6 when both the URL and the device support it, and a choice of 5, or -1 with
     * an MQ URL, becomes 5. With it off, 5 and 6 fall back to the default, and -1 always resolves.
     * Example: multichannel on, -1 chosen, no 6 source but MQ offered, gives 5.
     */
    private int processQuality(KGMusicWrapper wrapper, SongUrl songUrl) {
        int qualityType = wrapper.getSongQuality();
        boolean canPlayDolby = hasDolbySource(songUrl) & DolbyDeviceUtil.canPlayDolby();
        boolean hasMq = supportsMq(songUrl);
        int userSelQuality = wrapper.getUserSelQuality();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "processQuality, before wrapper.getSongQuality:" + qualityType + ",wrapper.getUserSelQuality:" + userSelQuality);
        }
        if (enableMultiChannel && canPlayDolby && (userSelQuality == 6 || userSelQuality == -1)) {
            qualityType = 6;
        } else if (enableMultiChannel && (userSelQuality == 5
                || (userSelQuality == -1 && hasMq))) {
            qualityType = 5;
        } else {
            if (qualityType == 5 || qualityType == 6) {
                qualityType = enableMultiChannel ? qualityType : getDefaultQuality();
            } else if (qualityType == -1) {
                //最高音质，先试杜比，再试 MQ
                if (enableMultiChannel) {
                    if (canPlayDolby) {
                        qualityType = 6;
                    } else if (hasMq) {
                        qualityType = 5;
                    } else {
                        qualityType = getDefaultQuality();
                    }
                } else {
                    qualityType = getDefaultQuality();
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "processQuality, after handle multichannel qualityType:" + qualityType);
        }
        return qualityType;
    }

    /**
     * The callback hears first; the broadcast carries the current KGMusic when there is one.
     */
    private void notifyPlayQueueModified() {
        if (callback != null) {
            callback.onPlayQueueModify();
        }
        Intent intent = new Intent("com.zaltatro.ultimatetv.action.play_queue_modified");
        KGMusicWrapper curWrapper = getCurrentMusic();
        if (curWrapper != null) {
            intent.putExtra("kgmusic", (Parcelable) curWrapper.getKGMusic());
        }
        BroadcastUtil.sendLocalBroadcast(intent);
    }

    /**
     * Only the next-song URL and its request are dropped; the magic URLs and the current URL stay.
     */
    private void clearPreloadedData() {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "clearPreloadedData");
        }
        RxUtil.dispose(disposable);
        backupSongUrl = null;
    }

    /**
     * Chooses a multichannel quality: mMaxQuality first, then 7, 6 and 5, skipping the one already
     * tried. Example: mMaxQuality 6 on a URL offering only MQ, where 6 fails, 7 fails, 6 is
     * skipped and 5 is returned. Null when none of the three is offered.
     */
    private Pair<Integer, String[]> selectAvailableQuality(SongUrl urlPayload) {
        // 首选配置的品质
        int configured = mMaxQuality;
        switch (configured) {
            case 5:
                if (supportsMq(urlPayload)) {
                    return new Pair<>(5, new String[]{
                            urlPayload.getSongUrlMq(), urlPayload.getSongUrlMqBk()
                    });
                }
                break;
            case 6:
                if (canPlayDolbySq(urlPayload)) {
                    return new Pair<>(6, new String[]{
                            urlPayload.getSongUrlDolbySq(), urlPayload.getSongUrlDolbySqBk()
                    });
                }
                break;
            case 7:
                if (supportsAq(urlPayload)) {
                    return new Pair<>(7, new String[]{
                            urlPayload.getSongUrlAq(), urlPayload.getSongUrlAqBk()
                    });
                }
                break;
            default:
                break;
        }

        if (mMaxQuality != 7 && supportsAq(urlPayload)) {
            return new Pair<>(7, new String[]{
                    urlPayload.getSongUrlAq(), urlPayload.getSongUrlAqBk()
            });
        }
        if (mMaxQuality != 6 && canPlayDolbySq(urlPayload)) {
            return new Pair<>(6, new String[]{
                    urlPayload.getSongUrlDolbySq(), urlPayload.getSongUrlDolbySqBk()
            });
        }
        if (mMaxQuality != 5 && supportsMq(urlPayload)) {
            return new Pair<>(5, new String[]{
                    urlPayload.getSongUrlMq(), urlPayload.getSongUrlMqBk()
            });
        }

        return null;
    }

    /**
     * Fills a missing file duration from the player once playback starts; a known duration is
     * kept.
     */
    private void updateDuration() {
        if (currentWrapper != null
                && currentWrapper.getKGMusic() != null) {
            if (currentWrapper.getDuration() <= 0) {
                currentWrapper.getKGFile().setDuration(getDuration());
            }
        }
    }

    /**
     * Last step of the network path and of rePlay. It ignores a stale wrapper and fails with 3005
     * when both URLs are empty. useCache streams through the file cache; otherwise the http URLs
     * are read directly with caching off.
     */
    private synchronized void play2(KGMusicWrapper wrapper, long currentTime, long startTime, boolean useCache) {
        final KGFile wrapperFile = wrapper.getKGFile();
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "play, wrapper file: " + wrapperFile + ", isCache: " + useCache);
        }
        if (wrapper != currentSong || wrapperFile == null) {
            return;
        }
        if (TextUtils.isEmpty(wrapperFile.getFileUrl()) && TextUtils.isEmpty(wrapperFile.getFileUrlBk())) {
            KGLog.d(logTag, "play, fileUrl isEmpty");
            onPlayError(3005, 3, "Song url invalid");
            return;
        }
        SongPlayApmMonitor.getInstance().onCreateDataSource(wrapper);
        currentWrapper = wrapper;

        mLastPlayTime = 0;
        AudioTypeInfo audioTypeInfo = new AudioTypeInfo(1, getSpeedRange());
        boolean magicSound = wrapper.isMagicSoundMode();
        // Multitrack and magic-sound songs use audio type 15; magic sound also replaces the file
        // URLs with its play URL. Other qualities get the same output hints as playLocal.
        if (MultiTrackUtils.isCanPlayMultiTrack(wrapper)) {
            audioTypeInfo.audioType = 15;
        } else if (magicSound) {
            audioTypeInfo.audioType = 15;
            wrapperFile.setFileUrl(wrapper.getMagicSoundData().playUrl);
            wrapperFile.setFileUrlBk("");
        } else {
            int songQuality = wrapper.getSongQuality();
            if (songQuality == 3) {
                audioTypeInfo.setPlayFormat(1);
                audioTypeInfo.samplerate = -1000;
            }
            if (songQuality == 8) {
                boolean mastertapeQuality = audioTypeInfo.setPlayFormat(0) && audioTypeInfo.setViperNaturalSoundEnable(true);
                if (KGLog.DEBUG) {
                    KGLog.dF(logTag, "open mastertape quality success: [%b]", mastertapeQuality);
                }
            }
            if (songQuality == 7) {
                if (!wrapper.isStereoMode()) {
                    audioTypeInfo.channels = -1000;
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "蝰蛇全景声->多声道输出");
                    }
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "蝰蛇全景声->立体声输出");
                    }
                }
            }
            if (songQuality == 5) {
                audioTypeInfo.channels = -1000;
            }
            if (songQuality == 6) {
                enableDolbyPlayer(true);
            } else {
                enableDolbyPlayer(false);
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "enableMultiChannel: " + enableMultiChannel + ", isMagicSoundMode: " + magicSound);
        }
        LongAudioViewModel.Builder mediaSourceBuilder = new LongAudioViewModel.Builder();
        mediaSourceBuilder.setStartPos(currentTime).setEndPos(startTime).setAudioTypeInfo(audioTypeInfo);
        if (useCache) {
            // The downloaded path is taken off the file entry while the stream is built and
            // restored right after; only a car VIP with an engine-format download streams the
            // local file directly.
            String tempFilePath = null;
            if (wrapper.isDownloaded()) {
                tempFilePath = wrapper.getKGFile().getFilePath();
                wrapper.getKGFile().setFilePath(null);
            }
            StreamResult result;
            if (wrapper.isDownloaded()
                    && EngineFileUtil.isEngineFile(tempFilePath)
                    && UserManager.getInstance().isCarVip()) {
                result = FileCacheManager2.getInstance().makeLocalStream(tempFilePath);
                notifyBufferUpdate(wrapper.getKGFile().getSongId(), 1, 100);
            } else {
                result = FileCacheManager2.getInstance().getMusicStream(wrapper, createDownloadListener(wrapper.getKGFile().getSongId()));
            }

            if (wrapper.isDownloaded()) {
                wrapper.getKGFile().setFilePath(tempFilePath);
            }
            // A null or invalid result reports 3008 and stops here, before any network check.
            if (result == null || !result.isValid()) {
                onPlayError(3008, 3, "make stream fail");
                return;
            }

            if (!result.isLocalStream() && !checkNetworkAndStorage(true)) {
                return;
            }

            if (!result.isStreamValid()) {
                KGLog.d(logTag, "playNetMusic-MakeNetStreamPtrInvalid");
                onPlayError(3008, 4, "make stream invalid");
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1003.getCode(), -100, getPlayerState());
                return;
            }
            KGLog.d(logTag, "playNetMusic-StreamValid, isLocalStream: " + result.isLocalStream());

            CheckCacheFileUtil.getMusicInfo(wrapper, result.isLocalStream());
            // A local cache stream marks song state 1 and MODE_TWO, a network-backed one state 3
            // and MODE_SINGLE; play type 4 marks the cache path either way.
            if (result.isLocalStream()) {
                SongPlayApmMonitor.getInstance().setSongState(1L);
                SongPlayApmMonitor.getInstance().setPlayUrl(result.getPath());
                loopMode = PlayMode.MODE_TWO;
            } else {
                SongPlayApmMonitor.getInstance().setSongState(3L);
                loopMode = MODE_SINGLE;
            }
            mConfig.setPlayType(4);
            playStream.replaceStream(result.getStreamPtr());
            playStream.setUrl(wrapperFile.getFileKey());
            playStream.setFlag(result.isLocalStream());

            mediaSourceBuilder.setStream(playStream);
            FileCacheManager.getInstance().notifyReadFile(result.getPath());
        } else {
            List<String> urls = new ArrayList<>();
            String fileUrl = wrapperFile.getFileUrl();
            // Only http URLs are used; with none left, or without network, nothing is prepared,
            // and checkNetworkAndStorage reports the network case.
            if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("http"))
                urls.add(fileUrl);

            String fileUrlBk = wrapperFile.getFileUrlBk();
            if (!TextUtils.isEmpty(fileUrlBk) && fileUrlBk.startsWith("http"))
                urls.add(fileUrlBk);

            if (urls.isEmpty() || !checkNetworkAndStorage(false)) {
                return;
            }

            DataSpec dataSpec = new DataSpec.Builder()
                    .setUrls(urls.toArray(new String[0]))
                    .setMode(1)
                    .setCacheable(false)
                    .build();
            KGOkHttpDataSource httpDataSource = new KGOkHttpDataSource();
            mediaSourceBuilder.setDataSource(new KGHttpDataSource(httpDataSource, dataSpec));
            KGLog.d(logTag, "playNetMusicByUrl, fileUrl: " + fileUrl);
            loopMode = MODE_SINGLE;
            mConfig.setPlayType(3);
        }

        // The APM monitor records the wrapper's play URL whichever branch ran.
        SongPlayApmMonitor.getInstance().setPlayUrl(wrapper.getPlayUrl());
        setMediaSource(mediaSourceBuilder.build());
        mConfig.setMagicSound(wrapper.isMagicSoundMode() ? 1 : 0);
        mConfig.onStartPrepare();
        prepareAsync();
    }


    /**
     * Key format songId_userId_signed_freeToken. For example, song "123" played logged out without
     * device-connect auth and with no free token gives "123__false_". The key changes whenever the
     * user, the signing mode or the free token changes.
     */
    private String buildRequestKey(KGMusicWrapper wrapper) {
        String songId = wrapper.getSongId();
        User loginUser = UserManager.getInstance().getLoginUser();
        String userId = loginUser != null ? loginUser.getUserId() : "";
        String signed = String.valueOf(wrapper.isFromDeviceConnect() && DeviceConnectAuthManager.getInstance().enableAuth());
        String albumId = wrapper.getRequestParam() != null ? wrapper.getRequestParam() : "";
        return (songId + '_' + userId + '_' + signed + '_' + albumId);
    }

    /**
     * A missing body counts as an error. On success the URL becomes currentSongUrl with this
     * wrapper's request key, the trial flag is set, and bindSongUrl settles any magic sound before
     * playNetMusic runs and the details are saved.
     */
    private void onSongUrlResponse(KGMusicWrapper wrapper, long playPos, Response<SongUrl> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "loadSongUrl\u3000getSongUrl, response: " + response);
        }
        mConfig.onSongUrlLoaded(wrapper.getKGMusic(), false);
        if (!response.isSuccess() || response.getData() == null) {
            onLoadSongUrlError(wrapper, response.getCode(), response.getMsg());
        } else {
            SongUrl songUrl = response.getData();
            mCurrentSongId = songUrl.getRequestApi();
            currentSongUrl = songUrl;
            currentSongUrl.setRequestKey(buildRequestKey(wrapper));
            wrapper.setTrial(isTrialUrl(currentSongUrl));
            bindSongUrl(wrapper, songUrl, currentKey, new FinishCallback() {
                @Override
                public void onFinish() {
                    playNetMusic(wrapper, songUrl, playPos, 0);
                    updateSongUrl(wrapper, songUrl);
                }
            });
        }
    }

    /**
     * Same code mapping as getSongSizeByQuality; unknown codes give an empty hash.
     */
    private String getSongHash(SongUrl songUrl, int qualityType) {
        switch (qualityType) {
            case 0:
                return songUrl.getSongHash();
            case 1:
                return songUrl.getSongHashHq();
            case 2:
                return songUrl.getSongHashSq();
            case 3:
                return songUrl.getSongHashPq();
            case 4:
                return songUrl.getSongHashVq();
            case 5:
                return songUrl.getSongHashMq();
            case 6:
                return songUrl.getSongHashDolbySq();
            case 7:
                return songUrl.getSongHashAq();
            case 8:
                return songUrl.getSongHashTq();
            case 9:
                return songUrl.getSongHashMtq();
            case 10:
                return songUrl.getSongHashVcq();
            default:
                break;
        }
        return "";
    }

    private boolean isMagicSoundMode() {
        KGMusicWrapper magicWrapper = getCurrentMusic();
        return magicWrapper != null ? magicWrapper.isMagicSoundMode() : false;
    }

    /**
     * High qualities (5, 6, 7, 8, 10) and multitrack mode run without the regular effect. The open
     * effect is saved in bufferingState and closed, and listeners get info 0 with a code for the
     * reason: 200 for 5, 300 for 6, 400 for 7, 500 for 8, 600 for multitrack and 700 for 10.
     */
    private void processQualityAndSoundEffect(int qualityType, boolean enableMultiChannelInner) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "processQualityAndSoundEffect, qualityType:" + qualityType + ", lastEffectType:" + bufferingState + ",curEffect:" + effectManager.getCurrentEffect() + ", isViperForNoMultiChannelMode:" + enableMultiChannelInner + ", isMultiTrackEnable:" + isMultiTrackEnable());
        }
        if ((qualityType == 5 || qualityType == 6 || qualityType == 7 || qualityType == 8 || qualityType == 10) || isMultiTrackEnable()) {
            //备份音效
            if (effectManager.getCurrentEffect() != -1) {
                bufferingState = effectManager.getCurrentEffect();
                effectManager.closeEffect(bufferingState);
                int outputQuality = -1;
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "processQualityAndSoundEffect, callback-->qualityType:" + qualityType + ",open = 0");
                }
                if (qualityType == 3) {
                    outputQuality = 100;
                } else if (qualityType == 5) {
                    outputQuality = 200;
                } else if (qualityType == 6) {
                    outputQuality = 300;
                } else if (qualityType == 7) {
                    outputQuality = 400;
                } else if (qualityType == 8) {
                    outputQuality = 500;
                } else if (isMultiTrackEnable()) {
                    outputQuality = 600;
                } else if (qualityType == 10) {
                    outputQuality = 700;
                }
                for (PlayerListener listener : playerListeners) {
                    listener.onInfo(0, outputQuality);
                }
            }
            // For quality 7 the second flag picks the effect: false enables the aux effect, true
            // the spatial one; other high qualities disable both.
            auxEffectManager.prepare(currentEffectMode, context);
            if (qualityType == 7) {
                if (!enableMultiChannelInner) {
                    effectManager.disable();
                    auxEffectManager.enable();
                } else {
                    auxEffectManager.disable();
                    effectManager.enable();
                }
            } else {
                effectManager.disable();
                auxEffectManager.disable();
            }
        } else {
            //普通品质恢复原来的音效
            effectManager.disable();
            if (auxEffectManager != null && auxEffectManager.isEnabled()) {
                auxEffectManager.disable();
            }
            // Normal qualities reopen the saved effect unless it is already open, and announce
            // that with info 1.
            if (bufferingState != -1 && bufferingState != effectManager.getCurrentEffect()) {
                effectManager.restoreEffect(bufferingState);
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "processQualityAndSoundEffect, callback-->qualityType:" + qualityType + ",open = 1");
                }
                for (PlayerListener listener : playerListeners) {
                    listener.onInfo(1, 0);
                }
            }
        }
    }

    /**
     * Only saves the refreshed details; failures and unsuccessful responses change nothing.
     */
    private void asyncUpdateSongUrl(KGMusicWrapper wrapper, Response<SongUrl> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "asyncUpdateSongUrl getSongUrl, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            SongUrl songUrl = response.getData();
            updateSongUrl(wrapper, songUrl);
        }
    }
    /**
     * Value 1, the same message dealWithAutoNextOnError posts for a delayed auto next, so removing
     * it cancels a pending auto next.
     */
    private static final int MSG_ACTIVE_INTERVAL = 1;
    private int currentState = 0;
    /**
     * True while the song plays from its local record after a URL failure, cleared by
     * playNetMusic. It stops buffer counting, makes isSeeking report true, and makes
     * findQualityData try a multichannel quality first.
     */
    private boolean isRetrying = false;
    private static final int RETRY_TYPE_QUALITY = 2;


    private void addToWrapperQueue(KGMusicWrapper wrapper) {
        synchronized (mWrapperQueue) {
            mWrapperQueue.add(wrapper);
        }
    }

    /**
     * Settles the priority magic sound (magicSoundQuality) for the current song before playback.
     * Every branch ends in finishCallback.onFinish(), so playback continues, plainly when the
     * effect is unavailable. The URL is looked up in magicSoundUrl, then in the next-song backup,
     * then on the network.
     */
    @SuppressLint("CheckResult")
    private void bindSongUrl(final KGMusicWrapper musicWrapper, SongUrl songUrl, final String magicSoundQuality, FinishCallback finishCallback) {
        if (musicWrapper == null || songUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, musicWrapper or songUrl is empty, magicSoundQuality:"
                        + magicSoundQuality + "  musicWrapper:" + musicWrapper + "  songUrl:" + songUrl);
            }
            finishCallback.onFinish();
            return;
        }
        final String songId = musicWrapper.getSongId();
        if (TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadMagicSoundInfoIfNeed  magicSoundQuality is empty, songId:" + songId);
            }
            finishCallback.onFinish();
            // onFinish runs first, so playback does not wait for this background prefetch of the
            // next-song effect.
            asyncLoadCurMagicSoundUrl(songUrl, mNextUrlKey);
            return;
        }
        List<SongInfo.MagicSoundInfo> infoList = songUrl.getMagicSoundInfoList();
        if (infoList == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, magicSoundInfoList is null, magicSoundQuality:"
                        + magicSoundQuality + "  songId:" + songId);
            }
            notifyMagicSoundWarning(3, "can not find " + magicSoundQuality + " magicSoundInfo");
            finishCallback.onFinish();
            return;
        }
        SongInfo.MagicSoundInfo magicSoundInfo = null;
        for (SongInfo.MagicSoundInfo msi : infoList) {
            if (magicSoundQuality.equals(msi.soundQuality)) {
                magicSoundInfo = msi;
                break;
            }
        }
        if (magicSoundInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, magicSoundInfoList is empty, magicSoundQuality:"
                        + magicSoundQuality + "  songId:" + songId);
            }
            notifyMagicSoundWarning(3, "can not find " + magicSoundQuality + " magicSoundInfo");
            finishCallback.onFinish();
            return;
        }
        if (magicSoundInfo.playable == 1) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, magicSound not support, magicSoundQuality: "
                        + magicSoundQuality + "  songId:" + songId);
            }
            notifyMagicSoundWarning(3, magicSoundQuality + " not support");
            finishCallback.onFinish();
            return;
        } else if (magicSoundInfo.playable == 2) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, no permission to play this magicSound, magicSoundQuality: "
                        + magicSoundQuality + "  songId:" + songId);
            }
            // A missing permission raises warning 2; every other failure here raises warning 3.
            notifyMagicSoundWarning(2, "no permission to play this magicSound");
            finishCallback.onFinish();
            return;
        }
        MagicSoundUrl finalMagicSoundUrl = null;
        if (isMagicSoundUrlUsable(magicSoundUrl, songId, magicSoundQuality)) {
            finalMagicSoundUrl = magicSoundUrl;
        } else if (isMagicSoundUrlUsable(backupMagicSoundUrl, songId, magicSoundQuality)) {
            finalMagicSoundUrl = backupMagicSoundUrl;
        }
        if (finalMagicSoundUrl != null) {
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "loadMagicSoundInfoIfNeed from cache, magicSoundQuality: " +
                        magicSoundQuality + "  songId:" + songId);
            }
            handleMagicSoundUrl(musicWrapper, finalMagicSoundUrl, magicSoundInfo, finishCallback);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadMagicSoundInfoIfNeed from net, magicSoundQuality:" + magicSoundQuality + " songId:" + songId);
            }
            magicSoundUrl = null;
            RxUtil.dispose(downloadDisposable);
            final SongInfo.MagicSoundInfo finalMagicSoundInfo = magicSoundInfo;
            downloadDisposable = this.getMagicSoundUrl(songId, magicSoundQuality, new MagicUrlCallback() {
                @Override
                public void onMagicSoundUrl(MagicSoundUrl url) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "loadMagicSoundInfoIfNeed onSuc:" + url);
                    }
                    url.songId = songId;
                    url.soundEffectQuality = magicSoundQuality;
                    handleMagicSoundUrl(musicWrapper, url, finalMagicSoundInfo, finishCallback);
                }

                @Override
                public void onError(int code, String message) {
                    if (KGLog.DEBUG) {
                        KGLog.e(logTag, "loadMagicSoundInfoIfNeed onError:" + code + "  " + message);
                    }
                    notifyMagicSoundWarning(3, code + ":" + message);
                    finishCallback.onFinish();
                }
            });
        }
    }

    /**
     * Stores the result as the current magic URL even when it cannot play. Code 0 with a URL
     * attaches MagicSoundData to the wrapper, which the later play steps use instead of a quality;
     * code 3 raises warning 2 and other codes warning 3.
     */
    private void handleMagicSoundUrl(KGMusicWrapper musicWrapper, MagicSoundUrl url, SongInfo.MagicSoundInfo magicSoundInfo, FinishCallback finishCallback) {
        magicSoundUrl = url;
        if (url != null) {
            int code = url.code;
            if (code == 0) {
                if (TextUtils.isEmpty(url.url)) {
                    notifyMagicSoundWarning(3, "can not find " + currentKey + " url");
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.i(logTag, "dealWithMagicSoundUrl set magicSoundInfo to musicWrapper:" + magicSoundInfo);
                    }
                    musicWrapper.setMagicSoundData(new MagicSoundData(magicSoundInfo, magicSoundUrl.url));
                }
                finishCallback.onFinish();
            } else if (code == 3) {
                notifyMagicSoundWarning(2, url.message);
                finishCallback.onFinish();
            } else {
                notifyMagicSoundWarning(3, url.message);
                finishCallback.onFinish();
            }
        } else {
            notifyMagicSoundWarning(3, "response == null");
            finishCallback.onFinish();
        }
    }

    /**
     * Trial start minus 100 ms, never below 0: tryBeginPos 30000 gives 29900, and 50 gives 0.
     * Magic sound has no trial window.
     */
    private int getTryStartPos() {
        if (isMagicSoundMode()) {
            return 0;
        }
        if (currentSongInfo != null) {
            int pos = currentSongInfo.getTryBeginPos() - 100;
            if (pos >= 0) {
                return pos;
            }
        }
        return 0;
    }

    /**
     * Requests the next song's URL with a 3 s timeout, signed for device-connect songs when auth
     * is on; a newer preload cancels the older request.
     */
    private void preloadSongUrlFromNet(final KGMusicWrapper musicWrapper, final SongUrlCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "preloadSongUrlFromNet:" + musicWrapper.getSongId());
        }
        Observable<? extends Response> result = (musicWrapper.isDeviceConnectSong() && DeviceConnectAuthManager.getInstance().enableAuth() ? SongUrlApi.getSignedSongUrl(musicWrapper.getSongId()) : SongUrlApi.getSongUrl(musicWrapper.getSongId(), musicWrapper.getRequestParam()))
                .timeout(3000L, TimeUnit.MILLISECONDS);
        RxUtil.dispose(disposable);
        disposable = result
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(response -> this.handlePreloadResponse(callback, response)
                        , throwable -> this.onPreloadSongUrlError(callback, throwable));
    }

    private boolean supportsMtq(SongUrl songUrl) {
        return songUrl != null
                && songUrl.getSupportQuality() != null
                && songUrl.getSupportQuality().contains("MTQ")
                && (!TextUtils.isEmpty(songUrl.getSongUrlMtq()) || !TextUtils.isEmpty(songUrl.getSongUrlMtqBk()));
    }

    private boolean supportsMq(SongUrl songUrl) {
        return songUrl != null
                && songUrl.getSupportQuality() != null
                && songUrl.getSupportQuality().contains("MQ")
                && (!TextUtils.isEmpty(songUrl.getSongUrlMq()) || !TextUtils.isEmpty(songUrl.getSongUrlMqBk()));
    }

    /**
     * Preloads the next song's plain file: a silent playability check, then setRealQualityToPlay
     * picks the file, then the file cache preloads that entry. Old magic-sound data on the wrapper
     * is cleared first, so the plain quality is chosen.
     */
    private void applySongUrl(final KGMusicWrapper musicWrapper, SongUrl songUrl) {
        int playableCode = songUrl.getPlayableCode();
        boolean isTryPlayable = !TextUtils.isEmpty(songUrl.getTryUrl());
        boolean canPreload = checkPlayable(playableCode, isTryPlayable, SongInfoHelper.containWhiteListQuality(songUrl) || musicWrapper.isWhiteListQuality()
                , songUrl.getIsLongAudio() == 1, false);
        if (canPreload) {
            musicWrapper.setMagicSoundData(null);
            musicWrapper.setSupportMtq(supportsMtq(songUrl));
            setRealQualityToPlay(true, songUrl, musicWrapper, true);
            KGFile kgFile = musicWrapper.getKgFile();
            if (kgFile == null) {
                KGLog.w(logTag, "preloadSongQualityKgFileIfNeed kgFile==null");
                return;
            }
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "preloadSongQualityKgFileIfNeed can preload:" + kgFile.getFileKey());
            }
            FileCacheManager2.getInstance().preloadMusicFileIfNeed(kgFile, null);
        } else {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadSongQualityKgFileIfNeed cannot preload, playableCode:" + playableCode + ", isTryPlayable:" + isTryPlayable);
            }
        }
    }

    /**
     * Warns listeners why the chosen quality cannot play. Quality 6 on an unsupported device has
     * its own message. Otherwise the VIP types the quality needs are listed: types A and B end as
     * "(A、B)" once the trailing separator is removed, a single "vip" asks to open membership, and
     * an empty list asks a logged-out user to log in.
     */
    private void removeUnusableQuality(int qualityType, SongUrl songUrl) {
        String vipTips = "";
        if (qualityType == 6 && !DolbyDeviceUtil.canPlayDolby()) {
            KGLog.w(logTag, "notifySelectQualityWarning device not support dolby");
            for (PlayerListener playerListener : playerListeners) {
                playerListener.onWarning(0, 0, "当前设备未支持播放杜比全景声");
            }
            return;
        }
        List<String> vipTypeList = SongInfoHelper.getVipTypeListByQuality(qualityType, songUrl.getVipConfigs());
        if (vipTypeList == null || vipTypeList.isEmpty()) {
            vipTips = UserManager.getInstance().getLoginUser() == null ? "，请先登录" : "";
        } else if (vipTypeList.size() == 1 && vipTypeList.get(0).equalsIgnoreCase("vip")) {
            vipTips = "，请开通会员";
        } else {
            final StringBuilder vipTypeBuilder = new StringBuilder().append("，请开通相关会员").append("(");
            for (String vipType : vipTypeList) {
                vipTypeBuilder.append(vipType).append("、");
            }
            int lastIndex = vipTypeBuilder.lastIndexOf("、");
            if (lastIndex > 0) {
                vipTypeBuilder.deleteCharAt(lastIndex);
            }
            vipTypeBuilder.append(")");
            vipTips = vipTypeBuilder.toString();
        }
        if (KGLog.DEBUG) {
            KGLog.w(logTag, "notifySelectQualityWarning requiredQualityType:" + qualityType
                    + " , vipDescription:" + vipTips);
        }
        for (PlayerListener playerListener : playerListeners) {
            playerListener.onWarning(0, 0, "无法播放所选音质" + vipTips);
        }
    }

    /**
     * The callback hears only about a song with an id, but the local broadcast is always sent,
     * with the KGMusic when there is a wrapper.
     */
    private void broadcastSongModified() {
        KGMusicWrapper musicWrapper = getPlayerInfo();
        if (musicWrapper != null && musicWrapper.getKgMusic() != null && musicWrapper.getKgMusic().getSongId() != null) {
            if (this.callback != null) {
                this.callback.onPlaySongModify(musicWrapper.getKgMusic());
            }
        }

        final Intent intent = new Intent("com.zaltatro.ultimatetv.action.play_song_modified");
        if (musicWrapper != null) intent.putExtra("kgmusic", (Parcelable) musicWrapper.getKgMusic());
        BroadcastUtil.sendLocalBroadcast(intent);
        if (KGLog.DEBUG && musicWrapper != null && musicWrapper.getKgMusic() != null && musicWrapper.getKgMusic().getSongId() != null) {
            KGLog.d(logTag, "ACTION_PLAY_SONG_MODIFIED song.getKgmusic(): " + musicWrapper.getKgMusic());
        }
    }

    /**
     * Used by releasePlayer to delete an invalid cache file of the song last handed to the player.
     */
    private void deleteInvalidCacheFile() {
        KGMusicWrapper wrapper = currentWrapper;
        if (wrapper != null) {
            CheckCacheFileUtil.tryDeleteInValidCacheFile(wrapper);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "mCurrentPlayingKGMusic is NULL");
            }
        }
    }

    /**
     * Cases fall through: starting at the requested code it walks 8, 10, 4, 3, 2, 1, 0, returns
     * the first non-empty main URL, and then the trial URL (-2). Example: code 3 on a URL with
     * only SQ and HQ returns 2. Codes 5, 6, 7, 9 and -1 are outside the chain and return null at
     * once.
     */
    private Pair<Integer, String[]> resolveQualityByCode(int code, SongUrl songUrl) {
        // 从所选音质依次向下查找可用地址，最后退回试听地址
        switch (code) {
            case 8:
                if (!TextUtils.isEmpty(songUrl.getSongUrlTq())) {
                    return new Pair<>(8, new String[]{songUrl.getSongUrlTq(), songUrl.getSongUrlTqBk()});
                }
            case 10:
                if (!TextUtils.isEmpty(songUrl.getSongUrlVcq())) {
                    return new Pair<>(10, new String[]{songUrl.getSongUrlVcq(), songUrl.getSongUrlVcqBk()});
                }
            case 4:
                if (!TextUtils.isEmpty(songUrl.getSongUrlVq())) {
                    return new Pair<>(4, new String[]{songUrl.getSongUrlVq(), songUrl.getSongUrlVqBk()});
                }
            case 3:
                if (!TextUtils.isEmpty(songUrl.getSongUrlPq())) {
                    return new Pair<>(3, new String[]{songUrl.getSongUrlPq(), songUrl.getSongUrlPqBk()});
                }
            case 2:
                if (!TextUtils.isEmpty(songUrl.getSongUrlSq())) {
                    return new Pair<>(2, new String[]{songUrl.getSongUrlSq(), songUrl.getSongUrlSqBk()});
                }

            case 1:
                if (!TextUtils.isEmpty(songUrl.getSongUrlHq())) {
                    return new Pair<>(1, new String[]{songUrl.getSongUrlHq(), songUrl.getSongUrlHqBk()});
                }

            case 0:
                if (!TextUtils.isEmpty(songUrl.getSongUrl())) {
                    return new Pair<>(0, new String[]{songUrl.getSongUrl(), songUrl.getSongUrlBk()});
                }

            case -2:
                break;
            default:
                return null;

        }
        if (!TextUtils.isEmpty(songUrl.getTryUrl())) {
            return new Pair<>(-2, new String[]{songUrl.getTryUrl(), songUrl.getTryUrlBk()});
        }
        return null;
    }

    // 本地恢复
    private void playFromLocalRecord(KGMusicWrapper musicWrapper, long start) {
        // Offline fallback that plays from the stored song description. It marks isRetrying,
        // rebuilds the song info and playable code from the record, picks an offline quality,
        // restores the effect state and starts play2. It expects the description to exist;
        // loadSongUrl only takes this path when DataInitializer lists the song.
        isRetrying = true;

        SongPlayApmMonitor.getInstance().setSongState(1L);

        SongDescInfo localRecord = AccAppDatabase.getInstance().getSongDescDao().getBySongId(musicWrapper.getSongId());

        SongInfo songInfo = localRecord.toSongInfo();

        if (getPlayerInfo() != null && getPlayerInfo().getKgMusic() != null) {
            getPlayerInfo().getKgMusic().setPlayableCode(songInfo.getPlayableCode());
        }

        // 恢复音质
        setRealQualityToPlay(false, localRecord.toSongUrl(), musicWrapper, false);

        songInfo.setTryListen(musicWrapper.getKgFile().getQualityType() == -2);
        songInfo.setHasAccompany(musicWrapper.getKgMusic().getHasAccompany());
        songInfo.setDataSource(musicWrapper.getKgMusic().getDataSource());

        String currentUrl = !TextUtils.isEmpty(musicWrapper.getKgFile().getFileUrl()) ?
                musicWrapper.getKgFile().getFileUrl() : musicWrapper.getKgFile().getFileUrlBk();
        int currFileFormat = FileFormatUtil.getFileFormat(currentUrl);
        songInfo.setCurrFileFormat(currFileFormat);//设置文件格式
        this.currentSongInfo = songInfo;

        notifySongInfoModified(songInfo);

        // 恢复DSP
        processQualityAndSoundEffect(musicWrapper.getKgFile().getQualityType(), musicWrapper.isEffectEnabled());
        this.play2(musicWrapper, start, 0L, UltimateTv.getInstance().getConfig().isSongPlayerCache());
    }

    private boolean isInWrapperQueue(KGMusicWrapper musicWrapper) {
        boolean result;
        synchronized (mWrapperQueue) {
            result = mWrapperQueue.contains(musicWrapper);
        }
        return result;
    }

    /**
     * Exact lookup without fallback: the requested code or null. Codes 0 to 3 need the main URL, 4
     * and -2 accept either URL, and 5 to 8 and 10 use the support checks; 9 and unknown codes give
     * null.
     */
    private Pair<Integer, String[]> findQualityPairByQuality(SongUrl songUrl, int qualityType) {
        switch (qualityType) {
            case 0:
                if (!TextUtils.isEmpty(songUrl.getSongUrl())) {
                    return new Pair<>(0, new String[]{songUrl.getSongUrl(), songUrl.getSongUrlBk()});
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(songUrl.getSongUrlHq())) {
                    return new Pair<>(1, new String[]{songUrl.getSongUrlHq(), songUrl.getSongUrlHqBk()});
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(songUrl.getSongUrlSq())) {
                    return new Pair<>(2, new String[]{songUrl.getSongUrlSq(), songUrl.getSongUrlSqBk()});
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(songUrl.getSongUrlPq())) {
                    return new Pair<>(3, new String[]{songUrl.getSongUrlPq(), songUrl.getSongUrlPqBk()});
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(songUrl.getSongUrlVq()) || !TextUtils.isEmpty(songUrl.getSongUrlVqBk())) {
                    return new Pair<>(4, new String[]{songUrl.getSongUrlVq(), songUrl.getSongUrlVqBk()});
                }
                break;
            case 5:
                if (supportsMq(songUrl)) {
                    return new Pair<>(5, new String[]{songUrl.getSongUrlMq(), songUrl.getSongUrlMqBk()});
                }
                break;
            case 6:
                if (canPlayDolbySq(songUrl)) {
                    return new Pair<>(6, new String[]{songUrl.getSongUrlDolbySq(), songUrl.getSongUrlDolbySqBk()});
                }
                break;
            case 7:
                if (supportsAq(songUrl)) {
                    return new Pair<>(7, new String[]{songUrl.getSongUrlAq(), songUrl.getSongUrlAqBk()});
                }
                break;
            case 8:
                if (supportsTq(songUrl)) {
                    return new Pair<>(8, new String[]{songUrl.getSongUrlTq(), songUrl.getSongUrlTqBk()});
                }
                break;
            case 10:
                if (isVcqUsable(songUrl)) {
                    return new Pair<>(10, new String[]{songUrl.getSongUrlVcq(), songUrl.getSongUrlVcqBk()});
                }
                break;
            case -2:
                if (!TextUtils.isEmpty(songUrl.getTryUrl()) || !TextUtils.isEmpty(songUrl.getTryUrlBk())) {
                    return new Pair<>(-2, new String[]{songUrl.getTryUrl(), songUrl.getTryUrlBk()});
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * A failed or timed-out request plays the stored record when there is one and refreshes the
     * URL in the background; otherwise it reports error 2 through onLoadSongUrlError.
     */
    private void onSongUrlFailure(KGMusicWrapper musicWrapper, boolean hasRecord, long start, Throwable throwable) throws Exception {
        this.mConfig.finishTrace(musicWrapper.getKgMusic(), true);
        // 本地记录
        if (hasRecord) {
            this.playFromLocalRecord(musicWrapper, start);
            this.requestSongUrl(musicWrapper);
        } else {
            //失败
            onLoadSongUrlError(musicWrapper, 2, throwable.getLocalizedMessage());
        }
        KGLog.d(logTag, "loadSongUrl　getSongUrl throwable: " + throwable.getLocalizedMessage());
        throwable.printStackTrace();
    }

    /**
     * With the first flag set (online) the order is: a multichannel quality when asked, then the
     * best cached file, then the requested chain. Example: on Wi-Fi with a cached HQ (1),
     * requested 3 and PQ offered, resolveQualityByCode gives 3 and isHigherQuality(3, 1) is true,
     * so PQ streams instead of the cache.
     */
    private Pair<Integer, String[]> findUsableQualityData(boolean useCacheFirst, int qualityType, SongUrl songUrl, boolean tryGetMtqUrl) {
        if (useCacheFirst) {
            if (tryGetMtqUrl) {
                Pair<Integer, String[]> mtqQualityUrl = selectAvailableQuality(songUrl);
                if (mtqQualityUrl != null) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "findRightQualityData online matchMultiChannelQuality, songId:"
                                + songUrl.getSongId() + "  quality:" + mtqQualityUrl.first);
                    }
                    return mtqQualityUrl;
                }
            }
            Pair<Integer, String[]> cacheQualityUrl = findPlayableQualityByCache(songUrl);
            if (cacheQualityUrl != null) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "findRightQualityData online matchCacheQuality, songId:"
                            + songUrl.getSongId() + "  quality:" + cacheQualityUrl.first
                            + "  multiChannelFirst:" + tryGetMtqUrl + "  downloadQualityPlayFirst:" + downloadQualityFirst);
                }
                // Offline (else branch) the cache comes first and multichannel second, with the
                // requested chain last.
                if (!downloadQualityFirst && NetworkUtil.isWifi()) {
                    // 音质优选, 所选音质以上且可播放
                    Pair<Integer, String[]> selectedQualityUrl = resolveQualityByCode(qualityType, songUrl);
                    if (selectedQualityUrl != null && isHigherQuality(selectedQualityUrl.first, cacheQualityUrl.first)) {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "findRightQualityData has higher quality in wifi , songId:"
                                    + songUrl.getSongId() + "  quality:" + selectedQualityUrl.first);
                        }
                        return selectedQualityUrl;
                    }
                }
                return cacheQualityUrl;
            }
        } else { // 离线
            // 无网查缓存
            Pair<Integer, String[]> cacheQualityUrl = findPlayableQualityByCache(songUrl);
            if (cacheQualityUrl != null) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "findRightQualityData offline matchCacheQuality, songId:" + songUrl.getSongId()
                            + "  quality:" + cacheQualityUrl.first + "  multiChannelFirst:" + tryGetMtqUrl);
                }
                return cacheQualityUrl;
            } else if (tryGetMtqUrl) { // 无网无缓存
                Pair<Integer, String[]> mtqQualityUrl = selectAvailableQuality(songUrl);
                if (mtqQualityUrl != null) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "findRightQualityData offline matchMultiChannelQuality, "
                                + "songId:" + songUrl.getSongId() + "  quality:" + mtqQualityUrl.first);
                    }
                    return mtqQualityUrl;
                }
            }
        }
        // 无cache的情况下找url
        Pair<Integer, String[]> selectedQualityUrl = resolveQualityByCode(qualityType, songUrl);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "findRightQualityData find playable quality, songId:" + songUrl.getSongId()
                    + "  multiChannelFirst:" + tryGetMtqUrl + "  quality:" + qualityType
                    + "  result:" + (selectedQualityUrl == null ? "null" : selectedQualityUrl.first));
        }
        return selectedQualityUrl;

    }
    private static final int RETRY_TYPE_URL = 3;
    private boolean hasRetriedOnError = false;

    /**
     * A success without a body goes to onError with the whole response as the message.
     */
    private void handlePreloadResponse(SongUrlCallback songUrlCallback, Response response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "preloadSongUrlFromNet response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            if (songUrlCallback != null) {
                songUrlCallback.onSongUrl((SongUrl) response.getData());
            }
        } else if (songUrlCallback != null) {
            songUrlCallback.onError(response.getCode(), "response: " + response);
        }
    }

    /**
     * Local path for files that skip authentication. prepare passes no songUrl, so trial mode is
     * reset and the song info comes from the wrapper. With a songUrl, the same trial rules as
     * playNetMusic apply before playLocal.
     */
    private synchronized void playLocalMusic(KGMusicWrapper wrapper, SongUrl songUrl, long startPos, long endPos) {
        if (isWrapperStale(wrapper)) {
            return;
        }
        KGFile file = wrapper.getKGFile();
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "playLocalMusic, wrapper file: " + file);
        }

        if (wrapper == currentSong && file != null) {
            if (songUrl != null) {
                // 签名校验不通过时按试听处理
                if (songUrl.isTrial()
                        && !"eea29e1160535426bd062e41f75aa865".equals(MD5Util.niu2Sign(SignatureConfig.signSource))) {
                    trialModeType = 1;
                }
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "trialModeType:" + trialModeType);
                }
                int playableCode = songUrl.getPlayableCode();
                // Any code other than 3 or 4 is stored as 0 on the current song, marking it
                // playable.
                if (playableCode != 3
                        && playableCode != 4
                        && getPlayerInfo() != null && getPlayerInfo().getSong() != null) {
                    getPlayerInfo().getSong().setPlayableCode(0);
                }
                if (playableCode == 3
                        || playableCode == 4) {
                    if (playableCode == 3) {
                        trialModeType = 2;
                    } else {
                        trialModeType = 3;
                    }
                }
                // Online state decides whether findUsableQualityData may prefer streaming over
                // cache.
                setRealQualityToPlay(NetworkUtil.isNetworkAvailable(context), songUrl, wrapper, false);

                if (trialModeType != 0) {
                    if (songUrl.getTryBeginPos() >= 0 && songUrl.getTryEndPos() >= 0) {
                        if (songUrl.getTryBeginPos() > songUrl.getTryEndPos()) {
                            if (KGLog.DEBUG) {
                                KGLog.d(logTag, "getTryBeginPos is bigger than getTryEndPos");
                            }
                        } else {
                            // 起止位置不在试听区间内时，限制到试听区间
                            if (startPos < songUrl.getTryBeginPos() || startPos > songUrl.getTryEndPos()) {
                                startPos = songUrl.getTryBeginPos();
                            }
                            // Example: a window of 30000 to 60000 with start 5000 and end 0 plays
                            // 30000 to 60000.
                            if (endPos > 0) {
                                if (endPos > songUrl.getTryEndPos() || endPos < songUrl.getTryBeginPos()) {
                                    endPos = songUrl.getTryEndPos();
                                }
                            } else {
                                endPos = songUrl.getTryEndPos();
                            }
                        }
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "getTryBeginPos or getTryEndPos is error; because it is less than 0");
                        }
                    }
                }
                currentSongInfo = songUrl.toSongInfo();
                currentSongInfo.setHasAccompany(wrapper.getSong().getHasAccompany());
                currentSongInfo.setDataSource(wrapper.getSong().getDataSource());
                currentSongInfo.setExtraInfo(wrapper.getSong().getExtraInfo());
                currentSongInfo.setTryListen(trialModeType != 0);
            } else {
                // Without a URL the song is treated as fully playable.
                trialModeType = 0;
                currentSongInfo = wrapper.getSong().toSongInfo();
            }
            currentSongInfo.setCurrFileFormat(FileFormatUtil.getFileFormat(!TextUtils.isEmpty(wrapper.getKGFile().getFileUrl()) ? wrapper.getKGFile().getFileUrl() : wrapper.getKGFile().getFileUrlBk()));
            notifySongInfoModified(currentSongInfo);
            processQualityAndSoundEffect(file.getQualityType(), wrapper.isSupportMultiChannelOutput());
            playLocal(wrapper, startPos, endPos);
        }
    }

    /**
     * 预加载下一首歌曲的播放地址
     */
    private void preloadNextSong() {
        // Runs on the handler thread from message 3; after release nothing is preloaded.
        if (released) {
            return;
        }
        int nextIndex = playQueue.getNextIndex(true);
        KGMusicWrapper nextWrapper = playQueue.getItem(nextIndex);
        if (nextWrapper != null) {
            preloadSongUrl(nextWrapper);
        } else {
            KGLog.w(logTag, "preloadNextSong nextKGMusicWrapper==null");
        }
    }

    /**
     * Quality choice for setRealQualityToPlay; null when nothing fits. A user-chosen quality is
     * tried exactly; if it is missing, a warning goes out and the last played quality, then the
     * chain from it or from the default, is tried. When the last flag is false, a free or
     * white-list result ends trial mode.
     */
    private Pair<Integer, String[]> findQualityData(boolean isOnline, SongUrl sourceSongUrl, KGMusicWrapper wrapper, boolean supportMultiChannelOutput2) {
        int requireQuality = wrapper.getRequireQuality();
        Pair<Integer, String[]> qualityData;

        if (wrapper.isUserSelectedQuality()) {
            //用户自己选择的音质,适用于本地音乐
            qualityData = findQualityPairByQuality(sourceSongUrl, requireQuality);
            if (qualityData != null) {
                if (!supportMultiChannelOutput2) {
                    resetTryModeIfWhiteList(qualityData.first, sourceSongUrl.getWhiteListQuality());
                    resetTryModeIfFree(qualityData.first, wrapper);
                }
                if (KGLog.DEBUG) {
                    KGLog.i(logTag, "findQualityData isUserSelQuality quality:" + requireQuality);
                }
                return qualityData;
            }

            //1. 用户选择的音质不可用，从选择中删除
            if (requireQuality != -1) {
                removeUnusableQuality(requireQuality, sourceSongUrl);
            }

            //2. 尝试上次播放的音质
            int lastPlayQuality = wrapper.getLastPlayQuality();
            if (lastPlayQuality != -1) {
                qualityData = findQualityPairByQuality(sourceSongUrl, lastPlayQuality);

                if (qualityData != null) {
                    if (!supportMultiChannelOutput2) {
                        resetTryModeIfWhiteList(qualityData.first, sourceSongUrl.getWhiteListQuality());
                        resetTryModeIfFree(qualityData.first, wrapper);
                    }

                    if (KGLog.DEBUG) {
                        KGLog.i(logTag, "findQualityData isUserSelQuality use lastPlayQuality:" + lastPlayQuality);
                    }
                    return qualityData;
                }
            }

            //3. 都不可用时，按备用音质查找
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "findQualityData isUserSelQuality cannot find requireQuality :" + requireQuality
                        + " and lastPlayQuality:" + lastPlayQuality);
            }
            // The chain restarts from the last played quality when it is known, else from the
            // default.
            int backupQuality = lastPlayQuality != -1 ? lastPlayQuality : getDefaultQuality();
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "findQualityData isUserSelQuality cannot find lastPlayQuality and use default quality:" + backupQuality);
            }
            qualityData = findUsableQualityData(isOnline, backupQuality, sourceSongUrl, isRetrying);
            if (qualityData != null) {
                if (!supportMultiChannelOutput2) {
                    resetTryModeIfWhiteList(qualityData.first, sourceSongUrl.getWhiteListQuality());
                    resetTryModeIfFree(qualityData.first, wrapper);
                }
                if (KGLog.DEBUG) {
                    KGLog.i(logTag, "findQualityData isUserSelQuality find usable backupQuality:" + backupQuality);
                }
                return qualityData;
            } else {
                if (KGLog.DEBUG) {
                    KGLog.e(logTag, "findQualityData isUserSelQuality cannot find usable backupQuality:" + backupQuality);
                }
            }
        } else {
            int defaultQuality = requireQuality == -1 ? getDefaultQuality() : requireQuality;
            qualityData = findUsableQualityData(isOnline, defaultQuality, sourceSongUrl, isRetrying);
            if (qualityData != null) {
                // In trial mode, a result that is neither free nor on the white list is swapped
                // for a -2 lookup when one exists, so only the preview plays.
                if (!supportMultiChannelOutput2 && trialModeType != 0) {
                    boolean isWhiteList = SongInfoHelper.isWhiteListQuality(qualityData.first, sourceSongUrl.getWhiteListQuality());
                    boolean isFree = wrapper.isFree() && qualityData.first > -2;
                    if (isWhiteList || isFree) {
                        trialModeType = 0;
                        KGLog.i(logTag, "findQualityData isWhiteListQuality reset tryFlay");
                    } else {
                        if (qualityData.first != -2) {
                            Pair<Integer, String[]> tempQualityData;
                            tempQualityData = findUsableQualityData(isOnline, -2, sourceSongUrl, false);

                            if (tempQualityData != null) {
                                if (KGLog.DEBUG) {
                                    KGLog.i(logTag, "findQualityData replace tryQualityData, original:"
                                            + qualityData.first + " tryQualityData:" + tempQualityData.first);
                                }
                                qualityData = tempQualityData;
                            }
                        }
                    }
                }
                if (KGLog.DEBUG) {
                    KGLog.i(logTag, "findQualityData find qualityData, requireQuality:" + defaultQuality
                            + " quality:" + qualityData.first);
                }
                return qualityData;
            } else {
                if (KGLog.DEBUG) {
                    KGLog.e(logTag, "findQualityData cannot find usable url:" + defaultQuality);
                }
            }
        }
        return null;
    }

    /**
     * Timeouts and network errors reach the callback as code 0.
     */
    private void onPreloadSongUrlError(SongUrlCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(0, throwable.getLocalizedMessage());
        }
        if (KGLog.DEBUG) {
            KGLog.e(logTag, "preloadSongUrlFromNet error:" + throwable);
        }
    }

    /**
     * A failed refresh answers false, so the caller reports the VIP error.
     */
    private void onRefreshVipInfoError(VipRefreshCallback vipRefreshCallback, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.printStackTrace(logTag, throwable,"refreshUserVipInfoAndReloadDataSource");
        }
        if (vipRefreshCallback != null) {
            vipRefreshCallback.onResult2(false);
        }
    }

    /**
     * Any of the 8, 0x10 and 0x20 bits makes a super VIP's playback refresh VIP info instead of
     * failing at once. Example: 0x14 has 0x10 set and gives true; 0x04 gives false, and
     * shouldBuyCanPlay then sees its 4 bit.
     */
    private boolean shouldUpdateBookVipCanPlay(int failPoint) {
        boolean isPkg = (failPoint & 8) != 0;
        boolean isAbVip = (failPoint & 0x10) != 0;
        boolean isSupervip = (failPoint & 0x20) != 0;
        boolean shouldUpdateBookVipCanPlay = isPkg || isAbVip || isSupervip;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "shouldUpdateBookVipCanPlay failProcess:" + failPoint
                    + "  pkg:" + isPkg
                    + "  abvip:" + isAbVip
                    + "  supervip:" + isSupervip
                    + "  result:" + shouldUpdateBookVipCanPlay
            );
        }
        return shouldUpdateBookVipCanPlay;
    }

    /**
     * 获取自制音效播放地址
     */
    private Disposable getMagicSoundUrl(String hash, String magicSoundQuality, MagicUrlCallback callback) {
        // Returns the subscription, so the caller can cancel a superseded request.
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "getMagicSoundUrl:" + hash + "  magicSoundQuality:" + magicSoundQuality);
        }
        return SongUrlApi.getMagicSoundUrl(hash, magicSoundQuality)
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> handleMagicSoundResponse(hash, magicSoundQuality, callback, response),
                        throwable -> handleMagicSoundError(hash, magicSoundQuality, callback, throwable));
    }

    /**
     * 根据 songUrl 准备播放用的 kgFile 数据
     */
    private void setRealQualityToPlay(boolean isOnline, SongUrl songUrl, KGMusicWrapper wrapper,
                                      boolean isRetry) {
        // Fills the wrapper's file entry with URL, cache key, hash and size: multitrack uses
        // quality 9, magic sound its play URL keyed by the effect quality, and anything else
        // findQualityData's result. If no quality fits, the entry keeps its previous URLs.
        if (wrapper == null || songUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "setRealQualityToPlay param invalid wrapper:" + wrapper + "  songUrl:" + songUrl);
            }
            return;
        }

        KGFile kgFile = wrapper.getKGFile();
        // Reset first, so v2 mode and the extra-data marker never carry over from an earlier
        // choice.
        wrapper.setViperV2Mode(false);
        kgFile.setExtraData(null);
        if (MultiTrackUtils.isCanPlayMultiTrack(wrapper)) {
            kgFile.setFileUrl(songUrl.getSongUrlMtq());
            kgFile.setFileUrlBk(songUrl.getSongUrlMtqBk());
            String fileKey = FileCacheManager2.getInstance().buildFileKeyFromPath(kgFile.getSongId(), 9,
                    kgFile.getFileType(), "", true);
            kgFile.setFileKey(fileKey);
            kgFile.setFileHash(getSongHash(songUrl, 9));
            kgFile.setFileSize(getSongSizeByQuality(songUrl, 9));

        } else if (wrapper.isMagicSound()) {
            //自制音效播放地址
            kgFile.setFileUrl(wrapper.getMagicSoundData().playUrl);
            kgFile.setFileUrlBk("");
            String fileKey = FileCacheManager2.getInstance().buildFileKeyWithName(kgFile.getSongId(),
                    wrapper.getMagicSoundData().soundInfo.soundQuality,
                    kgFile.getFileType(), true);
            kgFile.setFileKey(fileKey);
        } else {
            Pair<Integer, String[]> qualityData = findQualityData(isOnline, songUrl, wrapper, isRetry);
            if (qualityData == null) {
                KGLog.e(logTag, "setRealQualityToPlay cannot find usable qualityData");
                return;
            }

            final int quality = qualityData.first;
            final String[] url = qualityData.second;
            kgFile.setQualityType(quality);
            kgFile.setFileUrl(url[0]);
            kgFile.setFileUrlBk(url[1]);
            // Long audio is tagged with extra data "la".
            if (songUrl.isLongAudio == 1) {
                kgFile.setExtraData("la");
            }
            String fileKey = FileCacheManager2.getInstance().buildFileKeyFromPath(kgFile.getSongId(), quality,
                    kgFile.getFileType(), "", true);
            kgFile.setFileKey(fileKey);

            kgFile.setFileHash(getSongHash(songUrl, quality));
            kgFile.setFileSize(getSongSizeByQuality(songUrl, quality));
            // Quality 7 without multichannel output plays the quality-1 URL under a separate "v2"
            // cache key, so it never mixes with a real multichannel file.
            if (quality == 7) {
                effectManager2.refresh(currentEffectMode, context);
                if (!effectManager2.isMultiChannelOutputAvailable()) {
                    // 不支持多声道输出时，改用 1 级音质地址以 viper v2 模式播放
                    Pair<Integer, String[]> qualityDatav2 = findQualityPairByQuality(songUrl, 1);
                    if (qualityDatav2 != null) {
                        final String[] urlv2 = qualityDatav2.second;
                        kgFile.setFileUrl(urlv2[0]);
                        kgFile.setFileUrlBk(urlv2[1]);
                        kgFile.setExtraData("v2");
                        wrapper.setViperV2Mode(true);
                        fileKey = FileCacheManager2.getInstance().buildFileKeyForPath(kgFile.getSongId(), quality,
                                kgFile.getFileType(), "", true, "v2");
                        kgFile.setFileKey(fileKey);
                        if (KGLog.DEBUG) {
                            KGLog.i(logTag, "setRealQualityToPlay use viper v2 mode when not support multiChannelOutput:" + kgFile.getFileKey());
                        }
                    }
                }
            }
        }

        kgFile.setFilePath("");
        kgFile.setSongId(songUrl.getSongId());

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setRealQualityToPlay kgFile:" + kgFile);
        }
    }

    /**
     * VCQ 音质是否可用
     */
    private boolean isVcqUsable(SongUrl loadedSongUrl) {
        return loadedSongUrl != null
                && loadedSongUrl.getSupportQuality() != null
                && loadedSongUrl.getSupportQuality().contains("VCQ")
                && (!TextUtils.isEmpty(loadedSongUrl.getSongUrlVcq())
                || !TextUtils.isEmpty(loadedSongUrl.getSongUrlVcqBk()));
    }

    /**
     * 检查当前 url 是否可用
     */
    private boolean isSongUrlUsable(SongUrl loadedSongUrl, KGMusicWrapper wrapper) {
        // A cached URL is reused only when its stored request key equals the key this wrapper
        // builds now, so a changed user, signing mode or request parameter forces a new request.
        if (loadedSongUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "songUrlIsUsableForKGMusic loadedSongUrl is null, can not usable");
            }
            return false;
        }
        String kgMusicKey = buildRequestKey(wrapper);
        String loadedKey = loadedSongUrl.getRequestKey();
        boolean usable = TextUtils.equals(kgMusicKey, loadedKey);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "songUrlIsUsableForKGMusic" + "：" + usable
                    + "  loadedKey:" + loadedKey + "  kgMusicKey:" + kgMusicKey);
        }
        return usable;

    }

    /**
     * Each effect call below does nothing unless isEffectAvailable() is true. Getters then return false
     * or null.
     */
    public void setEffectEnabled(boolean isSurround) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setAtomsSurroundEnable(isSurround);
        }
    }

    public void setEffectFlag(boolean isDynamic) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setDynamicBass(isDynamic);
        }
    }

    public boolean hasEffect(String effectName) {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).loadVipKernelFromFile(effectName);
        }
        return false;
    }

    public boolean isEffectOn() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isDynamicBassEnabled();
        }
        return false;
    }

    public void setEffectOption(boolean enable) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setCreativeCoreEnable(enable);
        }
    }

    public void setEffectGains(float poption, float oheight, float iradius) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setWYFEffectParamV2(poption, oheight, iradius);
        }
    }

    public void setEffectParam(String esParam, String ctrParam, int selector) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setV4aVpfIrs(esParam, ctrParam, selector);
        }
    }

    /**
     * Also forgets the saved effect (bufferingState -1), so the next normal-quality song does not
     * restore it.
     */
    public boolean isQualitySupported(int param0) {
        bufferingState = -1;
        return effectManager != null && effectManager.isSupported(param0);
    }

    public void setEffectSwitch(boolean hc) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setHearingCalibEnable(hc);
        }
    }

    public boolean isEffectActive() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isViper3DEnabled();
        }
        return false;
    }

    public void setEffectParams(float posBass, float posGain1, float posGain2, int param4) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setViperARWorld(posBass, posGain1, posGain2, param4);
        }
    }

    public int[] getEffectData(byte[] array) {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).addViperARSpeakers(array);
        }
        return null;
    }

    /**
     * Records a stop and reports the error once. On the core player, for a ready song short of its
     * end, codes 3 to 5 on a mobile network only feed APM counters, and a 0/0 code goes through
     * handlePlayError. When that reported nothing, the what code picks the play-error type and APM
     * reason; the base class and auto next then run in every case.
     */
    @Override
    protected void dispatchError(int what, int extra) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "onError:" + what + ", extra: " + extra);
        }
        addSongStatus(3);
        boolean invokeRetry = false;

        if (currentPlayer.getPlayer() != null && currentPlayer.getPlayer() instanceof CorePlayer
                && !hasRetriedOnError
                && isReady()
                && getCurrentPosition() < getDuration()
        ) {
            int code = currentPlayer.getPlayer().getErrorCode();
            int subCode = currentPlayer.getPlayer().getErrorExtra();
            if ((code == 3 || code == 4 || code == 5)
                    && NetworkUtil.isNetworkAvailable(context) && !NetworkUtil.isWifi()) {
                if (code == 3 || code == 4 || code == 5) {
                    if (subCode == 118) {
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1013.getCode(), code, subCode);
                    } else if (subCode == 116) {
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1024.getCode(), code, subCode);
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1013.getCode(), code, subCode);
                    } else if (subCode == 109) {
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            reportPlayError(currentWrapper, 12, -1);
                            invokeRetry = true;
                        }
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1022.getCode(), code, subCode);
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1024.getCode(), code, subCode);
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1013.getCode(), code, subCode);
                    }
                }
            } else if (code == 0 && subCode == 0) {
                invokeRetry = handlePlayError(code, subCode);
            }
        }

        if (!invokeRetry) {
            switch (what) {
                case 1:
                    reportPlayError(currentWrapper, 7, extra);
                    reportBufferingCount(PlayErrorInfo.PLAYER_ERROR_UNKNOWN, what, currentPlayer.getPlayer().getErrorExtra());
                    break;
                case 2:
                    reportPlayError(currentWrapper, 8, extra);
                    reportBufferingCount(what, what, currentPlayer.getPlayer().getErrorExtra());
                    break;
                case 4:
                    // what 4 first goes through handlePlayError with what -1000, so known extra
                    // codes get specific reasons; if it returns false, a generic type 5 is
                    // reported.
                    if (handlePlayError(-1000, extra)) {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "onError onNetPlayError return true");
                        }
                    } else {
                        reportPlayError(currentWrapper, 5, extra);
                        reportBufferingCount(what, what, currentPlayer.getPlayer().getErrorExtra());
                    }
                    break;
                case 7:
                case 100:
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "SERVER_DIED--onError:what" + what);
                    }
                    reportPlayError(currentWrapper, 0, extra);
                    reportBufferingCount(what, what, currentPlayer.getPlayer().getErrorExtra());
                    break;
                case 24:
                    reportPlayError(currentWrapper, 20, extra);
                    reportBufferingCount(what, what, currentPlayer.getPlayer().getErrorExtra());
                    break;
                case 1000:
                    reportPlayError(currentWrapper, 15, extra);
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1200.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                    break;
                // 1001 is passed on without a report.
                case 1001:
                    break;
                case 1003:
                    reportPlayError(currentWrapper, 16, extra);
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1201.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                    break;
                case 1008:
                    reportPlayError(currentWrapper, 14, extra);
                    reportBufferingCount(what, what, currentPlayer.getPlayer().getErrorExtra());
                    break;
                default:
                    reportPlayError(currentWrapper, what, extra);
                    reportBufferingCount(PlayErrorInfo.PLAYER_ERROR_OTHER, what, currentPlayer.getPlayer().getErrorExtra());
                    break;
            }
        }
        super.dispatchError(what, extra);
        dealWithAutoNextOnError(what);
    }

    public void setEffectMode(boolean isMusic) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setVinylEngineEnable(isMusic);
        }
    }

    public void setEffectBandGain(int ppar0, float ppar1, float ppar2, float ppar3, int ppar4) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).viperARInitAndSetWorld(ppar0, ppar1, ppar2, ppar3, ppar4);
        }
    }

    public boolean isVirtualizerOn() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).isAtomsSurroundEnabled();
        }
        return false;
    } //错误处理模式

    private boolean mDisableDirectPlay;

    // Set by a next/previous switch; the APM monitor's onResume(justFromNext) reads it when the next entry loads.
    private boolean isForeground;

    /**
     * Callers pass an APM reason, the player's what and its error extra, or -100 placeholders. The
     * error is recorded, the buffering interval closed, and a snapshot with seek state, reason and
     * last prepare time reported before the monitor resets.
     */
    void reportBufferingCount(int reason, int durationMs, int countSinceLast) {
        SongPlayApmMonitor.getInstance().onPlayError(reason, durationMs, countSinceLast);

        SongPlayApmMonitor.getInstance().finishBuffering();

        PlaybackSnapshot snapshot = new PlaybackSnapshot(isSeeking(), false, reason + "", mLastPlayTime);
        SongPlayApmMonitor.getInstance().reportAndReset(currentWrapper, ApmDataType.APM_NEW_SONG_BUFFERING_COUNT, snapshot);

    }


    /**
     * Reads the neighbour without moving; null after release or when no entry exists there.
     */
    public KGMusic getNextSong() {
        if (released) { //播放器已经销毁，直接拦截
            return null;
        }
        int offset = playQueue.getNextIndex(false);
        KGMusicWrapper song = playQueue.get(offset);
        if (song == null) {
            return null;
        }
        return song.getMusic();
    }


    public void setBassBoostEnabled(boolean enabled) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setDynamicBass(enabled);
        }
    }

    public void setVirtualEnabled(boolean z10) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setVirtualizerEnabled(z10);
        }
    }


    public void setAppType(int i10, int i11, byte[] bArr) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setV4aCommandBytes(i10, i11, bArr);
        }
    }

    /**
     * Replaces or extends the queue with new wrappers, jumps to offset and prepares it at
     * startPos. musicList must not be null. ehcCode 4 labels the outgoing song's record, which
     * prepare writes.
     */
    public void playList(List<KGMusic> musicList, int offset, int startPos,
                         boolean replace, boolean isAutoPlay, boolean isDownloadQualityFirst) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "playList, size: " + (musicList == null ? 0 : musicList.size()) +
                    ", pos: " + offset + ", startMs: " + startPos + ", replace: " + replace +
                    ", autoStart: " + isAutoPlay + ", downloadQualityFirst: " + isDownloadQualityFirst);
        }
        this.downloadQualityFirst = isDownloadQualityFirst;
        resetSeekFadeOut();
        cancelPendingPlay();
        enqueueOffset = 0;
        setAutoPlay(isAutoPlay);
        SongPlayApmMonitor.getInstance().startPreparing();
        List<KGMusicWrapper> songs = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            KGMusicWrapper item = new KGMusicWrapper(musicList.get(i));
            songs.add(item);
        }
        setQueue(songs, replace);
        playQueue.setCurrentIndex(offset);

        notifyPlayQueueModified();
        KGMusicWrapper playing = getCurrentMusic();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "playList currentMedia: " + (playing != null ? playing.getMusic() : null));
        }
        if (playing != null) {
            ehcCode = 4;
            prepare(playing, startPos, false);
        }
    }

    public boolean isVirtualizerEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isVirtualizerEnabled();
        }
        return false;
    }

    public void setEqualizer2(int i10, int i11, float[] fArr, float[] fArr2) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setV4aCommandFloats(i10, i11, fArr, fArr2);
        }
    }

    /**
     * Inserts at position without touching playback; only isInsertOnly sends the queue-modified
     * notification.
     */
    public void addToPlayQueue(List<KGMusic> musicList, int position,
                               boolean isInsertOnly) {
        if (musicList != null && musicList.size() > 0) {
            enqueueOffset = 0;
            List<KGMusicWrapper> songs = new ArrayList<>();
            for (int i = 0; i < musicList.size(); i++) {
                KGMusicWrapper item = new KGMusicWrapper(musicList.get(i));
                songs.add(item);
            }
            playQueue.addAll(position, songs);

            if (isInsertOnly) {
                notifyPlayQueueModified();
            }
        }
    }


    public boolean isReverbEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).isViperDecorateEnabled();
        }
        return false;
    }


    public void setCompressorEnabled(boolean z10) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setVolumeEffectEnable(z10);
        }
    }

    public void setLocationEffect(int i10, ViperAREffect.LocationCommand earphoneType) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).viperARSetLocationCommand(i10, earphoneType);
        }
    }


    /**
     * Reloads the current song at position, so playability and fees are checked again on the new
     * URL.
     */
    public void seekWithFeeCheckPlay(boolean isPlay, long position) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "fromSeekPositionWithFeeCheckPlay, position: " + position + " autoStart:" + isPlay);
        }

        cancelPendingPlay();
        if (!isPlay) {
            setOneOffPlayWhenReady(true);
        }

        KGMusicWrapper playing = getCurrentMusic();
        if (playing != null) {
            prepare(playing, position, false);
        }
    }


    /**
     * Schedules message 1, which calls autoNext after 3 s, and tells listeners. Example with 10
     * songs: the first two failures in a row each schedule a next, and the third stops and resets
     * the counter. In a 2-song queue the second failure already stops, because the count 2 reaches
     * the size. Both auto-next flags must be on.
     */
    public void dealWithAutoNextOnError(int i10) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "dealWithAutoNextOnError, isAutoNextOnError: " + autoNext + ", mErrorCount: " + enqueueOffset);
        }
        errorHandlingMode = 2;
        if (!autoNext || !autoNextEnabled) {
            return;
        }

        if (enqueueOffset >= 2) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "dealWithAutoNextOnError errorCount is over 3, do not switch to next song");
            }
            enqueueOffset = 0;
            return;
        }
        enqueueOffset++;
        int count = getQueueSize();
        if (enqueueOffset >= count) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "dealWithAutoNextOnError errorCount is over queueSize, do not switch to next song, queueSize:" + count);
            }
            return;
        }

        errorHandlingMode = 1;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, AUTO_NEXT_DELAY_MS);
        for (PlayerListener l : playerListeners) {
            l.onAutoNextOnError(i10, AUTO_NEXT_DELAY_MS);
        }
    }


    /**
     * Opens the multitrack effect under the name the multitrack data source holds.
     */
    public void openMultiTrackSoundEffect(boolean isForceEnable) {
        MultiTrackSoundEffect audioEffect = new MultiTrackSoundEffect();
        audioEffect.putEQData("effect_name", MultiTrackDataSource.getInstance().getEffectName());
        SoundEffectUtils.openSoundEffect(isForceEnable, false, audioEffect);
    }


    public boolean isHeadphoneEffectEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).isVipEnabled();
        }
        return false;
    }

    public void setReverb2(byte[] bArr) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setCreativeCoreConfigBytes(bArr);
        }
    }

    public void setStereoExpand(boolean z10) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setVirtualizerEnabled(z10);
        }
    }

    public void setPlaybackPitch(float f) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setVinylRPM(f);
        }
    }

    public boolean isLoudnessEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isVolumeEffectEnabled();
        }
        return false;
    }

    public boolean isEqualizerEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).isV4aEnabled();
        }
        return false;
    }

    public void setEffectParams(int a, int b, int c) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setViperARSpeakerDefine(a, b, c);
        }
    }


    public void setBypassEffect(boolean bypass) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setVirtualizerEnabled(bypass);
        }
    }

    /**
     * Reloads the song at the new quality from the current position and keeps the old quality as
     * the last one for findQualityData's fallback. A position of 0 keeps the earlier lastPosition,
     * so a reload before playback started does not lose it.
     */
    public void changeQuality(int quality, boolean isUseAutoPlayStatus) {
        resetSeekFadeOut();
        cancelPendingPlay();
        if (isUseAutoPlayStatus) {
            setPlayWhenReady(autoPlay);
        }
        int position = getPlayPosition();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "changeQuality changeQuality:" + quality + "  savePositionForUserSelQuality: " + position + ", lstPosition: " + lastPosition + " isUseAutoPlayStatus:" + isUseAutoPlayStatus);
        }
        if (position > 0) {
            lastPosition = position;
        }
        KGMusicWrapper playing = getCurrentMusic();
        if (playing == null) {
            return;
        }

        //changeQuality时  来自用户的手动选音质 保存音质
        playing.setLastQuality(playing.getQuality());
        playing.setQuality(quality);
        prepare(playing, lastPosition, true);
    }

    public boolean setViperDecorateReverbParam(int i10, float[] fArr) {
        if (getEffectController() instanceof CoreEffectController) {
            ((CoreEffectController) getEffectController()).set714ReverbParam(i10, fArr);
        }
        return false;
    }

    public boolean isNoiseReductionEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isViperIsolateEnabled();
        }
        return false;
    }

    public void setEqualizer3(int i10, int[] iArr) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).viperARBatchRemoveSpeaker(i10, iArr);
        }
    }

    /**
     * 设置音效强度
     */
    public void setViperAtmosEffectType(int mode, boolean isSaveProgress) {
        currentEffectMode = mode;
        if (effectManager2 != null) {
            effectManager2.setEffectLevel(mode, context);
        }
        // isSaveProgress reloads the playing song, so quality 7 is chosen again with the new
        // level.
        if (isSaveProgress) {
            syncPlayPosition();
        }
    }


    /**
     * Removing the playing entry keeps the index, which now points at the following song, or wraps
     * to 0 past the end, and makes that entry current.
     */
    public void removeFromQueue(int position) {
        this.ehcCode = 5;
        sRetryLimit = 3;
        synchronized (playQueue) {
            if (position != getCurrentIndex()) {
                playQueue.remove(position);
                notifyPlayQueueModified();
            } else {
                playQueue.remove(position);
                if (playQueue.getCurrentIndex() >= getQueueSize()) {
                    playQueue.setCurrentIndex(0);
                }
                notifyPlayQueueModified();
                KGMusicWrapper playing = getCurrentMusic();
                if (playing != null) {
                    setCurrentSong(playing);
                    playQueue.markPlayed(playQueue.getCurrentIndex());
                }
            }
        }
    }

    public void setDefaultEffect(boolean enable) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setVipEnabled(enable);
        }
    }

    public void setSurround(boolean isEnable) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setWYFEffectEnable(isEnable);
        }
    }


    public boolean isAutoEqEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isHearingCalibEnabled();
        }
        return false;
    }


    /**
     * Queue modes 3, 2 and 1 map to random, repeat single and repeat all; any other mode counts as
     * repeat all.
     */
    public PlaybackFunction getRepeatMode() {
        if (playQueue.getPlayMode() == 3) {
            return PlaybackFunction.RANDOM;
        }
        if (playQueue.getPlayMode() == 2) {
            return PlaybackFunction.REPEAT_SINGLE;
        }
        if (playQueue.getPlayMode() == 1) {
            return PlaybackFunction.REPEAT_ALL;
        }
        return PlaybackFunction.REPEAT_ALL;
    }

    /**
     * 设置音质，并且播放
     */
    public void setMagicSoundEffectPlayFirst(String key) {
        // Reloads only when the effect changes: clearing it reloads just when the current song
        // plays a magic sound, and any new effect reloads.
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setMagicSoundEffectPlayFirst magicSoundQuality:" + key + "  priorityMagicSoundQuality:" + currentKey);
        }
        if (TextUtils.equals(currentKey, key)) { //和上次设置的音质一样，之前已经设置好音质了，这里直接返回
            return;
        }
        currentKey = key;
        KGMusicWrapper playing = getCurrentMusic();
        if (playing == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            if (playing.isMagicSound()) { //magicalSoundMode true，需要恢复
                changeQualityOnMagicSoundChange();
            }
        } else {
            changeQualityOnMagicSoundChange();
        }
    }


    //开启音效
    public int openSoundEffect(int state) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, String.format("openSoundEffect: [%d]", state));
        }
        // The state is kept as the effect to restore after a high-quality song.
        this.bufferingState = state;
        return effectManager.openSoundEffect(state);
    }

    /** Closes the sound effect if it is the one open; false when another (or none) is open. */
    public boolean closeSoundEffect(int mode) {
        if (effectManager.getCurrentEffect() != mode) {
            return false;
        }
        effectManager.closeEffect(mode);
        return true;
    }


    /**
     * Runs on the handler thread from message 2. It reapplies the saved EQ bands, then bass,
     * surround and balance only when they differ from the neutral values 0, 0 and 50.
     */
    public void reloadAudioEffect() {
        com.zaltatro.common.eq.EqSettings.getInstance().reload();
        setEqualizerBands(EQManager.getCurrentEqValue());
        int bassGain = EQManager.getBassBoost(context);
        if (bassGain != 0) {
            setEffectStrength(bassGain);
        }
        int channelPreset = EQManager.getSurroundSound(context);
        if (channelPreset != 0) {
            setEffectPreset(channelPreset);
        }
        int valance = EQManager.getChannelBalance(context);
        if (valance != 50) {
            setEffectGain(valance);
        }
        // The selected mode enables exactly one of six effects and disables the other five; a mode
        // outside those six disables all of them.
        if (PreferenceStore.getInstance().isViperEqOpen()) {
            int mode = PreferenceStore.getInstance().getViperEqSelect();
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "reloadAudioEffect mode:" + mode);
            }
            setBypassEffect(mode == 0 ? true : false);
            setSurround(mode == 9 ? true : false);
            setDefaultEffect(mode == -1 ? true : false);
            setEffectBypass(mode == -2 ? true : false);
            setEffectMuted(mode == -8 ? true : false);
            setBassBoostEnabled(mode == -9 ? true : false);

        }

        // Hearing protection is switched on and its saved level applied through getEffectValue
        // when enabled.
        int VipModeId = PreferenceStore.getInstance().getViperHearGuard();
        if (EQManager.getHearGuardEnable(VipModeId)) { //打开听力保护
            setEffectSwitch(true);
            int hearGuardValue = EQManager.getHearGuardProgress(VipModeId);
            getEffectValue(hearGuardValue);
        }
    }


    /**
     * Rebuilds the current song at nowPos through prepare; seekToMillis and the VIP refresh use it
     * to reload with a fresh URL.
     */
    public void rePlayCurrent(long nowPos, boolean isUseAutoPlayStatus) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "rePlayCurr, startMs: " + nowPos + " isUseAutoPlayStatus:" + isUseAutoPlayStatus);
        }
        resetSeekFadeOut();
        cancelPendingPlay();
        if (isUseAutoPlayStatus) {
            setPlayWhenReady(autoPlay);
        }
        KGMusicWrapper playing = getCurrentMusic();
        if (playing == null) {
            return;
        }
        playing.setPlayFlag(-1);
        prepare(playing, nowPos, false);
    }

    /**
     * Requires a non-empty list. isInsertOnly true inserts at the current index and makes that
     * entry current; false queues after the current song and only starts when the queue had no
     * current entry.
     */
    public void insertPlay(List<KGMusic> musicList, boolean isInsertOnly) {
        Assertions.checkArgument(musicList != null && musicList.size() > 0);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "insertPlay-size: " + musicList.size() + ", playNow: " + isInsertOnly);
        }
        enqueueOffset = 0;
        List<KGMusicWrapper> songs = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            KGMusicWrapper item = new KGMusicWrapper(musicList.get(i));
            songs.add(item);
        }

        this.ehcCode = 3;
        if (isInsertOnly) {
            resetSeekFadeOut();
            cancelPendingPlay();
            playQueue.insertAtCurrent(songs);
            notifyPlayQueueModified();
            KGMusicWrapper playing = getCurrentMusic();
            setPlayWhenReady(autoPlay);
            setCurrentSong(playing);
        } else {
            playQueue.insertNext(songs);
            notifyPlayQueueModified();
            if (playQueue.getCurrentIndex() < 0) {
                playQueue.setCurrentIndex(0);
                KGMusicWrapper playing = getCurrentMusic();
                setPlayWhenReady(autoPlay);
                setCurrentSong(playing);
            }
        }
    }


    public void setEffectData(byte[] bArr) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setViperARSpeakerLocations(bArr);
        }
    }


    public void resetEffect() {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).resetV4aDefault();
        }
    }


    //设置全景声参数，开关等
    public void saveViperAtmosSetting(PanoramaSetting panoramaSetting) {
        if (effectManager2 != null) {
            effectManager2.setPanoramaSetting(panoramaSetting);
        }
    }


    /**
     * 0 when nothing is queued.
     */
    public int getPlayQuality() {
        KGMusicWrapper playing = getCurrentMusic();
        if (playing != null) { //playing可能为null
            return playing.getQuality();
        }
        return 0;
    }

    public void setLocationCommand(ViperAREffect.LocationCommand earphone_type_command) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setViperARLocationCommand(earphone_type_command);
        }
    }

    /**
     * Resume path behind play(). In trial mode, a position outside the window pauses and reports
     * the trial end. After a long pause it rebuilds the source at mPendingStartMs once playability
     * passes; with no current song it prepares the queue head; when prepared it plays and seeks to
     * startMs, otherwise it prepares.
     */
    public void playFrom(int startMs) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "play, mNeedRePlay: " + abortRequested + ", trialModeType: " + trialModeType + ", getCurrentPosition： " + getPlayPosition() + ", startMs： " + startMs);
        }
        interruptPlayerFade(false);
        //音效模式 忽略试听长度
        if (!isMagicSoundMode() && trialModeType > 0) {
            if (getPlayPosition() > getPlayEndPosition() || getPlayPosition() < getTryStartPos()) {
                if (kgPlayer != null) {
                    kgPlayer.pause();
                }
                for (PlayerListener l : playerListeners) {
                    l.onTrialPlayEnd();
                }
                return;
            }
        }

        setPlayWhenReady(autoPlay);
        SongPlayApmMonitor.getInstance().onSourceReady();
        KGMusic curr = getCurPlaySong();
        handler.removeMessages(MSG_DELAYED_PLAY);
        if (abortRequested) {
            abortRequested = false;
            if (isMagicSoundMode() || checkPlayable(curr.getPlayableCode(), trialModeType > 1, mFreeQualityFlag || isPreloadEnabled, curr.getIsLongAudio() == 1, true)) { //恢复播放，此处判断一下VIP是不是过期
                rePlay((int) mPendingStartMs);
            } else {
                if (curr.getPlayableCode() == 3
                        || curr.getPlayableCode() == 4) {
                    if (curr.isLongAudio == 1) { //是听书
                        int failProcess = curr.failProcess;
                        // Long audio that failed may still open for a super VIP after a VIP
                        // refresh; other users get the VIP or paid error from failProcess.
                        if (shouldUpdateBookVipCanPlay(failProcess)) { //需要刷新用户vip信息
                            if (UserManager.getInstance().isSuperVip()) { //svip用户，刷新用户信息
                                refreshUserVipInfo(startMs, (result) -> reportVipTrialFailure(result));
                            } else { //非svip用户，直接提示vip不可试听，不刷新用户信息
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
                            }
                        } else {
                            if (shouldBuyCanPlay(failProcess)) {
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(4), 0, "该付费音频无法试听");
                            } else {
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(curr.getPlayableCode()), 0, "该VIP音频无法试听");
                            }
                        }
                    }
                }
            }
            return;
        }

        // With no current song, the queue head is prepared, index 0 when none is selected.
        if (curr == null) {
            synchronized (playQueue) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "mPlayQueue.getQueueSize: " + playQueue.size());
                }
                if (playQueue.size() > 0) {
                    if (playQueue.getCurrentIndex() < 0) {
                        playQueue.setCurrentIndex(0);
                    }
                    prepare(getCurrentMusic(), startMs, false);
                }
            }
            return;
        }
        updatePlayerState();
        if (prepared) {
            if (isMagicSoundMode() || checkPlayable(curr.getPlayableCode(), trialModeType > 1, mFreeQualityFlag || isPreloadEnabled, curr.getIsLongAudio() == 1, true)) {
                super.play();
                // startMs 0, as play() passes, keeps the current position.
                if (startMs > 0) {
                    seekTo(startMs);
                }
            } else {
                if (curr.getPlayableCode() == 3
                        || curr.getPlayableCode() == 4) {
                    if (curr.isLongAudio == 1) { //是听书
                        int failProcess = curr.failProcess;
                        if (shouldUpdateBookVipCanPlay(failProcess)) { //需要刷新用户vip信息
                            if (UserManager.getInstance().isSuperVip()) { //svip用户，刷新用户信息
                                refreshUserVipInfo(startMs, (result) -> reportVipTrialFailureOnPrepare(result));
                            } else { //非svip用户，直接提示vip不可试听，不刷新用户信息
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
                            }
                        } else {
                            if (shouldBuyCanPlay(failProcess)) {
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(4), 0, "该付费音频无法试听");
                            } else {
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(curr.getPlayableCode()), 0, "该VIP音频无法试听");
                            }
                        }
                    }
                }
            }
        } else {
            prepare(getCurrentMusic(), startMs, false);
        }
    }


    public void clearEffectState() {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).resetVinylToDefault();
        }
    }

    /**
     * -99 when the core effect controller is not in use.
     */
    public int setEffectValue(float f10) {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).setAtomsOverallGain(f10);
        }
        return -99;
    }


    public KGMusic getPreviousSong() {
        if (released) { //播放器已经销毁，直接拦截
            return null;
        }
        int offset = playQueue.getPreviousIndex();
        KGMusicWrapper song = playQueue.get(offset);
        if (song == null) {
            return null;
        }
        return song.getMusic();
    }


    public void setEffectFlag(int i10, boolean z10) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setViperTrackAREnable(i10, z10);
        }
    }


    /**
     * Rebuilds the media source for the song last handed to the player without requesting its URL
     * again.
     */
    public void rePlay(int startMs) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "rePlay mCurrentPlayingKGMusic: " + (currentWrapper != null ? currentWrapper.getMusic() : null));
            KGLog.d(logTag, "rePlay startMs: " + startMs);
        }
        if (currentWrapper != null) {
            play2(currentWrapper, startMs, 0L, UltimateTv.getInstance().getConfig().isSongPlayerCache());
        }
    }

    /**
     * Buffer underruns of the current song; playNetMusic resets it and the playback record carries
     * it.
     */
    public int bufferCount;

    private boolean stateFlag = false;

    private long lastTimestamp = 0L;

    private final List<KGMusicWrapper> wrapperList = new ArrayList<>();

    private int selectedIndex = -1;

    private int songQuality;

    private interface MagicSoundCallback {
        void onSuccess(MagicSoundUrl magicSoundUrl);

        void onError(int code, String message);
    }

    /**
     * Closes the APM session of the outgoing song and writes its playback record; prepare calls it
     * with currentWrapper set. A song that completed (isResuming) reports its full duration as
     * start, and as end when no position is known, and resets sRetryLimit to 0.
     */
    public synchronized void reportBufferingEnd() {
        long currentPos = getCurrentPosition() > 0 ? getCurrentPosition() : 0;
        long songTotalDuration = getDuration();
        long openPos = currentPos;
        long finishPos = currentPos;
        if (isResuming && currentWrapper != null) {
            openPos = currentWrapper.getTotalDuration();
            if (finishPos <= 0L) {
                finishPos = currentWrapper.getTotalDuration();
            }
            sRetryLimit = 0;
        }
        isResuming = false;

        String errorType = "";
        PlaybackSnapshot dto = new PlaybackSnapshot(isOnlineSource(), true, errorType,
            mLastPlayTime);
        String sourceUrl = sRetryLimit == 1 ? "400001" : "400002";
        dto.setSourceUrl(sourceUrl);
        SongPlayApmMonitor.getInstance().reportAndReset(currentWrapper, ApmDataType.APM_NEW_SONG_BUFFERING_COUNT, dto);
        SongPlayApmMonitor.getInstance().finishSession();
        tracePlayback(currentWrapper, openPos, finishPos, songTotalDuration, currentWrapper.isAutoSwitch());
        // Reset after the record, so the next song's label starts unset.
        ehcCode = 0;
    }

    /**
     * Base-class hook: removes message 0 (the trial poll) and prepares the wrapper from the start.
     */
    @Override
    public void loadDataSource(KGMusicWrapper wrapper, boolean fromFadeIn) {
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "loadDataSource, isAutoPlay:" + isAutoPlay());
        }
        handler.removeMessages(0);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "remove MSG_ACTIVE_INTERVAL when loadDataSource.");
        }
        prepare(wrapper, 0L, false);
    }

    /**
     * Keeps 102 when the auto next came from an error; otherwise labels the outgoing record 100.
     */
    @Override
    public void autoNext() {
        if (102 != ehcCode) {
            ehcCode = 100;
        }
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(autoPlay);
        handler.removeMessages(1);
        SongPlayApmMonitor.getInstance().startPreparing();
        super.autoNext();
    }

    /**
     * A trial song ends with a trial-end event instead of completion, except in magic-sound mode;
     * isResuming tells the next reportBufferingEnd that the song finished.
     */
    @Override
    protected void dispatchCompletion() {
        addSongStatus(3);
        resetSeekFadeOut();
        cancelPendingPlay();
        isResuming = true;
        if (trialModeType > 0 && !isMagicSoundMode()) {
            super.dispatchTrialPlayEnd();
        } else {
            super.dispatchCompletion();
        }
    }

    @Override
    public int getCurrentPosition() {
        // 如果强制改变了播放位置，使用强制的值
        if (forcedPosition >= 0) {
            return forcedPosition;
        }
        return super.getCurrentPosition();
    }

    public int getPlayPosition() {
        return getCurrentPosition();
    }

    /**
     * Playback resuming after a seek opens a new play segment.
     */
    @Override
    protected void dispatchSeekComplete() {
        super.dispatchSeekComplete();
        if (isReady() && isPlaying()) {
            addSongStatus(1);
        }
        SongPlayApmMonitor.getInstance().onSeekStart(isPlaying());
    }

    /**
     * Starts the 60 ms trial poll (message 0) in trial mode, opens a play segment, starts position
     * tracking, and for long audio saves the album progress.
     */
    @Override
    protected void dispatchPlay() {
        super.dispatchPlay();
        updateDuration();
        cancelPendingPlay();
        if (trialModeType != 0) {
            handler.sendEmptyMessage(0);
        } else {
            handler.removeMessages(0);
        }
        if (isReady() && isPlaying()) {
            addSongStatus(1);
        }
        if (currentWrapper == null) {
           return;
        }
        RecentLBookSyncManager.getInstance().startPositionTracking(currentWrapper, currentSongInfo, this::getPlaybackPosition);
        if (currentWrapper.getKGMusic() == null || currentWrapper.getKGMusic().isLongAudio != 1) {
            return;
        }
        AlbumPlayReporter.savePlayProgress(currentWrapper.getKGMusic().albumId, getCurrentPosition());
    }

    /**
     * The player's duration once ready; before that, or when the player reports 0, the wrapper's
     * stored total; -1 when neither is known.
     */
    @Override
    public int getDuration() {
        if (isReady()) {
            int total = super.getDuration();
            if (total > 0) {
                return total;
            }
        }
        KGMusicWrapper wrapper = getCurrentMusic();
        if (wrapper != null && wrapper.getTotalDuration() > 0L) {
            return (int) wrapper.getTotalDuration();
        }
        return -1;
    }

    /**
     * Plain local files have their tags read directly and decoded as UTF-8; streamed or encrypted
     * files use the player's probe. Null before the player is ready or when the tags cannot be
     * read.
     */
    @Override
    public MediaProbeInfo getMediaProbeInfo() {
        if (isReady()) {
            KGMusicWrapper wrapper = getCurrentMusic();
            if (!wrapper.isLocalFile() || FileFormatUtil.isEncryptedFile(wrapper.getKGMusic().getLocalFilePath())) {
                return super.getMediaProbeInfo();
            }
            // read the tags of the local file directly
            LocalAudioInfo audioInfo = AudioMetaDataReader.getInstance().readAudioInfo(wrapper.getKGMusic().getLocalFilePath());
            if (audioInfo != null) {
                MediaProbeInfo probeInfo = new MediaProbeInfo();
                if (audioInfo.getArtistOriginal() != null) {
                    probeInfo.setArtist(new String(audioInfo.getArtistOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getTitleOriginal() != null) {
                    probeInfo.setTitle(new String(audioInfo.getTitleOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getAlbumOriginal() != null) {
                    probeInfo.setAlbum(new String(audioInfo.getAlbumOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getGenreOriginal() != null) {
                    probeInfo.setGenre(new String(audioInfo.getGenreOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getCommentOriginal() != null) {
                    probeInfo.setComment(new String(audioInfo.getCommentOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getCopyrightOriginal() != null) {
                    probeInfo.setCopyright(new String(audioInfo.getCopyrightOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getMimetypeOriginal() != null) {
                    probeInfo.setMimetype(new String(audioInfo.getMimetypeOriginal(), StandardCharsets.UTF_8));
                }
                probeInfo.setDuration(audioInfo.getDuration());
                probeInfo.setBitrate(audioInfo.getBitrate());
                probeInfo.setSampleRate(audioInfo.getSampleRate());
                probeInfo.setChannels(audioInfo.getChannels());
                return probeInfo;
            }
        }
        return null;
    }

    /**
     * Stops, empties the queue, and drops cached URLs and the stream while keeping the manager
     * usable; needClearCache also deletes the last song's invalid cache file.
     */
    public void releasePlayer(boolean needClearCache) {
        ehcCode = 7;
        sRetryLimit = 3;
        synchronized (playQueue) {
            stop();
            playQueue.clear();
            if (needClearCache) {
                deleteInvalidCacheFile();
            }
            releaseInternal();
        }
    }

    /**
     * Lets go of what the engine holds for the last song (its requests, stream and URLs); unlike release(), the
     * handler thread stays and the manager plays the next song it is given.
     */
    private void releaseInternal() {
        RxUtil.dispose(disposable);
        RxUtil.dispose(mSeekDisposable);
        playStream.replaceStream(0L);
        currentSongInfo = null;
        currentSongUrl = null;
        backupSongUrl = null;
        magicSoundUrl = null;
        backupMagicSoundUrl = null;
    }

    /**
     * Runs on the handler thread from message 4, which prepare posts, so the previous song's
     * download stops when a new song loads.
     */
    public void stopDownloading() {
        if (!TextUtils.isEmpty(activeDownloadKey)) {
            KGLog.d(logTag, "stopDownloadingSong :" + activeDownloadKey);
            DownloadManager.getInstance().stopDownloadJob(activeDownloadKey);
        }
    }

    /**
     * Encodes the error as what * 1000 + extra (what 13 with extra 50 gives 13050), labels ehcCode
     * by errorHandlingMode and writes the event at once at the current position.
     */
    public void reportPlayError(KGMusicWrapper wrapper, int what, int extra) {
        KGLog.d(logTag, "reportPlayError-" + what + ", " + extra + ", song:\n"
            + (wrapper == null ? null : new Gson().toJson(wrapper)));
        String songKey = getSongKey(wrapper);
        int fileType = wrapper.getFileInfo().getFileType();
        int errorCode = what * 1000 + extra;
        if (errorHandlingMode == 3) {
            ehcCode = 101;
        } else if (errorHandlingMode == 1) {
            ehcCode = 102;
        } else {
            ehcCode = 103;
        }
        long currentPos = getCurrentPosition();
        traceSongEvent(wrapper, songKey, currentPos, currentPos, getDuration(), fileType, errorCode,
            wrapper.isAutoSwitch());
    }

    /**
     * A song that already has an error record is not traced again, and its status history is
     * dropped; a BI task is queued either way.
     */
    public void reportSongPlayed(KGMusicWrapper wrapper, long startPos, long endPos, long duration, boolean autoSwitch) {
        if (wrapper != null) {
            String songKey = getSongKey(wrapper);
            int fileType = wrapper.getFileInfo().getFileType();
            if (!PlaybackBiTask.hasPlaybackError(songKey)) {
                traceSongEvent(wrapper, songKey, startPos, endPos, duration, fileType, -1, autoSwitch);
            } else {
                synchronized (mStatusHistory) {
                    mStatusHistory.clear();
                }
            }
            SDKHound.trace(new PlaybackBiTask(context, songKey));
        }
    }

    /**
     * Merges new entries into the current ones by index (a new index is appended, an existing one
     * overwritten) and packs each as two native-order ints, 8 bytes per stream. Example: current
     * {0:80} and new {0:50, 1:30} send {0:50, 1:30}. The reply decodes the same way.
     */
    public PlayController.StreamVolume[] setStreamVolume(PlayController.StreamVolume[] newStreamVolumes) {
        PlayController.StreamVolume[] oldStreamVolumes = getStreamVolume();
        List<PlayController.StreamVolume> mergedStreamVolumes = new ArrayList<>();
        if (oldStreamVolumes != null) {
            mergedStreamVolumes.addAll(Arrays.asList(oldStreamVolumes));
        }
        if (newStreamVolumes != null) {
            for (PlayController.StreamVolume newStreamVolume : newStreamVolumes) {
                boolean mixed = false;
                for (PlayController.StreamVolume mergedStreamVolume : mergedStreamVolumes) {
                    if (mergedStreamVolume.index == newStreamVolume.index) {
                        mergedStreamVolume.volume = newStreamVolume.volume;
                        mixed = true;
                        break;
                    }
                }
                if (!mixed) {
                    mergedStreamVolumes.add(newStreamVolume);
                }
            }
        }
        byte[] datas = null;
        if (mergedStreamVolumes.size() > 0) {
            ByteBuffer buffer = ByteBuffer.allocate(mergedStreamVolumes.size() * 2
                * 32 / 8).order(ByteOrder.nativeOrder());
            for (PlayController.StreamVolume streamVolume : mergedStreamVolumes) {
                buffer.putInt(streamVolume.index).putInt(streamVolume.volume);
            }
            datas = buffer.array();
        }

        // stream volume command
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{3000});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, datas));
        PlayController.StreamVolume[] reply = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamVolume> replyStreamVolumes = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            // A reply length that is not a multiple of 8 leaves its trailing bytes unread.
            for (int i = 0; i < replyDatas.length / 8; i++) {
                PlayController.StreamVolume streamVolume = new PlayController.StreamVolume();
                streamVolume.index = buffer.getInt();
                streamVolume.volume = buffer.getInt();
                replyStreamVolumes.add(streamVolume);
            }
            reply = new PlayController.StreamVolume[replyStreamVolumes.size()];
            replyStreamVolumes.toArray(reply);
        }
        return reply;
    }

    /**
     * A null payload turns the same command into a query; the reply holds 8-byte index/volume
     * pairs.
     */
    public PlayController.StreamVolume[] getStreamVolume() {
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{3000});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, null));
        PlayController.StreamVolume[] streamVolumes = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamVolume> replyStreamVolumes = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            for (int i = 0; i < replyDatas.length / 8; i++) {
                PlayController.StreamVolume streamVolume = new PlayController.StreamVolume();
                streamVolume.index = buffer.getInt();
                streamVolume.volume = buffer.getInt();
                replyStreamVolumes.add(streamVolume);
            }
            streamVolumes = new PlayController.StreamVolume[replyStreamVolumes.size()];
            replyStreamVolumes.toArray(streamVolumes);
        }
        return streamVolumes;
    }

    /**
     * Same merge as setStreamVolume, with 12-byte entries holding index, left volume and right
     * volume.
     */
    public PlayController.StreamVolumeBalance[] setStreamVolumeBalance(
        PlayController.StreamVolumeBalance[] streamVolumeBalances) {
        PlayController.StreamVolumeBalance[] oldStreamVolumeBalances = getStreamVolumeBalance();
        List<PlayController.StreamVolumeBalance> mergedStreamVolumeBalances = new ArrayList<>();
        if (oldStreamVolumeBalances != null) {
            mergedStreamVolumeBalances.addAll(Arrays.asList(oldStreamVolumeBalances));
        }
        if (streamVolumeBalances != null) {
            for (PlayController.StreamVolumeBalance streamVolumeBalance : streamVolumeBalances) {
                boolean mixed = false;
                for (PlayController.StreamVolumeBalance mergedStreamVolumeBalance : mergedStreamVolumeBalances) {
                    if (mergedStreamVolumeBalance.index == streamVolumeBalance.index) {
                        mergedStreamVolumeBalance.volumeLeft = streamVolumeBalance.volumeLeft;
                        mergedStreamVolumeBalance.volumeRight = streamVolumeBalance.volumeRight;
                        mixed = true;
                        break;
                    }
                }
                if (!mixed) {
                    mergedStreamVolumeBalances.add(streamVolumeBalance);
                }
            }
        }

        byte[] datas = null;
        if (mergedStreamVolumeBalances.size() > 0) {
            ByteBuffer buffer = ByteBuffer.allocate(mergedStreamVolumeBalances.size() * 3
                * 32 / 8).order(ByteOrder.nativeOrder());
            for (PlayController.StreamVolumeBalance streamVolumeBalance : mergedStreamVolumeBalances) {
                buffer.putInt(streamVolumeBalance.index).putInt(streamVolumeBalance.volumeLeft).
                    putInt(streamVolumeBalance.volumeRight);
            }
            datas = buffer.array();
        }

        // stream balance command
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{1651925363});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, datas));
        PlayController.StreamVolumeBalance[] reply = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamVolumeBalance> replyStreamVolumeBalances = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            for (int i = 0; i < replyDatas.length / 12; i++) {
                PlayController.StreamVolumeBalance streamVolumeBalance = new PlayController.StreamVolumeBalance();
                streamVolumeBalance.index = buffer.getInt();
                streamVolumeBalance.volumeLeft = buffer.getInt();
                streamVolumeBalance.volumeRight = buffer.getInt();
                replyStreamVolumeBalances.add(streamVolumeBalance);
            }
            reply = new PlayController.StreamVolumeBalance[replyStreamVolumeBalances.size()];
            replyStreamVolumeBalances.toArray(reply);
        }
        return reply;
    }

    /**
     * Query form of the balance command; the reply holds 12-byte entries.
     */
    public PlayController.StreamVolumeBalance[] getStreamVolumeBalance() {
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{1651925363});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, null));
        PlayController.StreamVolumeBalance[] streamVolumeBalances = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamVolumeBalance> replyStreamVolumeBalances = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            for (int i = 0; i < replyDatas.length / 12; i++) {
                PlayController.StreamVolumeBalance streamVolumeBalance = new PlayController.StreamVolumeBalance();
                streamVolumeBalance.index = buffer.getInt();
                streamVolumeBalance.volumeLeft = buffer.getInt();
                streamVolumeBalance.volumeRight = buffer.getInt();
                replyStreamVolumeBalances.add(streamVolumeBalance);
            }
            streamVolumeBalances = new PlayController.StreamVolumeBalance[replyStreamVolumeBalances.size()];
            replyStreamVolumeBalances.toArray(streamVolumeBalances);
        }
        return streamVolumeBalances;
    }

    /**
     * Reply layout: a count of global entries, each a length-prefixed key and value with index and
     * mediaType -1, then a count of groups, each with a media type and its own entries tagged with
     * the group index.
     */
    public PlayController.StreamMetaData[] getAllMetaData() {
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{1684889959});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, null));
        PlayController.StreamMetaData[] streamMetaDatas = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamMetaData> replyStreamMetaDatas = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            try {
                if (buffer.remaining() >= 4) {
                    int size = buffer.getInt();
                    for (int i = 0; i < size; i++) {
                        PlayController.StreamMetaData streamMetaData = new PlayController.StreamMetaData();
                        streamMetaData.index = -1;
                        streamMetaData.mediaType = -1;
                        int keyLength = buffer.getInt();
                        // A length of 0 or less leaves that array null.
                        if (keyLength > 0) {
                            streamMetaData.key = new byte[keyLength];
                            buffer.get(streamMetaData.key);
                        }
                        keyLength = buffer.getInt();
                        if (keyLength > 0) {
                            streamMetaData.metaData = new byte[keyLength];
                            buffer.get(streamMetaData.metaData);
                        }
                        replyStreamMetaDatas.add(streamMetaData);
                    }

                    // A truncated reply stops at the underflow and returns what was read so far.
                    size = buffer.getInt();
                    for (int i = 0; i < size; i++) {
                        int mediaType = buffer.getInt();
                        int streamCount = buffer.getInt();
                        for (int j = 0; j < streamCount; j++) {
                            PlayController.StreamMetaData streamMetaData = new PlayController.StreamMetaData();
                            streamMetaData.index = i;
                            streamMetaData.mediaType = mediaType;
                            int keyLength = buffer.getInt();
                            if (keyLength > 0) {
                                streamMetaData.key = new byte[keyLength];
                                buffer.get(streamMetaData.key);
                            }
                            keyLength = buffer.getInt();
                            if (keyLength > 0) {
                                streamMetaData.metaData = new byte[keyLength];
                                buffer.get(streamMetaData.metaData);
                            }
                            replyStreamMetaDatas.add(streamMetaData);
                        }
                    }
                }
            } catch (BufferUnderflowException e) {
                e.printStackTrace();
            }
            streamMetaDatas = new PlayController.StreamMetaData[replyStreamMetaDatas.size()];
            replyStreamMetaDatas.toArray(streamMetaDatas);
        }

        return streamMetaDatas;
    }

    public KGMusic getCurPlaySong() {
        KGMusicWrapper wrapper = getCurrentMusic();
        return wrapper == null ? null : wrapper.getKGMusic();
    }

    @Override
    public String getPlayPath() {
        KGMusicWrapper wrapper = getCurrentMusic();
        return wrapper == null ? null : wrapper.getPlayUrl();
    }

    public PanoramaSetting getCurViperAtmosSetting() {
        if (effectManager2 != null) {
            return effectManager2.getPanoramaSetting();
        } else {
            return null;
        }
    }

    /**
     * Forwards itemId as the hearing-calibration level and returns the controller's result; -99
     * without the core controller.
     */
    public int getEffectValue(int itemId) {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).setHearingCalibLevel(itemId);
        } else {
            return -99;
        }
    }

    public void setEffectLevel(float level) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setViper3DToTargetAngle(level);
        }
    }

    public void setEffectParams(byte[] data) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setViperARLocationCommandFromBytes(data);
        }
    }

    public int[] queryEffectParams(int paramType, byte[] data) {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).viperARBatchAddSpeaker(paramType, data);
        } else {
            return null;
        }
    }

    public byte[] getEffectData() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).getViperARAllSpeakersStatus();
        } else {
            return null;
        }
    }

    /**
     * Other values are ignored, keeping mMaxQuality within 5, 6 and 7.
     */
    public void setMultiChannelPriorityQuality(int priority) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setMultiChannelPriorityQuality:" + priority);
        }
        if (priority == 5
            || priority == 6
            || priority == 7) {
            mMaxQuality = priority;
        }
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * A successful prepare ends the run of auto-next errors and stamps mLastPlayTime for later
     * buffering reports.
     */
    @Override
    protected void dispatchPrepared() {
        SongPlayApmMonitor.getInstance().onPrepared();
        super.dispatchPrepared();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "onPrepared currentPosition:" + getCurrentPosition());
        }
        enqueueOffset = 0;
        mLastPlayTime = SystemClock.elapsedRealtime();
        cancelPendingPlay();
    }

    /**
     * Runs on the manager's handler thread. Message 0 polls the trial end, 1 is the delayed auto
     * next after an error, 2 reloads effects, 3 preloads the next song, 4 stops the previous
     * download, and MSG_DELAYED_PLAY marks a long pause.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // MSG_ACTIVE_INTERVAL: fade out and end once the trial part has been played
            case 0: {
                handler.removeMessages(0);
                if (trialModeType != 0) {
                    // Example: end 59000 at position 58950 polls again in 60 ms; at 59010 the
                    // fade-out starts.
                    if (getCurrentPosition() < getPlayEndPosition()) {
                        handler.sendEmptyMessageDelayed(0, 60L);
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "MSG_ACTIVE_INTERVAL, startPlayerFade");
                        }
                        startPlayerFade(2, new VolumeFader.FadeListener() {

                            @Override
                            public void onFadeInterrupt(boolean abort) {
                                if (KGLog.DEBUG) {
                                    KGLog.d(logTag, "TrialMode end, onFadeInterrupt, abort: " + abort);
                                }
                                fadeOutPending = true;

                            }

                            @Override
                            public void onFadeEnd() {
                                if (KGLog.DEBUG) {
                                    KGLog.d(logTag, "TrialMode end, onFadeEnd");
                                }

                                // Only trial type 1 stops and reports the end here; types 2 and 3
                                // just mark the fade as done.
                                if (trialModeType == 1) {
                                    NewSongPlayerManager.this.stop();
                                    for (PlayerListener playerListener : playerListeners) {
                                        playerListener.onTrialPlayEnd();
                                    }
                                } else if (trialModeType == 2) {

                                } else {

                                }
                                fadeOutPending = true;
                            }

                        }, 0L);
                    }
                }
                break;
            }
            case 1: {
                // 102 labels the skipped song's record as an auto next after an error.
                ehcCode = 102;
                autoNext();
                break;
            }
            case 2: {
                reloadAudioEffect();
                break;
            }
            case 3: {
                preloadNextSong();
                break;
            }
            case 4: {
                stopDownloading();
                break;
            }
            case MSG_DELAYED_PLAY: {
                abortRequested = true;
                break;
            }
        }
        return false;
    }  // 试听模式
    /**
     * Free-listen flag of the current song from playNetMusic; together with mFreeQualityFlag it
     * lets checkPlayable treat the song as fully playable.
     */
    private boolean supportFreeListen = false; // 是否淡入淡出
    /**
     * Factor setVolumeLevel applies before the volume reaches the player; 1 leaves it unchanged.
     */
    private volatile float volumeFactor = 1.0F;
    private int pendingIndex = -1;
    private boolean switchFlag = false;

    /**
     * 准备播放数据源
     */
    @Override
    public void prepare(KGMusicWrapper wrapper, long startPositionMs, boolean userChangeQuality) {
        // The callback hears of the load before anything else, which is why it must already be
        // set.
        callback.onPreLoadDataSource(wrapper.getKgMusic());
        SongPlayApmMonitor.getInstance().startPrepareSession(wrapper);
        // A new song (not a reload of the one last played) is announced before its URL is loaded.
        boolean songChanged = wrapper != currentWrapper;
        super.prepare(wrapper, startPositionMs, userChangeQuality);
        updateCurrentSong(wrapper, songChanged);

        // The outgoing song's record is written now, labelled by whatever ehcCode the caller set.
        if (currentWrapper != null && currentWrapper.getKgMusic() != null) {
            reportBufferingEnd();

            if (isPlaying() && currentWrapper.getKgMusic().isLongAudio == 1) {
                AlbumPlayReporter.savePlayProgress(currentWrapper.getKgMusic().albumId, getCurrentPosition());
            }
        }

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "loadDataSource, wrapper: " + wrapper.getKgMusic()
                    + ", file:" + wrapper.getKgFile() + ", isConstructFromKGFile:" + wrapper.isConstructFromKGFile()
                    + ", isAutoPlay:" + isAutoPlay() + ", userChangeQuality:" + userChangeQuality);
        }

        SongPlayApmMonitor.getInstance().sequenceBytes = 0L;
        SongPlayApmMonitor.getInstance().bufferStartTime = 0L;
        SongPlayApmMonitor.getInstance().offlineCount = 0;
        SongPlayApmMonitor.getInstance().startSession(wrapper);
        // isForeground is consumed once: it is true only for the prepare that follows next or
        // previous.
        SongPlayApmMonitor.getInstance().onResume(isForeground);
        isForeground = false;

        mConfig.setUserChangeQuality(userChangeQuality);
        mConfig.bindSong(wrapper.getKgMusic());
        LicenseAuthManager.getInstance().preAuth("song", wrapper.getSongId());

        // Cancels a pending error auto next (message 1) and restarts message 4, so the previous
        // song's download stops.
        handler.removeMessages(MSG_ACTIVE_INTERVAL);
        handler.removeMessages(4);
        handler.sendEmptyMessage(4);
        loopMode = 1;
        mCurrentSongId = "-";

        reset();
        clearPlayInfo();

        // A quality change keeps lastPosition, the saved position and the replay state, so the
        // song resumes where it was.
        if (!userChangeQuality) {
            lastPosition = 0;
            wrapper.setSavedPosition(-1);
        }

        wrapper.setUserChangeQuality(userChangeQuality);
        trialModeType = 0;
        supportFreeListen = false;
        if (!userChangeQuality) {
            resetPlayStatus();
            notifyBufferUpdate(wrapper.getSongId(), 0, -1);
        }

        // Local files that are not temporary skip URL authentication; their history row is updated
        // or inserted here, because saveSongUrlInfo never runs on this path.
        if (wrapper.isLocalFile() && !FileHelper.isTempFile(wrapper.getKgMusic().getLocalFilePath())) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "skipAuthenticationPlay");
            }
            // 跳过鉴权，直接使用本地文件播放
            RecentSong song = HistoryAppDatabase.getInstance()
                    .songDao().getSongByPath(wrapper.getKgMusic().getLocalFilePath());
            if (song != null) {
                song.setPlayedTime(System.currentTimeMillis());
                HistoryAppDatabase.getInstance().songDao().update(song);
            } else {
                RecentSong recentSong = wrapper.getKgMusic().toRecentSong();
                HistoryAppDatabase.getInstance().songDao().insert(recentSong);
            }
            mConfig.onSkipAuthentication();

            playLocalMusic(wrapper, null, startPositionMs, 0L);
        } else {
            loadSongUrl(wrapper, startPositionMs);
        }
    }

    /**
     * 设置音效参数
     *
     * @param key    参数key
     * @param arrays 参数
     */
    public void setViperDecorateVolumes(int key, float[] arrays) {
        if (getEffectController() instanceof CoreEffectController) {
            ((CoreEffectController) getEffectController()).set714Volumes(key, arrays);
        }
    }

    public void setEffectParams(float first, float second) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setVolumeEffectVolume(first, second);
        }
    }

    public void setEffectParams3(float first, float second, float third) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setWYFEffectParam(first, second, third);
        }
    }

    public void setEffectBytes(int key, byte[] bytes) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).viperARBatchSetSpeakerLocations(key, bytes);
        }
    }

    public int applyEffectInts(int first, int second, int third, float fourth) {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectController()).setAtomsConfigChannel(first, second, third, fourth);
        }
        return -99;
    }

    public void setV4aCommandSet(int first, int second, int third) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setV4aCommand(first, second, third);
        }
    }

    public void setEffectString(String value) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setCreativeCoreConfigFile(value);
        }
    }

    /**
     * 获取当前音效
     */
    public SoundEffect getCurEffect() {
        if (effectManager.isInViperV2SoundEffectMode()) {
            KGLog.d(logTag, "getCurEffect isInViperV2SoundEffectMode, return null");
            return null;
        }
        return effectManager.getCurEffect();
    }

    /**
     * 获取音效模式
     */
    public int getCurEffectMode() {
        if (effectManager.isInViperV2SoundEffectMode()) {
            KGLog.d(logTag, "getCurEffectMode isInViperV2SoundEffectMode, return SoundEffectType.NONE");
            return -1;
        }
        return effectManager.getCurEffectMode();
    }

    /**
     * 设置音效index
     */
    public void setEffectIndex(int index) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setV4aModeID(index);
        }
    }

    /**
     * 设置音效模式
     */
    public void setEffectMode2(int mMode) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setViperARProcessMode(mMode);
        }
    }

    /**
     * Returns the core player's 3D angle, or 99999 without the core controller.
     */
    public float getPlaybackSpeed() {
        return isEffectAvailable() ? ((CorePlayer) currentPlayer.getPlayer())
                .getViper3DAngle() : 99999.0F;
    }

    /**
     * 设置是否开启多通道环绕
     */
    public void enableMultiChannelFeature(boolean enabled) {
        enableMultiChannel = enabled;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "enableMultiChannelFeature -> " + enabled);
        }
    }

    /**
     * refreshProgress reloads the playing song at its current quality, so quality 7 is chosen
     * again under the new mode.
     */
    public void setViperAtmosOutputMode(int v, boolean refreshProgress) {
        EffectController2 controller = effectManager2;
        if (controller != null) {
            controller.setValue(v);
        }
        if (refreshProgress) {
            syncPlayPosition();
        }
    }

    public int getViperAtmosOutputMode() {
        EffectController2 controller = effectManager2;
        if (controller != null) {
            return controller.getValue();
        }
        return 0;
    }

    /**
     * 设置播放器类型
     */
    public void setPlayerType(int playerType) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setPlayerType playerType: " + playerType);
        }
        currentPlayer.setPlayMode(playerType);
    }

    /**
     * 播放异常处理
     */
    public void handlePlayError(int errorType, int extra, String msg) {
        if (errorType == 2) {
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "handlePlayError broken file, extra:" + extra + " msg:" + msg);
            }

            // Broken-file errors delete the cache file behind the current stream, found through
            // its file key, so the next play cannot read it again.
            if (!TextUtils.isEmpty(playStream.getUrl())) {
                KGFile file = FileAppDatabase.getInstance().kgFileDao()
                        .getByFileKey(playStream.getUrl());
                if (file != null && !TextUtils.isEmpty(file.getFilePath())
                        && FileHelper.exists(file.getFilePath())) {
                    if (KGLog.DEBUG) {
                        KGLog.w(logTag, "dealWithPlayerError remove broken cache file:" + file.getFileKey() + "  " + file.getSongName());
                    }
                    FileUtil.deleteFile(file.getFilePath(), false);
                }
            }
        }
    }

    public void enableSeekFadeOut(boolean seekFadeOut) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "enableSeekFadeOut:" + seekFadeOut);
        }
        fadeOnSeek = seekFadeOut;
    }

    @Override
    public void setVolumeLevel(float value) {
        float result = volumeFactor * value;
        super.setVolumeLevel(result);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setVolume: " + value + ", mVolumeFactor: "
                    + volumeFactor + ", result: " + result);
        }

        EqManager manager = eqManager;
        if (manager != null) {
            manager.setVolume(value);
        }
    }

    /**
     * 魔音模式下设置各个通道音量
     *
     * @param streamIndex 通道索引
     * @param volume      音量 0-100
     */
    public void setCurrentSongMagicStreamVolume(int streamIndex, int volume) {
        if (!isMagicSoundMode()) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "setCurrentSongMagicStreamVolume only magicSound support");
            }
            return;
        }
        if (volume < 0 || volume > 100) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "setCurrentSongMagicStreamVolume reject;volume range is 0 to 100;current is " + volume);
            }
            return;
        }
        setStreamVolume(streamIndex, volume);
    }

    /**
     * 魔音模式下获取各个通道音量
     *
     * @return 各个通道音量数组
     */
    public IUltimateSongPlayer.StreamVolumeData[] getCurrentSongMagicStreamVolume() {
        if (!isMagicSoundMode()) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "getCurrentSongMagicStreamVolumeData only magicSound support");
            }
            return null;
        }
        PlayController.StreamVolume[] streamVolumes = getStreamVolume();
        // Fewer than two streams returns null.
        if (streamVolumes == null || streamVolumes.length < 2) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "getCurrentSongMagicStreamVolumeData streamVolume count < 2:" + streamVolumes);
            }
            return null;
        }
        IUltimateSongPlayer.StreamVolumeData[] result = new IUltimateSongPlayer.StreamVolumeData[streamVolumes.length];
        for (int i = 0; i < streamVolumes.length; i++) {
            result[i] = new IUltimateSongPlayer.StreamVolumeData(streamVolumes[i].index, streamVolumes[i].volume);
        }
        return result;
    }

    /**
     * 播放音乐
     *
     * @param wrapper   KG歌曲包装类
     * @param songUrl   歌曲URL
     * @param startMs   开始时间
     * @param endMs     结束时间
     */
    protected synchronized void playNetMusic(KGMusicWrapper wrapper, SongUrl songUrl, long startMs, long endMs) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "playNetMusic, startMs: " + startMs);
        }

        // A result for a song the user left, or after release, stops here.
        if (isWrapperStale(wrapper)) {
            return;
        }

        SongPlayApmMonitor.getInstance().startSession(wrapper);
        SongPlayApmMonitor.getInstance().setSongState(3L);
        // Per-song counters reset, and isRetrying ends because a real URL now plays.
        bufferCount = 0;
        isRetrying = false;
        if (getCurrentMusic() != null && getCurrentMusic().getKgMusic() != null) {
            getCurrentMusic().getKgMusic().setPlayableCode(songUrl.getPlayableCode());
        }

        if (songUrl.isTrial() && !"eea29e1160535426bd062e41f75aa865".equals(MD5Util.niu2Sign(SignatureConfig.signature))) {
            trialModeType = 1;
        }

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "trialModeType:" + trialModeType);
        }

        // The free-listen flag feeds checkPlayable below, as mFreeQualityFlag does.
        supportFreeListen = wrapper.isFreeListen();

        if (KGLog.DEBUG) {
            KGLog.d(logTag, String.format("current song [%s] support free listen [%b]",
                    songUrl.getSongName(), supportFreeListen));
        }

        // 当前音质是否属于免验证音质
        mFreeQualityFlag = SongInfoHelper.containWhiteListQuality(songUrl);

        int playableCode = songUrl.getPlayableCode();
        // 可听，则播放;不可听,则回调播放失败
        boolean hasTryUrl = !TextUtils.isEmpty(songUrl.getTryUrl()) || !TextUtils.isEmpty(songUrl.getTryUrlBk());
        // Magic sound skips the check. For long audio with VIP or paid codes, failProcess picks a
        // VIP refresh or the error to show; for other songs checkPlayable has already reported.
        if (!wrapper.isMagicSound() && !checkPlayable(playableCode, hasTryUrl, mFreeQualityFlag || supportFreeListen, songUrl.getIsLongAudio() == 1, true)) {
            boolean isBookVip = playableCode == 3 || playableCode == 4;
            if (isBookVip && songUrl.isLongAudio == 1) {
                if (shouldUpdateBookVipCanPlay(songUrl.failProcess)) {
                    if (UserManager.getInstance().isSuperVip()) {
                        refreshUserVipInfo(startMs, isSuperVip -> reportVipTrialFailureOnStart(isSuperVip));
                    } else {
                        onPlayError(
                                PlayerErrorCode.getSongOffsetPlayableCode(3),
                                0, "该VIP音频无法试听");
                    }
                } else if (shouldBuyCanPlay(songUrl.failProcess)) {
                    onPlayError(
                            PlayerErrorCode.getSongOffsetPlayableCode(4),
                            0, "该付费音频无法试听");
                } else {
                    onPlayError(
                            PlayerErrorCode.getSongOffsetPlayableCode(playableCode),
                            0, "该VIP音频无法试听");
                }
            }
        } else {
            // 设置试听方式
            if (playableCode == 3 && hasTryUrl) {
                trialModeType = 2;
            }
            if (playableCode == 4 && hasTryUrl) {
                trialModeType = 3;
            }

            // Quality is chosen only once playability is known, and processQualityAndSoundEffect
            // then matches the effect chain to it.
            setRealQualityToPlay(true, songUrl, wrapper, false);

            // 设置音质和音效
            processQualityAndSoundEffect(wrapper.getQuality(), wrapper.needRestart());

            if (!wrapper.isMagicSound() && trialModeType != 0) {
                if (songUrl.getTryBeginPos() >= 0 && songUrl.getTryEndPos() >= 0) {
                    if (songUrl.getTryBeginPos() > songUrl.getTryEndPos()) {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "getTryBeginPos is bigger than getTryEndPos");
                        }
                    } else {
                        if (startMs < songUrl.getTryBeginPos() || startMs > songUrl.getTryEndPos()) {
                            startMs = songUrl.getTryBeginPos();
                        }
                        // Example: a window of 30000 to 60000 with startMs 90000 and endMs 0 plays
                        // 30000 to 60000.
                        if (endMs > 0) {
                            if (endMs > songUrl.getTryEndPos() || endMs < songUrl.getTryBeginPos()) {
                                endMs = songUrl.getTryEndPos();
                            }
                        } else {
                            endMs = songUrl.getTryEndPos();
                        }
                    }

                } else {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "getTryBeginPos or getTryEndPos is error; because it is less than 0");
                    }
                }

                if (KGLog.DEBUG) {
                    KGLog.dF(logTag, "try to listen, duration is [%s..%s] ", startMs, endMs);
                }
            }

            currentSongInfo = songUrl.toSongInfo();
            currentSongInfo.setTryListen(trialModeType != 0);
            currentSongInfo.setHasAccompany(wrapper.getKgMusic().getHasAccompany());
            currentSongInfo.setDataSource(wrapper.getKgMusic().getDataSource());
            currentSongInfo.setExtraInfo(wrapper.getKgMusic().getExtraInfo());
            currentSongInfo.setCurrFileFormat(FileFormatUtil.getFileFormat(
                    !TextUtils.isEmpty(wrapper.getKgFile().getFileUrl())
                            ? wrapper.getKgFile().getFileUrl() :
                            wrapper.getKgFile().getFileUrlBk()));

            // Magic-sound songs play without the fade in/out; all other songs fade.
            if (wrapper.isMagicSound()) {
                currentSongInfo.setCurrentMagicSoundInfo(wrapper.getMagicSoundData().soundInfo);
                setPlayerFadeInAndOut(false);
            } else {
                currentSongInfo.setCurrentMagicSoundInfo(null);
                setPlayerFadeInAndOut(true);
            }

            notifySongInfoModified(currentSongInfo);
            if (KGLog.DEBUG) {
                KGLog.dF(logTag, "begin to play. current trial mode is [%d]", trialModeType);
            }
            final long beginMs = startMs;
            final long finishMs = endMs;

            // Playback starts only after the license check; a refusal reports 300000 and auto next
            // follows.
            LicenseAuthManager.getInstance().auth("song", songUrl.getSongId(), new LicenseAuthManager.LicenseAuthCallback() {
                @Override
                public void onResult(boolean authSuccess, String authMsg) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "LicenseAuthCallback result: " + authSuccess + ", msg: " + authMsg);
                    }

                    if (authSuccess) {
                        play2(wrapper, beginMs, finishMs, UltimateTv.getInstance().getConfig().isSongPlayerCache());
                    } else {
                        onPlayError(300000, 0, "License auth fail, " + authMsg);
                    }
                }
            });
        }
    }

    /**
     * ehcCode 6 labels the outgoing record, and sRetryLimit 1 is what the following
     * reportBufferingEnd reads.
     */
    @Override
    public void playByIndex(int index) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "playByIndex:" + index);
        }
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(autoPlay);
        ehcCode = 6;
        sRetryLimit = 1;
        super.playByIndex(index);
    }

    /**
     * Removing MSG_ACTIVE_INTERVAL (value 1) cancels a pending error auto next; 121 labels the
     * outgoing record, and isForeground tells the monitor the load came from a skip.
     */
    @Override
    public void next() {
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(autoPlay);
        handler.removeMessages(MSG_ACTIVE_INTERVAL);
        ehcCode = 121;
        sRetryLimit = 1;
        isForeground = true;
        super.next();
    }

    /**
     * Same steps as next, labelled 120.
     */
    @Override
    public void previous() {
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(autoPlay);
        handler.removeMessages(MSG_ACTIVE_INTERVAL);
        ehcCode = 120;
        sRetryLimit = 1;
        isForeground = true;
        super.previous();
    }

    /**
     * Cancels the trial poll and any pending auto next, keeps the position for a later replay, and
     * closes the buffering interval before pausing.
     */
    @Override
    public void pause() {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "pause");
        }

        handler.removeMessages(MSG_ACTIVE_INTERVAL);
        handler.removeMessages(0);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "remove MSG_ACTIVE_INTERVAL when pause.");
        }
        setPlayWhenReady(false);
        mPendingStartMs = getCurrentPosition();

        SongPlayApmMonitor.getInstance().onBufferStart();
        SongPlayApmMonitor.getInstance().finishBuffering();
        super.pause();
        // Status 2 closes the current play segment in the history used by reportSongEvmeDor.
        addSongStatus(2);
        // 不缓存时，暂停一段时间后停止播放器
        if (!UltimateTv.getInstance().getConfig().isSongPlayerCache()
                && !handler.hasMessages(MSG_DELAYED_PLAY)) {
            // hasMessages stops repeated pauses from restarting the 30 s timer.
            handler.sendEmptyMessageDelayed(MSG_DELAYED_PLAY, 30000L);
        }
    }

    /**
     * Turns the status history into play time. Example: Play at 0, Pause at 10, Play at 20 and
     * Stop at 35 give segments 10 and 15, so 25 played, first play 0 and last end 35. The two
     * counters step through the copied list, each play starting a segment that the next pause or
     * stop closes.
     */
    public synchronized void traceSongEvent(KGMusicWrapper currentWrapper, String currentSongId, long startMs, long endMs, long totalPlayTime, int currentPosition, int quality, boolean is500ms) {
        if (isPlaying()) {
            addSongStatus(3);
        }
        // ehcCode is read before anything else, so the label set by the caller goes into this
        // record.
        int tempEhc = ehcCode;
        final List<SongStatus> mSongStatusList;
        synchronized (mStatusHistory) {
            mSongStatusList = new ArrayList<>(mStatusHistory);
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "浅拷贝一份数据来防止同步问题 mSongStatusList:" + mStatusHistory.size());
            }
            mStatusHistory.clear();
        }
        long firstPlayTime = -1;
        long totalPlaySegmentedTime = 0;
        long lastParsedTime = 0;
        long now = SystemClock.elapsedRealtime();
        int firstPausePos = 0;
        int firstPlayPos = -1;
        // A missing duration falls back to the wrapper's, which caps each segment.
        if (totalPlayTime <= 0) {
            totalPlayTime = currentWrapper.getDuration();
        }
        // 按播放与暂停/结束状态配对，累计每段播放时长
        for (SongStatus songStatus : mSongStatusList) {
            if (songStatus == null)
                continue;
            if (firstPausePos > firstPlayPos) {
                if (songStatus.index == 1) {
                    firstPlayPos = firstPausePos + 1;
                    if (firstPlayTime < 0 && mSongStatusList.get(firstPausePos) != null) {
                        firstPlayTime = mSongStatusList.get(firstPausePos).timeMs;
                    }
                } else {
                    firstPausePos++;
                }
            } else {
                if (songStatus.index == 2
                        || songStatus.index == 3) {
                    long subDuration = mSongStatusList.get(firstPlayPos).timeMs - mSongStatusList.get(firstPausePos).timeMs;
                    long duration;
                    if (subDuration < 0) {
                        duration = 0;
                    } else {
                        duration = Math.min(subDuration, totalPlayTime);
                    }
                    if (duration < 0) {
                        duration = 0;
                    }
                    totalPlaySegmentedTime = totalPlaySegmentedTime + duration;
                    firstPausePos = firstPlayPos + 1;
                    lastParsedTime = mSongStatusList.get(firstPlayPos).timeMs;
                } else {
                    firstPlayPos++;
                }
            }
        }
        if (firstPlayTime < 0) {
            firstPlayTime = now;
        }
        if (lastParsedTime < 0) {
            lastParsedTime = now;
        }
        // Pause time is the span from first play to last end minus the played time, never below 0;
        // the example gives 35 - 0 - 25 = 10.
        long totalPaintTime = lastParsedTime - firstPlayTime - totalPlaySegmentedTime;
        if (totalPaintTime < 0) {
            totalPaintTime = 0;
        }
        // lastPositionTime, when set, becomes the record's start time.
        if (lastPositionTime > 0) {
            firstPlayTime = lastPositionTime;
        }
        boolean isTrial = isTrialSong(currentWrapper);
        clearPlayQueue();
        if (KGLog.DEBUG) {
            KGLog.dF(logTag, "doTrace SongStatus startTime:%s, endTime:%s,"
                            + " pauseTotalTime:%s, totalPlayTime:%s, isPrepared:%s, startTimeFormat:%s",
                    firstPlayTime, lastParsedTime, totalPaintTime, totalPlaySegmentedTime, isReady(),
                    DateUtil.formatTime(firstPlayTime, "yyyy-MM-dd HH:mm:ss.SSS"));
        }

        boolean isUserChangeVolume = prevVolume != savedVolume;
        PlaybackRecord record = null;
        // An unlabelled record derives its code. A call with quality -1 (no error) looks at method
        // names on the current stack and gives 48, 49, or 100 for completion; an error call uses
        // errorHandlingMode.
        if (tempEhc == 0) {
            String msg = "setSongNewEHC: doTrace: newEhc:" + ehcCode
                    + ",tempEhc:" + tempEhc + ",totalPlayTime:"
                    + totalPlaySegmentedTime + ",mHowDoIfError:" + errorHandlingMode;

            msg = msg + ", \n" + Log.getStackTraceString(new Throwable());

            int convertEHC = 0;

            if (quality == -1) {
                if (msg.contains("ExitGlobalBack")) {
                    convertEHC = 48;
                } else if (msg.contains("KugouPlaybackService") && msg.contains("onTransact")) {
                    convertEHC = 49;
                } else if (msg.contains("onCompletion")) {
                    convertEHC = 100;
                }
            } else {
                if (errorHandlingMode == 3) {
                    convertEHC = 101;
                } else if (errorHandlingMode == 1) {
                    convertEHC = 102;
                } else {
                    convertEHC = 103;
                }
            }

            if (KGLog.DEBUG && convertEHC == 0) {
                KGLog.d("traceDebug", "doTrace setSongNewEHC: setSongNewEHC: doTrace: newEhc = 0, convertEHC = "
                        + convertEHC + ", totalPlayTime = "
                        + totalPlaySegmentedTime + ", mHowDoIfError = " + errorHandlingMode);
            }

            record = PlaybackBiTask.prepareRecord(currentSongId, currentWrapper, getRepeatMode(), startMs, endMs,
                    totalPlayTime, quality, currentPosition, firstPlayTime, isTrial, lastParsedTime,
                    totalPaintTime, isUserChangeVolume, totalPlaySegmentedTime, is500ms,
                    getQueueSize(), bufferCount, convertEHC, isRetrying);
        } else {
            record = PlaybackBiTask.prepareRecord(currentSongId, currentWrapper, getRepeatMode(), startMs, endMs,
                    totalPlayTime, quality, currentPosition, firstPlayTime, isTrial, lastParsedTime,
                    totalPaintTime, isUserChangeVolume, totalPlaySegmentedTime, is500ms,
                    getQueueSize(), bufferCount, tempEhc, isRetrying);
        }

        // The retry counter and its timestamp reset once the record holds them.
        record.setRetryCount(mRetryCount);
        if (lastPositionTime > 0) {
            record.setStartTimeFormat(DateUtil.formatTime(firstPlayTime, "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        mRetryCount = 0;
        lastPositionTime = 0;
    }

    public static final int ENABLED = 1;
    public static final int DISABLED = 0;
    public static final int SOURCE_NET = 3;

    public PanoramaSetting getDefaultViperAtmosSetting() {
        return effectManager2 != null ? effectManager2.getPanoramaSetting() : null;
    }

    /**
     * setCurrentSong always runs; the song-modified callback and broadcast only when the song
     * changed.
     */
    public void updateCurrentSong(KGMusicWrapper media, boolean changeIndex) {
        setCurrentSong(media);
        if (changeIndex) {
            broadcastSongModified();
        }
    }

    /**
     * In trial mode, a target outside the window pauses and reports the trial end. During a long
     * pause the target is only stored for the replay.
     */
    @Override
    public void seekTo(int msec) {
        if (!isMagicSoundMode() && trialModeType > 0 && (msec > getPlayEndPosition() || msec < getTryStartPos())) {
            if (currentPlayer != null) {
                currentPlayer.pause();
            }
            for (PlayerListener playerListener : playerListeners) {
                playerListener.onTrialPlayEnd();
            }
            return;
        }
        if (abortRequested) {
            mPendingStartMs = msec;
            return;
        }
        if (isReady() && isPlaying()) {
            addSongStatus(2);
        }
        // In trial mode the stored description's trial start is the lowest target allowed.
        if (!isMagicSoundMode() && trialModeType != 0) {
            if (currentWrapper != null) {
                SongDescInfo byBn = AccAppDatabase.getInstance().getSongDescDao().getBySongId(currentWrapper.getSongId());
                if (byBn != null && msec < byBn.getTryBeginPos()) {
                    msec = byBn.getTryBeginPos();
                }
            } else if (KGLog.DEBUG) {
                KGLog.d(logTag, "mCurrentPlayingKGMusic is not exit!");
            }
        }
        if (currentWrapper != null && currentWrapper.getMusic() != null && currentWrapper.getMusic().isLongAudio == 1) {
            AlbumPlayReporter.savePlayProgress(currentWrapper.getMusic().albumId, getBufferPercent());
        }
        // With seek fade on, the seek waits for the fade-out while forcedPosition keeps reporting
        // the target.
        if (fadeOnSeek && isEffectAvailable() && isPlaying()) {
            interruptPlayerSeekFadeOut();
            forcedPosition = msec;
            startPlayerSeekFadeOut(new SeekFader.SeekFadeListener() {
                @Override
                public void onFadeEnd() {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "onSeekFadeOutEnd");
                    }
                    applyVolumeRamp();
                    destroyPlayerSeekFadeOut();
                    // super.seekTo skips this override, whose trial and fade checks already ran.
                    NewSongPlayerManager.super.seekTo(forcedPosition);
                    forcedPosition = -1;
                }

                @Override
                public void onFadeInterrupt() {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "onSeekFadeOutInterrupt");
                    }
                    applyVolumeRamp();
                    forcedPosition = -1;
                }
            });
        } else {
            super.seekTo(msec);
        }
        SongPlayApmMonitor.getInstance().onSeekStart(isPlaying());
    }

    /**
     * Starting counts as the end of a seek for the APM monitor.
     */
    @Override
    public void start() {
        super.start();
        SongPlayApmMonitor.getInstance().onSeekEnd();
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Cancels fades, a delayed play, a pending auto next and every load request of the current
        // song before stopping, so no late callback restarts it, then closes the play segment.
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(false);
        RxUtil.dispose(mLoadDisposable);
        RxUtil.dispose(downloadDisposable);
        RxUtil.dispose(fadeDisposable);
        handler.removeMessages(1);
        SongPlayApmMonitor.getInstance().finishBuffering();
        super.stop();
        addSongStatus(3);
    }

    /**
     * Turning it off also cancels an auto next already scheduled.
     */
    public void setAutoNext(boolean z) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setAutoNextOnError: " + z);
        }
        autoNext = z;
        Handler handler = this.handler;
        if (handler != null && !z) {
            handler.removeMessages(1);
        }
    }

    /**
     * Final teardown: unlike releaseInternal it also quits the handler thread, releases the effect
     * controller and unregisters the login receiver. released makes later async results and next
     * or previous lookups return early.
     */
    @Override
    public synchronized void release() {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "release");
        }
        handler.removeMessages(1);
        RxUtil.dispose(mLoadDisposable);
        RxUtil.dispose(downloadDisposable);
        RxUtil.dispose(disposable);
        RxUtil.dispose(mSeekDisposable);
        RxUtil.dispose(fadeDisposable);
        super.release();
        PlayStream playStream = this.playStream;
        if (playStream != null) {
            playStream.replaceStream(0L);
        }
        released = true;
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null && handlerThread.isAlive()) {
            this.handlerThread.quit();
        }
        EffectController effect = this.effect;
        if (effect != null) {
            effect.release();
        }
        currentSongInfo = null;
        currentSongUrl = null;
        backupSongUrl = null;
        magicSoundUrl = null;
        backupMagicSoundUrl = null;
        BroadcastUtil.unregisterLocalReceiver(mLoginReceiver);
    }

    @Override
    public void setPlayMode(int mode) {
        super.setPlayMode(mode);
    }

    public void setEffectEnabled2(boolean enable) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).setV4aEnabled(enable);
        }
    }

    /**
     * Appends at the end under the queue lock; select only controls the modified notification.
     */
    public void enqueue(List<KGMusic> mediaList, boolean select) {
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "enqueue");
        }
        if (mediaList != null && mediaList.size() > 0) {
            synchronized (playQueue) {
                enqueueOffset = 0;
                List<KGMusicWrapper> list = new ArrayList<>();
                for (int i = 0; i < mediaList.size(); i++) {
                    KGMusicWrapper wrapper = new KGMusicWrapper(mediaList.get(i));
                    list.add(wrapper);
                }
                playQueue.addAll(getQueueSize(), list);
                if (select) {
                    notifyPlayQueueModified();
                }
            }
        }
    }

    /**
     * Treats index as a quality code and reloads through changeQuality, labelling the outgoing
     * record 9.
     */
    public void playAtIndex(int index) {
        ehcCode = 9;
        changeQuality(index, true);
    }

    /**
     * This and the following effect setters do nothing unless isEffectAvailable() is true. The
     * controller is then cast to CoreEffectController.
     */
    public void setEffectParam(int param, int value) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).configViperIsolateBass(param, value);
        }
    }

    public void setEffectBypass(boolean bypass) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setClearVoice(bypass);
        }
    }

    public void setEqualizerGains(int[] gains) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectController()).removeViperARSpeakers(gains);
        }
    }

    public byte[] getEffectData(int type) {
        return isEffectAvailable() ? ((CoreEffectController) getEffectController()).viperARGetAllSpeakersStatus(type) : null;
    }

    public void setEffectMuted(boolean mute) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setViper3DEnabled(mute);
        }
    }

    public boolean isEffectBypassed() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isClearVoiceEnabled();
        }
        return false;
    }

    /**
     * The multichannel codes 5, 6 and 7.
     */
    private boolean isActiveState(int st) {
        return st == 5 || st == 6 || st == 7;
    }

    private long getPlaybackPosition() {
        return getCurrentPosition();
    }

    /**
     * Regular codes, which isHigherQuality compares numerically; 5, 6, 7, 9 and unknown codes use
     * the multichannel order.
     */
    private boolean isValidState(int st) {
        switch (st) {
            case -2:
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 10:
                return true;
            case 5:
            case 6:
            case 7:
            case 9:
            default:
                return false;
        }
    }

    /**
     * Playable means code 0 and a non-empty URL.
     */
    private boolean isMagicUrlValid(MagicSoundUrl url) {
        return url != null && url.code == 0 && !TextUtils.isEmpty(url.url);
    }

    /**
     * Quality 6 needs a URL and a device that supports it.
     */
    private boolean canPlayDolbySq(SongUrl songUrl) {
        return hasDolbySource(songUrl) && DolbyDeviceUtil.canPlayDolby();
    }

    private int getDefaultQuality() {
        return SongInfoHelper.getDefaultQuality();
    }

    /**
     * Only a failed refresh reports the VIP error; a successful one has already reloaded the song.
     */
    private void reportVipTrialFailure(boolean innerPlay) {
        if (!innerPlay) {
            onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
        }
    }

    private void reportVipTrialFailureOnPrepare(boolean innerPlay) {
        if (!innerPlay) {
            onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
        }
    }

    private void reportVipTrialFailureOnStart(boolean innerPlay) {
        if (!innerPlay) {
            onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
        }
    }

    /**
     * reportBufferingEnd passes start, end, duration and the auto-switch flag in that order.
     */
    public void tracePlayback(KGMusicWrapper wrapper, long offset, long limitStart, long limitEnd, boolean userSelectedQuality) {
        if (wrapper != null) {
            if (KGLog.DEBUG) {
                KGLog.dF(logTag, "tracePlayback PrepareMonitor_currentPlayData:%s, position:%d, realPosition:%d, duration:%d, isUserSelQuality:%s",
                        wrapper.getMusic().getSongName(), offset, limitStart, limitEnd, userSelectedQuality);
            }
            reportSongPlayed(wrapper, offset, limitStart, limitEnd, userSelectedQuality);
        }
    }

    /**
     * Checks only for a URL; canPlayDolbySq adds the device check.
     */
    private boolean hasDolbySource(SongUrl songUrl) {
        return songUrl != null && (!TextUtils.isEmpty(songUrl.getSongUrlDolbySq()) || !TextUtils.isEmpty(songUrl.getSongUrlDolbySqBk()));
    }

    /**
     * event is the song id the buffer updates are reported for. State 5 reports buffering complete
     * at 100 with the full size in the APM tags, 6 and 7 report state 2 at the last percent, and
     * any other state marks key as the active download.
     */
    private DownloadManager.DownloadJobListener createDownloadListener(String event) {
        return new DownloadManager.DownloadJobListener() {
            int lastPercent = 0;

            @Override
            public void onDownloadStateChanged(String key, int state, DownloadStateInfo stateInfo) {
                if (KGLog.DEBUG) {
                    KGLog.v(logTag, "onDownloadStateChange key:" + key + " , state:" + state + " , info:" + stateInfo);
                }
                switch (state) {
                    case 5:
                        activeDownloadKey = "";
                        SongPlayApmMonitor.getInstance().state1Value = "1";
                        notifyBufferUpdate(event, 1, 100);
                        if (stateInfo != null && stateInfo.getFileInfo() != null) {
                            SongPlayApmMonitor.getInstance().setSessionTag(formatProgressTag(stateInfo.getFileInfo().getSize(), stateInfo.getFileInfo().getSize(), true));
                            SongPlayApmMonitor.getInstance().setSessionUrl(formatProgressTag(stateInfo.getFileInfo().getSize(), stateInfo.getFileInfo().getSize(), true));
                        }
                        mConfig.updateState(stateInfo != null ? 6 : 7);
                        return;
                    case 6:
                    case 7:
                        activeDownloadKey = "";
                        SongPlayApmMonitor.getInstance().state1Value = "1";
                        notifyBufferUpdate(event, 2, lastPercent);
                        if (stateInfo != null && stateInfo.getFileInfo() != null) {
                            SongPlayApmMonitor.getInstance().setSessionTag(formatProgressTag(stateInfo.getFileInfo().getSize(), stateInfo.getFileInfo().getSize(), false));
                            SongPlayApmMonitor.getInstance().setSessionUrl(formatProgressTag(stateInfo.getFileInfo().getSize(), stateInfo.getFileInfo().getSize(), false));
                            return;
                        }
                        return;
                    default:
                        activeDownloadKey = key;
                        return;
                }
            }

            @Override
            public void onDownloadProgress(String key, long downloaded, long total) {
                if (KGLog.DEBUG) {
                    KGLog.v(logTag, "onDownloadProgressChange key:" + key + " , downloadSize:" + downloaded + " , fileSize:" + total);
                }
                // A missing file size is filled from the first progress total.
                if (currentWrapper != null && currentWrapper.getSongFile() != null && currentWrapper.getSongFile().getFileSize() == 0) {
                    currentWrapper.getSongFile().setFileSize(total);
                }
                if (downloaded > 0) {
                    SongPlayApmMonitor.getInstance().setLastSequenceSize(downloaded);
                }
                if (total > 0) {
                    // Multiplying before dividing keeps precision: 3000000 * 100 / 12000000 = 25.
                    lastPercent = (int) ((downloaded * 100) / total);
                    notifyBufferUpdate(event, 0, lastPercent);
                }
            }

            @Override
            public boolean isEncryptedFile(String key) {
                return false;
            }
        };
    }

    /**
     * Runs when the URL request is subscribed and only tells the trace controller that loading
     * began.
     */
    private void ensureFileDownloaded(KGMusicWrapper wrapper, Disposable disposable) throws Exception {
        mConfig.load(wrapper.getMusic());
    }

    /**
     * 获取播放对应的key
     */
    private String getSongKey(KGMusicWrapper wrapper) {
        // Example: song "Ab12" at quality 2 gives "ab12--2".
        return (wrapper.getSongId() + "--" + wrapper.getQuality()).toLowerCase();
    }

    /**
     * Example: (5000, 5000, true) gives "[5000;5000;1]"; a size of 0 or less gives null.
     */
    private String formatProgressTag(long downloaded, long total, boolean done) {
        return downloaded > 0 ? "[" + downloaded + ";" + total + ";" + (done ? 1 : 0) + "]" : null;
    }

    /**
     * Stored in preferences and read by processQualityAndSoundEffect at the next load.
     */
    public void setMultiTrackEnable(boolean enable) {
        PreferenceStore.getInstance().setViperMultitrackOpen(enable);
    }

    public boolean isMultiTrackEnable() {
        return PreferenceStore.getInstance().isViperMultitrackOpen();
    }

    public boolean isPreloadNextSong() {
        return mSeekPending;
    }

    /**
     * The queue's current entry, which may differ from currentWrapper while a new song is still
     * loading.
     */
    public KGMusicWrapper getCurrentMusic() {
        return getPlayerInfo();
    }

    /** The native effect chain of the core player (set up in the constructor for player type 0). */
    /** The current song plays from the network (no local or downloaded file). */
    private boolean isOnlineSource() {
        KGMusicWrapper wrapper = currentWrapper;
        return wrapper != null && !wrapper.isLocalFile() && !wrapper.isDownloaded();
    }

    private static boolean isTrialUrl(SongUrl url) {
        return url != null && url.isTrial();
    }

    private static boolean isTrialSong(KGMusicWrapper wrapper) {
        return wrapper != null && wrapper.isFreeTrial();
    }

    /**
     * Gate for every core-effect call in this class.
     */
    public boolean isEffectAvailable() {
        return effect instanceof CoreEffectController;
    }

    public EffectInfo getEffectController() {
        return effect;
    }

    /** Song id of the current entry, "" when there is none. */
    public String getCurSongId() {
        KGMusicWrapper wrapper = getCurrentMusic();
        return wrapper == null ? "" : wrapper.getSongId();
    }

    @Override
    public List<KGMusicWrapper> getQueue() {
        return playQueue.getAll();
    }

    public boolean isEnableSeekFadeOut() {
        return fadeOnSeek;
    }

    @Override
    protected String getThreadName() {
        return "NewSongPlayerManager:playback";
    }

    /**
     * Type 0 is a buffer underrun: it is counted unless the song plays from its record, and while
     * playing the monitor's times are updated and the play segment paused. Type 1 ends buffering
     * and reopens the segment. Type 2 with extra 5 opens a segment, counts it in mRetryCount and
     * stamps lastPositionTime when the count or the stamp is still unset.
     */
    @Override
    protected void dispatchInfoWithData(int type, int extra, String message) {
        super.dispatchInfoWithData(type, extra, message);
        switch (type) {
            case 0:
                if (!isRetrying) {
                    bufferCount++;
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "onBufferNotEnoughPause: 缓冲次数 = " + bufferCount);
                    }
                    // From the second underrun on, the monitor's sequenceBytes field holds the
                    // time of the latest one.
                    if (bufferCount > 1) {
                        SongPlayApmMonitor.getInstance().sequenceBytes = SystemClock.elapsedRealtime();
                    }
                }
                if (isPlaying()) {
                    SongPlayApmMonitor.getInstance().bufferStartTime = SystemClock.elapsedRealtime();
                    SongPlayApmMonitor.getInstance().stallTime = super.getBufferPercent();
                }
                SongPlayApmMonitor.getInstance().onBufferEnd();
                if (isReady() && isPlaying()) {
                    addSongStatus(2);
                    SongPlayApmMonitor.getInstance().setBufferStats(super.getBufferPercent(), 0, 0);
                    return;
                }
                return;
            case 1:
                SongPlayApmMonitor.getInstance().finishBuffering();
                SongPlayApmMonitor.getInstance().onDataReady(isPlaying());
                if (isReady() && isPlaying()) {
                    addSongStatus(1);
                    SongPlayApmMonitor.getInstance().onPausedState(true);
                    return;
                }
                return;
            case 2:
                switch (extra) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 6:
                        return;
                    case 5:
                        addSongStatus(1);
                        if (mRetryCount == 0 || lastPositionTime <= 0) {
                            lastPositionTime = System.currentTimeMillis();
                        }
                        mRetryCount++;
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "525 mPlayingCount：" + mRetryCount);
                            return;
                        }
                        return;
                    case 7:
                    case 8:
                    case 10:
                        return;
                    default:
                        return;
                }
        }
    }

    public void setPreloadNextSong(boolean pending) {
        this.mSeekPending = pending;
    }

    public int getEqualizerState() {
        return equalizerState;
    }

    /**
     * play() resumes from the current position, since startMs 0 skips the seek.
     */
    @Override
    public void play() {
        playFrom(0);
    }

    public int getViperAtmosEffectType() {
        return currentEffectMode;
    }

    /** The current song's play type (1 local, 3 network, 4 cache), for the play monitor. */
    public int getPlayType() {
        return mConfig.getPlayType();
    }

    /** The song URL API version the player requests with, for the play monitor. */
    public String getPlayApi() {
        return API_VERSION_TAG;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setAutoNextOnError(boolean autoNext1) {
        autoNextEnabled = autoNext1;
    }

    public boolean isMultiChannelFeature() {
        return enableMultiChannel;
    }

    public int getMultiChannelPriorityQuality() {
        return mMaxQuality;
    }

    public int getTrialModeType() {
        return trialModeType;
    }

    /**
     * These setters cast the controller to BaseEffectController without the isEffectAvailable
     * gate; reloadAudioEffect uses them.
     */
    public void setEffectStrength(int val) {
        ((BaseEffectController) effect).setBassBoost(val, false);
    }

    public void setEqualizerBands(int[] values) {
        ((BaseEffectController) effect).setEQ(values);
    }

    @Override
    public void setEqualizerBand(int index, int gain, boolean last) {
        super.setEqualizerBand(index, gain, last);
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        super.setPlayerListener(listener);
    }

    @Override
    public void setPlaySpeed(float speed) {
        playbackSpeed = speed;
    }

    public String getPlayingTag() {
        return mCurrentSongId;
    }

    @Override
    public void updateCurPlaySong(String songId, String tag, String hash, String albumId) {
        super.updateCurPlaySong(songId, tag, hash, albumId);
    }

    public void setEffectGain(int val) {
        ((BaseEffectController) effect).setVolumeBalance(val);
    }

    public void setEffectPreset(int presetId) {
        ((BaseEffectController) effect).setVirtualizer(presetId, false);
    }

    /**
     * Reloads the song at positionMs through rePlayCurrent instead of seeking the running source.
     */
    public void seekToMillis(long positionMs) {
        rePlayCurrent(positionMs, true);
    }

    public void setCallback(PlaybackCallback feed) {
        this.callback = feed;
    }

    /**
     * Reports seeking while the song plays from its record, which buffering snapshots include.
     */
    @Override
    public boolean isSeeking() {
        return isRetrying || super.isSeeking();
    }

    public int getCurPlayerMode() {
        return loopMode;
    }

    @Override
    public int getCurrentIndex() {
        return playQueue.getCurrentIndex();
    }

    @Override
    public int getPlayMode() {
        return super.getPlayMode();
    }

    /**
     * Registers the custom effect under slot 10.
     */
    public void registerCarCustomEffect(@NonNull CustomEffectParams param) {
        effectManager.setEffect(10, new CustomSoundEffect(param));
    }

    public void setPreloadMagicSoundQuality(String url) {
        mNextUrlKey = url;
    }

    // ISongQuality: the user's VIP state and the current song's.

    @Override
    public boolean isVipUser() {
        return UserManager.getInstance().isVipForSong();
    }

    @Override
    public boolean isVipSong() {
        KGMusicWrapper wrapper = getCurrentMusic();
        return wrapper != null && wrapper.getKgMusic() != null && wrapper.getKgMusic().getIsVipSong() == 1;
    }

    @Override
    public String getSongSupportQuality() {
        KGMusicWrapper wrapper = getCurrentMusic();
        return wrapper != null && wrapper.getKgMusic() != null ? wrapper.getKgMusic().getSupportQuality() : null;
    }

    public String getPriorityMagicSoundQuality() {
        return currentKey;
    }

    /**
     * Reads the saved JSON for effect 10 into param and returns the parser's result.
     */
    public int useDefaultCarCustomEffect(@NonNull CustomEffectParams param) {
        return CustomEffectParseUtil.readFromParam(PreferenceStore.getInstance().getCeffectJson(10), param);
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    public boolean isAutoNextOnError() {
        return autoNextEnabled;
    }}
