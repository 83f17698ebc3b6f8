/*
 * Singleton that sits between the app and the song player SDK: it initializes the SDK and the
 * player, binds the playback service that owns audio focus, and turns player callbacks and app
 * broadcasts into state broadcasts, progress ticks, play-history rows and APM reports. The queue
 * is persisted as JSON through MusicQueueStore, while the current index, seek position and queue
 * type live in MMKV. reloadQueue2 restores the queue at boot; the resulting queue-modified or
 * queue-empty broadcast leads to restorePlayPosition and then to a delayed resumePlay. Progress
 * comes from a 500 ms main-thread loop in uiHandler, which also asks ProgressHandler on a
 * background looper to store seek_pos. initSongPlayer must run before queue saves do anything, and
 * init2 must run before the player reports onPrepared, because the tick dereferences
 * progressHandler.
 */
package com.zaltatro.android.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.channel.nio.NioChannelManager;
import com.zaltatro.android.auto.channel.nio.NioMediaCenterClient;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.db.dao.PlayHistoryDao;
import com.zaltatro.android.auto.entity.PlayHistoryEntity;
import com.zaltatro.android.auto.event.SongProgressEvent;
import com.zaltatro.android.auto.statistics.AutoStatistics;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.apm.ApmReporter;
import com.zaltatro.android.auto.teenager.TeenagerModeManager;
import com.zaltatro.android.auto.utils.LongAudioHelper;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.utils.FailProcessUtils;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.common.BuildConfig;
import com.zaltatro.common.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.boot.TraceRecord;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.vipvoice.VipVoiceManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.setting.UserSettings;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.AudioFocusController;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.ConvertUtils;
import com.zaltatro.common.utils.FavoriteUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ServiceBinder;
import com.zaltatro.common.utils.ServiceProvider;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SdkLogger;
import com.zaltatro.common.utils.log.AudioFocusLog;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.framework.service.PlaybackStateReporter;
import com.zaltatro.ultimatektv.KGKaraokeApi;
import com.zaltatro.ultimatetv.SongPlayEventListener;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.datacollect.bi.local.BIConfig;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongTraceData;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.error.ErrorCode;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.thirdmic.ThirdMicService;
import com.zaltatro.ultimatetv.widgets.lyric.ExtendableLyricView;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import config.LayoutConfig;
import sdk.crypto.keys.SdkKeyHolder;
import audio.ThirdMicAudioTrack;
import trace.TraceContext;

/**
 * A single-constant enum serves as the process-wide singleton; getInstance just returns the
 * constant, and the static fields below are shared in the same way.
 */
public enum PlayerManager {
    instance;
    public static final String TAG = "SongPlayerHelper";
    public static final int TYPE_DOWNLOAD = 5;
    public static final String QUEUE_SAVE_TAG = "songPlayerHelper_queue_save";
    public static final String QUEUE_LOAD_TAG = "songPlayerHelper_queue_load";
    /**
     * These are message ids for both uiHandler and ProgressHandler: 1 << 12 is 4096 and the clear
     * message is 4096 | 1 = 4097, so the two ids differ.
     */
    private static final int MSG_UPDATE_PROGRESS = 1 << 12;
    private static final int MSG_PROGRESS_CLEAR = 1 << 12 | 1;
    /**
     * setExited and unbindFromService set this. After a service has been bound once,
     * checkServiceBinded consults it to decide whether a missing binder should trigger a rebind.
     */
    private static boolean exited;
    /**
     * These are single-bit flag values; updateVipFlag stores exactly one of them, or leaves the
     * previous value when no branch matches.
     */
    public static final int VIP_FLAG_NONE = 0;
    public static final int VIP_FLAG_BIT_0 = 1;
    public static final int VIP_FLAG_BIT_1 = 2;
    public static final int VIP_FLAG_BIT_2 = 4;
    public static final int VIP_FLAG_BIT_3 = 8;
    public static final int VIP_FLAG_BIT_4 = 16;
    public static final int VIP_FLAG_BIT_5 = 32;
    public static final int VIP_FLAG_BIT_6 = 64;
    /**
     * curMusicType holds one of these values, and saveCurQueueType persists it. QUEUE and RADIO
     * both count as queue mode. KTV turns off auto-next on error during reload and forces play
     * mode 1 in updatePlayMode.
     */
    public static final int MUSIC_TYPE_NORMAL = 0;
    public static final int MUSIC_TYPE_QUEUE = 1;
    public static final int MUSIC_TYPE_RADIO = 2;
    public static final int MUSIC_TYPE_KTV = 3;
    public static final int MUSIC_TYPE_TYPE4 = 4;
    /**
     * This is the 1000 ms minimum gap ProgressHandler keeps between two seek_pos writes.
     */
    private static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1L);
    /**
     * When set, resumePlay resumes playback whatever the auto-play setting says; resumePlay clears
     * it as its last step.
     */
    public static boolean reloadQueueFlag = false;
    /**
     * onServiceConnected stores the binder, and onServiceDisconnected and unbindFromService clear
     * it. Readers take no lock, so the methods below copy it to a local before the null check.
     */
    private static KugouPlaybackService.PlaybackBinder playbackService = null;
    public static int defaultPlayMode = 1;
    /**
     * Serializes whole reloadQueue2 runs, so two reloads cannot interleave their queue edits.
     */
    private final Lock queueLock = new ReentrantLock();
    /**
     * Guards the check-and-clear of isCanReload, so the body of a reload runs once until
     * markQueueReload sets the flag again.
     */
    private final byte[] reloadLock = new byte[0];
    /**
     * bindToService and unbindFromService both hold this, so a bind and an unbind cannot
     * interleave over serviceConnection and the binder.
     */
    private final byte[] bindLock = new byte[0];
    /**
     * onServiceConnected holds this monitor while storing the binder and then calls notifyAll on
     * it, so a thread waiting on this monitor sees the binder set once woken.
     */
    private final byte[] serviceLock = new byte[0];
    /**
     * Times SDK initialization from initUltimateSdk to the init callback; its id goes into
     * ApmReporter.reportInit.
     */
    private final TraceRecord initTrace = new TraceRecord(111573);
    /**
     * The song-change broadcast marks play_start, and the first onPlay or onError marks play_end;
     * their difference is the start latency sent to ApmReporter.
     */
    private final TraceRecord evmeDor = new TraceRecord(111518);
    /**
     * saveQueueNotFrequent skips a save that comes within 3000 ms of the previous one.
     */
    private final int saveIntervalMs = 3000;
    /**
     * init2 creates this on the progress thread's looper and release nulls it; the uiHandler tick
     * posts to it.
     */
    public       ProgressHandler progressHandler;
    public       boolean enabled;
    /**
     * checkServiceBinded rebinds whenever this is 0; the shown code only reads it.
     */
    public       int   releaseType    = -1;
    private      Song  guessLikeSong;       // 猜你喜欢的歌曲
    /**
     * Cleared on each song change and set after the first APM report for that song.
     */
    boolean statReported;
    private      RadioGroupList.Radio curRadio;// 当前播放的歌单
    private      boolean playMv;            // 是否播放MV
    private      boolean playKtv;           // 是否播放Ktv歌曲
    private      AudioFocusHelper audioFocusManager;
    private      boolean playRadioScene;    // 是否是歌单播放
    /**
     * True while reloadQueue2 runs. saveQueue drops requests during that time, so the player's
     * queue is not written to storage while it is still being rebuilt from storage.
     */
    private volatile boolean reloading;
    /**
     * Starts true; reloadQueue2 clears it after one pass, and markQueueReload sets it back so the
     * next reload runs its body again.
     */
    private volatile boolean isCanReload = true;
    private      int     curMusicType = 0;    // 音源类型
    /**
     * Starts true and is cleared only when the init callback reports code 0. While it is still
     * true, the network-available broadcast runs initUltimateSdk again, and isSdkInitialized keeps
     * returning true.
     */
    private      boolean sdkInitialized = true;
    /**
     * onPrepared consumes this: it pauses the freshly prepared song once and then resets the flag.
     */
    public boolean pendingPauseOnPrepare;    // 准备完成，需要暂停
    /**
     * Incremented on song change, on prepare and on a focused onPlay, and sent with each state
     * report so a listener can tell sessions apart.
     */
    private volatile int playSessionId = -1;  // 播放标示
    public boolean userChangingProgress; // 调整进度中
    /**
     * Holds the restored seek position only for the seek in restorePlayPosition, and is zeroed
     * straight afterwards.
     */
    private      long    resumedPos;
    private      boolean buffering;         // 是否正在缓冲
    /**
     * onPlay sets this when it had to pause for lack of audio focus; clearPlayState resets it.
     */
    public       boolean waitingAudioFocus; // 是否等待获取音频焦点
    /**
     * 是否已经播放过了
     */
    private volatile boolean          resumed;
    /**
     * resumePlay sets this when auto play is wanted but no activity is showing; callers read it
     * through isDelayResumePlay.
     */
    private      boolean              delayResumePlay;
    /**
     * Holds the SystemClock.elapsedRealtime of the last throttled save. Its start value of 0 lets
     * the first call save once more than 3 s have passed since boot.
     */
    private      long                 lastSaveTime = 0L;
    /**
     * A value of 0 means not loaded yet; getVipFlag then fills it from AppPrefs, or with 1 when
     * nothing is saved.
     */
    private      int                  vipFlag      = 0;
    public long                      startPosition = -1L;
    public long                      lastPosition = -1L;
    /**
     * Starts true and is cleared by the first onPlay or by the long-audio error branch. While it
     * is true and auto play is enabled, the first long-audio failure of that kind is swallowed
     * without prompting.
     */
    private      boolean              shouldAutoNext              = true;
    /**
     * 播放错误监听
     */
    private      PlayErrorInterceptListener playErrorInterceptListener;
    private      int                        volume               = 0;               // 当前音量
    private      int                        maxVolume            = 100;             // 最大音量
    /**
     * Created lazily by the long-audio error branch; onPlay stops it when it exists.
     */
    private      LongAudioHelper            longAudioHelper;
    /**
     * initSongPlayer sets this. Until then saveQueueSync returns at once, so nothing can overwrite
     * the stored queue before the player is set up.
     */
    private      boolean                    queueInited          = false;
    /**
     * Started lazily by getProgressLooper; ProgressHandler runs on its looper.
     */
    private      HandlerThread              progressThread;
    /**
     * Created lazily by getExecutor; queue saves and loads run on it.
     */
    private      ThreadPoolExecutor         executor;
    /**
     * onServiceConnected sets this. checkServiceBinded then rebinds a lost binder unless the
     * helper has exited.
     */
    private      boolean                    hasBoundOnce         = false;
    /**
     * Holds whether the last ServiceBinder.bind call reported success, not whether a binder has
     * arrived. A false value makes checkServiceBinded retry the bind.
     */
    private      boolean                    contextBindSuccess   = false;
    private      PlaybackServiceConnection  serviceConnection    = null;

    /**
     * initSongPlayer registers this with the player and release removes it. Toasts and login
     * screens are posted through MainThreadHandler, and the database inserts run on whatever
     * thread delivers the callback.
     */
    private final SongPlayEventListener playListener = new SongPlayEventListener() {
        // Set by onCompletion, handed to the next APM report as its completion flag, and then
        // reset.
        boolean completed = false;

        @Override
        public void onBufferingEnd() {
            KGLog.d(TAG, "onBufferingEnd");
            buffering = false;
            PlaybackStateReporter.getInstance().reportState(playSessionId, 6);
        }

        @Override
        public void onCompletion() {
            KGLog.d(TAG, "onCompletion");
            completed = true;
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.music.playstatechanged"));
        }

        @Override
        public void onError(int what, String msg) {
            KGLog.d(TAG, "onError, what:" + what + ", msg:" + msg);
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.music.playstatechanged"));
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMsg) {
            KGMusic curSong = UltimateSongPlayer.getInstance().getCurPlaySong();
            // A long-audio song whose failProcess FailProcessUtils recognizes gets special
            // handling. Auto-next is turned off, then the first such error is swallowed if auto
            // play is on. Otherwise the teen-mode dialog, or the VIP dialog followed by a login or
            // super-VIP prompt, takes over. A logged-in super VIP falls through to the common
            // handling below.
            if (curSong != null && curSong.isLongAudio == 1 && FailProcessUtils.hasFailProcess(curSong.failProcess)) {
                UltimateSongPlayer.getInstance().setAutoNextOnError(false);
                if (shouldAutoNext) {
                    if (isAutoPlayEnabled()) {
                        // Clearing the flag makes this swallow happen at most once, until it is
                        // set again, since onPlay also clears it.
                        shouldAutoNext = false;
                        return;
                    }
                }

                if (TeenagerModeManager.manager.isRestricted()) {
                    TeenagerModeManager.manager.showRestrictDialog();
                    return;
                }
                if (longAudioHelper == null) {
                    longAudioHelper = new LongAudioHelper();
                }
                // Stops whatever the helper is doing before it shows the VIP dialog, so the dialog
                // is not raised on top of running helper work.
                longAudioHelper.stop();
                longAudioHelper.showVipDialog(R.raw.long_audio_vip);
                if (!UltimateTv.getInstance().isLogin()) {
                    LoginNavigator.startLogin(FragmentLauncher.getCurrentFragment(), "/点播音频");
                    return;
                }
                if (!UltimateTv.getInstance().isSuperVip()) {
                    BroadcastUtil.sendBroadcast(new Intent("ACTION_SHOW_LONG_AUDIO_SU_VIP"));
                    return;
                }
            }
            buffering = false;
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.music.playstatechanged"));

            // statReported and evmeDor's "play_start" are reset together on the
            // play_song_modified broadcast. Each song therefore gets at most one APM report: an
            // error report here or a duration report in onPlay, whichever comes first.
            if (!statReported && curSong != null) {
                evmeDor.mark("play_end");
                ApmReporter.reportPlayError(evmeDor.getTime("play_end") - evmeDor.getTime("play_start"),
                        curSong.getSongId(), curSong.getPlayableCode(),
                        curSong.getSongName() + '-' + curSong.getSingerName(), curSong.getFromSource(),
                        "3", this.completed,
                        false, errorType, errorCode, errorMsg);
                statReported = true;
                this.completed = false;
            }
            KGLog.d(TAG, "onError, what:" + errorType + ",extra:" + errorCode + ", msg:" + errorMsg);
            // Picks one of three outcomes. With no network, a no-network toast appears and
            // auto-next is off. For errorCode 200003, a login screen and a token message appear
            // and auto-next is off. Otherwise a mapped error toast appears. For example, errorType
            // 3005 with errorCode 200001 and a message containing "rule:timestamp" turns auto-next
            // off and shows "播放链接错误".
            if (!SystemUtils.isAvailedNetSetting(KGCommonApplication.getContext())) {
                MainThreadHandler.post(this::showNoNetworkToast);
                UltimateSongPlayer.getInstance().setAutoNextOnError(false);
            } else if (errorCode == 200003) {
                UltimateSongPlayer.getInstance().setAutoNextOnError(false);
                MainThreadHandler.post(this::showLoginExpiredToast);
            } else {
                if (errorType == 3005
                        && errorCode == 200001
                        && !TextUtils.isEmpty(errorMsg)
                        && errorMsg.contains("rule:timestamp")
                ) {
                    UltimateSongPlayer.getInstance().setAutoNextOnError(false);
                }
                MainThreadHandler.post(() ->
                        showPlayError(errorType, errorCode));
            }
            // A failed song no longer counts as playing in the stored flag, whichever branch above
            // ran.
            AppPrefs.saveSongPlaying(false);
            PlaybackStateReporter.getInstance().reportState(playSessionId, 2);
        }

        @Override
        public void onError(ErrorCode errorCode) {
        }

        @Override
        public void onPause() {
            KGLog.d(TAG, "onPause， getPlayDurationMs: " + UltimateSongPlayer.getInstance().getPlayDurationMs());
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.music.playstatechanged"));
            // Throttled to once per 3 s; saveQueue(false) writes only the queue type, not the
            // queue JSON or the index.
            getInstance().saveQueueNotFrequent();
            PlaybackStateReporter.getInstance().reportState(playSessionId, 2);
            AppPrefs.saveSongPlaying(false);
        }

        @Override
        public void onPlay() {
            KGLog.d(TAG, "onPlay");
            // Playback is not allowed without login: a login page opens and the song is paused at
            // once. The early return skips the state report and the playing flag.
            if (!UltimateTv.getInstance().isLogin()) {
                LoginNavigator.startLogin(FragmentLauncher.getCurrentFragment(), "/点播音频");
                KGLog.d(TAG, "onPlay, pause cause user do not login.");
                pause2();
                return;
            }
            if (longAudioHelper != null) {
                longAudioHelper.stop();
            }

            // Once any song really starts, the long-audio error branch no longer swallows errors,
            // and the player goes back to auto-next on error.
            shouldAutoNext = false;
            UltimateSongPlayer.getInstance().setAutoNextOnError(true);//播放开启后可以自动下一首

            buffering = false;
            boolean hasAudioFocus = AppPrefs.hasAudioFocus();
            KGLog.d(TAG, "onPlay,hasAudioFocus=" + hasAudioFocus);
            // Without audio focus, playback is paused straight away and waitingAudioFocus is set.
            // The early return also skips the state broadcast, the session increment and
            // AppPrefs.saveSongPlaying(true).
            if (!hasAudioFocus) {
                waitingAudioFocus = true;
                UltimateSongPlayer.getInstance().pause();
                return;
            } else {
                // Only a focused play makes this app the active media source and gets the
                // first-play APM duration report.
                NioMediaCenterClient.setActiveMediaSource();
                if (!statReported) {
                    evmeDor.mark("play_end");
                    KGMusic curSong = UltimateSongPlayer.getInstance().getCurPlaySong();
                    ApmReporter.reportPlayDuration(evmeDor.getTime("play_end") - evmeDor.getTime("play_start"),
                            curSong.getSongId(), curSong.getPlayableCode(),
                            curSong.getSongName() + '-' + curSong.getSingerName(), curSong.getFromSource(),
                            "3", this.completed);
                    statReported = true;
                    this.completed = false;
                }
                KGLog.d(TAG, "onPlay， getPlayDurationMs: " + UltimateSongPlayer.getInstance().getPlayDurationMs());
            }
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.music.playstatechanged"));
            // Playing starts a new session id, so this report is not mistaken for the preparing
            // report of the same song.
            playSessionId++;
            PlaybackStateReporter.getInstance().reportState(playSessionId, 3);
            AppPrefs.saveSongPlaying(true);
            VipVoiceManager.onPlayResumed();
        }

        @Override
        public void onPlaySongInfoModified(SongInfo songInfo) {
            KGLog.d(TAG, "onPlaySongInfoModified");
        }

        @Override
        public void onPlaySongModified(KGMusic kgMusic) {
            KGLog.d(TAG, "onPlaySongModified");
            // Stays true until onBufferingEnd, onPlay or onError clears it; isBuffering exposes
            // it.
            buffering = true;
            playSessionId++;
            PlaybackStateReporter.getInstance().reportState(playSessionId, 2);
            VipVoiceManager.onPlaySongModified();
        }

        @Override
        public void onPrepared() {
            KGLog.d(TAG, "onPrepared, resumedPos=" + resumedPos);
            // Starts the 500 ms progress loop as soon as a song is ready.
            uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

            // Auto start is restored here, so a setAutoPlay(false) affects one prepared song only.
            if (!UltimateSongPlayer.getInstance().isAutoStart()) {
                UltimateSongPlayer.getInstance().setAutoStart(true);
            }

            if (pendingPauseOnPrepare) {
                UltimateSongPlayer.getInstance().pause();
                pendingPauseOnPrepare = false;
            }

            // 105 is the same player type that init2 registers ThirdMicAudioTrack under; for it,
            // the karaoke API is told that the song changed.
            if (UltimateSongPlayer.getInstance().getPlayerType() == 105) {
                KGKaraokeApi.getInstance().onSongChanged();
            }

            // 解析本地歌曲的信息
            KGMusic curKgMusic = UltimateSongPlayer.getInstance().getCurPlaySong();
            if (curKgMusic != null) {
                KGLog.d("fixLocalMusic", "songId:" + curKgMusic.getSongId() + ",songName:" + curKgMusic.getSongName());
                // A local file without a song id is looked up by its path. Stored song info is
                // applied and announced with from=1; without it, the info is fetched from the
                // network. When no database row exists, the method returns here and skips the
                // session increment and the report below.
                if (TextUtils.isEmpty(curKgMusic.songId)) {
                    //需要修正歌曲信息
                    LocalMusic localSongEntity = KugouAutoDatabase.getInstance().localMusicDao().findByPath(curKgMusic.localFilePath);
                    if (localSongEntity == null) {
                        return;
                    }
                    if (localSongEntity.getSongInfo() != null) {
                        KGLog.d("fixLocalMusic", "from db");
                        SongInfoFetcher.getInstance().updateLocalSong(localSongEntity);
                        Intent intent = new Intent("action_got_song_info");
                        intent.putExtra("key_got_song_info_from", 1);
                        intent.putExtra("key_got_song_info_cur_play", true);
                        BroadcastUtil.sendBroadcast(intent);
                    } else {
                        KGLog.d("fixLocalMusic", "from net");
                        List<LocalMusic> localSongEntityList = new ArrayList<>(1);
                        localSongEntityList.add(localSongEntity);
                        SongInfoFetcher.getInstance().fetchSongs(localSongEntityList, true);
                    }
                }
            }
            playSessionId++;
            PlaybackStateReporter.getInstance().reportState(playSessionId, 2);
        }

        @Override
        public void onSeekComplete() {
            KGLog.d(TAG, "onSeekComplete");
        }

        @Override
        public void onSoundEffectStatusChange(boolean open, int statusCode) {
            KGLog.d(TAG, "onSoundEffectStatusChange");
        }

        @Override
        public void onAutoNextOnError(int errorCode, int delay) {
            // The skipped song is logged in play history with type 2, the same value
            // onBufferingStart uses for a song without a local file path.
            KGLog.d(TAG, "onAutoNextOnError, errorCode:" + errorCode + ",delay:" + delay);
            KGMusic curSong = UltimateSongPlayer.getInstance().getCurPlaySong();
            if (curSong != null) {
                PlayHistoryDao playHistoryDao = KugouAutoDatabase.getInstance().playHistoryDao();
                PlayHistoryEntity historyEntry = new PlayHistoryEntity(curSong.songId, curSong.songName, 2,
                        curSong.fromSource, System.currentTimeMillis());
                playHistoryDao.insert(historyEntry);
            }
        }

        @Override
        public void onStop() {
            KGLog.d(TAG, "onStop");
            AppPrefs.saveSongPlaying(false);
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.music.playstatechanged"));
        }

        @Override
        public void onWarning(int code, String msg, Object extraInfo) {
            KGLog.d(TAG, "onWarning, code:" + code + ",msg:" + msg);
            if (code == 1) {
                ToastUtil.makeText(
                        KGCommonApplication.getContext(),
                        -1,
                        msg,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPlayQueueModified() {
            KGLog.d(TAG, "onPlayQueueModified");
        }

        @Override
        public void onTrialPlayEnd(int songId) {
            KGLog.d(TAG, "onTrialPlayEnd ：" + "thread id:" + Thread.currentThread().getId() + ",isUserChangeProgress:" + userChangingProgress);
            // A trial end that arrives while the user is dragging the progress bar is consumed
            // once: the flag is reset and the player does not skip.
            if (userChangingProgress) {
                userChangingProgress = false;
                return;
            }
            MainThreadHandler.post(this::showTrialEndToast);
            // While a voice command is active, the toast is still shown but the player is not
            // moved to the next song.
            if (VipVoiceManager.isVoiceCommandActive()) {
                return;
            }
            UltimateSongPlayer.getInstance().autoNext();
        }

        @Override
        public void onBufferingUpdate(int percent) {
            KGLog.d(TAG, "onBufferingUpdate");
            PlaybackStateReporter.getInstance().reportState(playSessionId, 6);
        }

        @Override
        public void onBufferingStart() {
            KGLog.d(TAG, "onBufferingStart");
            buffering = true;
            KGMusic curSong = UltimateSongPlayer.getInstance().getCurPlaySong();
            if (curSong != null) {
                PlayHistoryDao playHistoryDao = KugouAutoDatabase.getInstance().playHistoryDao();
                // Type 1 marks a song with a local file path and type 2 any other. A row is
                // inserted on every buffering start, so a song that rebuffers is logged again.
                PlayHistoryEntity historyEntry = new PlayHistoryEntity(curSong.songId, curSong.songName,
                        curSong.getLocalFilePath() != null ? 1 : 2, curSong.fromSource, System.currentTimeMillis());
                playHistoryDao.insert(historyEntry);
            }
            PlaybackStateReporter.getInstance().reportState(playSessionId, 6);
        }

        private void showLoginExpiredToast() {
            LoginNavigator.startLogin(FragmentLauncher.getCurrentFragment(), "/登录状态失效");
            ToastUtil.makeText(
                    KGCommonApplication.getContext(),
                    -1,
                    KGCommonApplication.getContext().getString(R.string.kg_token_null_message),
                    Toast.LENGTH_SHORT).show();
        }

        private void showNoNetworkToast() {
            ToastUtil.makeText(
                    KGCommonApplication.getContext(),
                    -1,
                    KGCommonApplication.getContext().getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
        }

        // The parameter names differ from getPlayErrorMessage, but the arguments arrive in the
        // same order as onError's type and code.
        private void showPlayError(int errorCode, int reason) {
            ToastUtil.makeText(
                    KGCommonApplication.getContext(),
                    -1,
                    getPlayErrorMessage(errorCode, reason),
                    Toast.LENGTH_SHORT).show();
        }

        private void showTrialEndToast() {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, "试听结束，即将播放下一曲", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * registerActions registers this in init2 and release unregisters it. It ties player
     * broadcasts to queue saves, position restore, progress ticks and media-center updates.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceive, action:" + action);
            }
            if ("com.zaltatro.ultimatetv.action.play_song_modified".equals(action)) {
                // Resetting statReported and marking play_start together opens a new APM window
                // for the song that is starting.
                statReported = false;
                evmeDor.mark("play_start");
                KGMusic kgMusic = (KGMusic) intent.getParcelableExtra("kgmusic");
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "ACTION_PLAY_SONG_MODIFIED, kgMusic:" + kgMusic);
                }
                if (kgMusic != null) {
                    // A song change writes the full queue, index and radio history in the
                    // background, unless a reload is running.
                    getInstance().saveQueue(true);
                }
                // In queue or radio mode the focus helper learns the new song. In radio mode it is
                // also kept in memory and MMKV as the guess-like song that reloadQueue2 restores.
                if (getInstance().isQueueMode() && audioFocusManager != null && kgMusic != null) {
                    Song song = LongAudioConverter.toSong(kgMusic);
                    audioFocusManager.updateSong(song);
                    if (getInstance().isRadioMode()) {
                        getInstance().setGuessLikeSong(song);
                        getInstance().saveGuessLikeSong(song);
                    }
                }
                // Clears the progress display before the new song's ticks begin.
                uiHandler.sendEmptyMessage(MSG_PROGRESS_CLEAR);
                NioMediaCenterClient.onMetaDataChange(kgMusic);
            } else if ("com.zaltatro.ultimatetv.action.play_song_info_modified".equals(action)) {
                SongInfo songInfo = (SongInfo) intent.getSerializableExtra("songInfo");
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "ACTION_PLAY_SONG_INFO_MODIFIED, songInfo:" + songInfo);
                }
                AutoStatistics.onSongInfoModified();
                AutoStatistics.setPlayState(1);
                NioChannelManager.getInstance().notifySongInfoChanged();
            } else if ("com.zaltatro.ultimatetv.action.play_queue_modified".equals(action)) {
                // restorePlayPosition returns at once after the first resumePlay, so later queue
                // changes only refresh the layout.
                restorePlayPosition();
                LayoutConfig.getInstance().notifyPlayQueue();
            } else if ("reload_queue_is_empty".equals(action)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "RELOAD_QUEUE_IS_EMPTY");
                }
                // Sent by reloadQueue2 when nothing was stored, so the resume path still runs and
                // can set delayResumePlay.
                restorePlayPosition();
            } else if ("com.zaltatro.android.auto.music.playstatechanged".equals(action)) {
                // The tick loop reschedules itself on each tick, so removing it on a non-playing
                // state change is what stops it.
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500L);
                } else {
                    uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
                }
                NioMediaCenterClient.onPlayStateChange(UltimateSongPlayer.getInstance().isPlaying());
            } else if ("action_net_state_availed".equals(action)) {
                // sdkInitialized stays true until init succeeds, so each network-available
                // broadcast retries the SDK init until one attempt returns code 0.
                if (sdkInitialized) {
                    initUltimateSdk();
                }
            } else if ("ACTION_LIKE_STATE_UPDATE".equals(action)) {
                Song song = (Song) intent.getSerializableExtra("ACTION_LIKE_STATE_UPDATE_KEY");
                if (song != null) {
                    NioMediaCenterClient.onFavoriteStateChange(ConvertUtils.toLong(song.songId),
                            FavoriteUtils.isFavorite(song.songId));
                }
            } else if ("com.zaltatro.android.auto.user_logout".equals(action)) {
                // Logging out pauses playback; onPlay would also pause it, because it checks
                // login.
                pause2();
            }
        }
    };

    /**
     * Runs on the main looper. MSG_UPDATE_PROGRESS is a self-rescheduling 500 ms tick and
     * MSG_PROGRESS_CLEAR resets the displays.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == MSG_UPDATE_PROGRESS) {
                // Each tick posts a progress event, refreshes the widget, schedules the next tick,
                // asks ProgressHandler to store the position and forwards the position to the
                // media center.
                EventBus.getDefault().post(new SongProgressEvent(1));
                BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.ACTION_WIDGET_PROGRESS_CHANGED"));
                // Removing before resending collapses ticks from several sources into one pending
                // tick, so the rate stays at one per 500 ms.
                uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
                uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500L);
                // Coalesced the same way; ProgressHandler also throttles the write to once per
                // second on its own.
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                PlaybackStateReporter.getInstance().reportProgress(5);
                long playPositionMs = UltimateSongPlayer.getInstance().getPlayPositionMs();
                NioMediaCenterClient.onProgressChange(playPositionMs);
                // The VIP voice manager only sees positions while the player is playing.
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    VipVoiceManager.onPlayProgress(playPositionMs);
                }
            } else if (what == MSG_PROGRESS_CLEAR) {
                // Drops any pending duplicate clear before posting the reset, so repeated song
                // changes clear once.
                uiHandler.removeMessages(MSG_PROGRESS_CLEAR);
                EventBus.getDefault().post(new SongProgressEvent(2));
                BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.ACTION_WIDGET_PROGRESS_CLEAR"));
            }
        }
    };

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Starts playback only when the focus request returns AUDIOFOCUS_REQUEST_GRANTED. The success
     * broadcast is sent either way.
     */
    private void resumePlayback() {
        boolean gain = getInstance().requestAudioFocus(true, "ResumePlay")
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (gain) {
            UltimateSongPlayer.getInstance().play();
        }
        BroadcastUtil.sendBroadcast(new Intent("action_resume_play_success"));
    }

    /**
     * The receiver is registered through BroadcastUtil, and the actions listed here are the ones
     * its onReceive handles.
     */
    private void registerActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_info_modified");
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_queue_modified");
        intentFilter.addAction("reload_queue_is_empty");
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        intentFilter.addAction("action_net_state_availed");
        intentFilter.addAction("ACTION_LIKE_STATE_UPDATE");
        intentFilter.addAction("com.zaltatro.android.auto.user_logout");
        BroadcastUtil.registerReceiver(actionReceiver, intentFilter);
    }

    private String getPlayErrorMessage(int errorType, int errorCode) {
        // This is the fallback text, with the type and code filled in. For example, errorType 9999
        // with code 5 gives "播放失败，请稍后重试（9999-5）".
        String errTip = String.format("播放失败，请稍后重试（%s-%s）", errorType, errorCode);
        switch (errorType) {
            case 1:
            case 3009:
                errTip = "文件不存在";
                break;
            case 24:
                // Type 24 gets a specific text only when the current quality is 7 and the effect
                // type is 1 or 2; otherwise it keeps the fallback.
                if (UltimateSongPlayer.getInstance().getCurrentPlayQuality() == 7) {
                    int type = UltimateTv.getInstance().getConfig().getViperDecorateEffectType();
                    if (type == 1) {
                        errTip = "设备可能不支持7.1.4多声道\n请到蝰蛇全景声设置中修改";
                    } else if (type == 2) {
                        errTip = "设备可能不支持5.1多声道\n请到蝰蛇全景声设置中修改";
                    }
                }
                break;
            case 2001:
                errTip = "海外地区不能播放";
                break;
            case 2002:
                errTip = "版权争取中，暂时无法播放";
                break;
            case 2003:
                errTip = "请开通会员即可畅享完整版";
                break;
            case 2004:
                errTip = "请在酷狗音乐移动端购买该内容，即可试听";
                break;
            case 2005:
                errTip = "牛方案策略，非会员不能播放";
                break;
            case 2006:
                errTip = "因定向版权下架不能播放（针对APP有权但设备端无权的情况）";
                break;
            case 2009:
                errTip = "未知原因,无权播放";
                break;
            case 2100:
                errTip = "网络错误，请检查网络后重试";
                break;
            case 3001:
                errTip = "播放网络音乐错误";
                break;
            case 3002:
                errTip = "未找到可用的网络连接";
                break;
            case 3003:
                errTip = "该地区无法播放";
                break;
            case 3005:
                errTip = "播放链接错误";
                break;
            case 3006:
                errTip = "已经拨出SD卡,暂时无法使用";
                break;
            case 3007:
                errTip = "SD卡未插入或SD卡空间不足";
                break;
            case 3008:
                errTip = "流转换失败";
                break;
            default:
                break;
        }
        return errTip;
    }

    /**
     * The player calls this as its trace listener, set in initSongPlayer. It returns without
     * reporting when the data or its song info is missing.
     */
    private void reportEvmeDor(SongTraceData data) {
        if (data == null || data.songInfo == null) {
            return;
        }
        // This id is stored by playSongList; an empty string means no list has been recorded.
        String listId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");

        SongInfo songInfo = data.songInfo;
        String source = TraceContext.getSourceName();
        boolean isCarPlay = source.startsWith(TraceContext.PREFIX_CAR);
        // The download-source text is only used when the source name starts with the car prefix;
        // otherwise the report gets the literal "null".
        String downloadSource = source.contains(TraceContext.TAG_DOWNLOAD_CAR) ? "车载端主动下载" : "扫描车载端本地获得";
        int rate = AudioQualityConfig.getInstance().getAccompanyVolume();
        // With hum mode on and an accompany volume of 80, ivar6 is "0.80", formatted with the
        // default locale; with hum mode off it is "off".
        String ivar6 = AudioQualityConfig.getInstance().isHumModeOn() ? String.format(Locale.getDefault(), "%.2f", rate / 100f) : "off";
        if (KGLog.isDebug()) {
            KGLog.d(TAG, "ivar6=" + ivar6 + ",MagicModeManager.get().isOpenHumMagic=" + AudioQualityConfig.getInstance().isHumModeOn());
        }
        AutoTraceUtils.reportPlay(songInfo.songName + " - " + songInfo.singerName,
                "" + songInfo.duration,
                getSongExtraInfo(songInfo),
                listId, // 列id
                songInfo.songId,
                "" + data.position,
                "" + data.quality,
                data.getPlayState(),
                TraceContext.getPageName(),
                AudioQualityConfig.getInstance().getModeName(),
                isCarPlay ? downloadSource : "null",
                ivar6,
                formatSpeed(UltimateSongPlayer.getInstance().getPlaySpeed()),
                songInfo.getDataSource(),
                data.getFinalState(),
                getBufferStateCode(data.bufferState));
    }

    /**
     * Falls back to the trace source name when the song has no extra info.
     */
    private String getSongExtraInfo(SongInfo songInfo) {
        String extraInfo = songInfo.getExtraInfo();
        return TextUtils.isEmpty(extraInfo) ? TraceContext.getSourceName() : extraInfo;
    }

    /**
     * resume play
     */
    private void restorePlayPosition() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "resumePlay isResumedPlay=" + resumed);
        }
        // resumed is set inside the delayed resumePlay, not here, so a second trigger within that
        // second passes this check and seeks again.
        if (resumed) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reloadQueueFlag " + PlayerManager.reloadQueueFlag);
        }
        // MMKV returns 0 when seek_pos was never stored, so a fresh install seeks to the start.
        resumedPos = MMKV.defaultMMKV().decodeLong("seek_pos");
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "resumePlay, resumedPos：" + resumedPos);
        }
        UltimateSongPlayer.getInstance().seekTo((int) resumedPos);
        resumedPos = 0;

        // The 1 s delay leaves time for the seek before resumePlay sets the index and may start
        // playback.
        MainThreadHandler.getHandler().postDelayed(
                PlayerManager.this::resumePlay, 1 * 1000);
    }

    /**
     * Starts the thread on first use. HandlerThread.getLooper blocks until the thread has created
     * its looper, so the returned looper is ready.
     */
    private Looper getProgressLooper() {
        if (progressThread == null) {
            progressThread = new HandlerThread("SongPlayerHelper$UpdateProgressThread");
            progressThread.start();
        }
        return progressThread.getLooper();
    }

    /**
     * 格式化播放速度
     *
     * @param speeds [0]: 分子 [1]:分母
     * @return 播放速度
     */
    private String formatSpeed(int[] speeds) {
        // A null speed array gives an empty string in the trace report.
        if (speeds == null) {
            return "";
        }
        KGLog.e("trace", "speeds:" + Arrays.toString(speeds));
        try {
            // For example, {3, 2} gives "1.5" and {1, 1} gives "1.0". A short array throws and is
            // caught, which gives "". Float division by zero does not throw; it formats as
            // Infinity or NaN.
            return String.format("%.1f", (float) speeds[0] / speeds[1]);
        } catch (Exception e) {
            KGLog.e("trace", "err:" + e.getMessage());
            return "";
        }
    }

    /**
     * A full save writes the queue JSON, the current index and, in queue mode, the radio and its
     * song history. Both kinds write the queue type. Nothing is written until initSongPlayer has
     * set queueInited.
     */
    private void saveQueueSync(boolean isFullSave) {
        if (KGLog.DEBUG) {
            KGLog.iLF(QUEUE_SAVE_TAG, "saveQueue full="
                    + isFullSave + ",hasInited=" + queueInited);
        }
        if (!queueInited) {
            return;
        }
        if (isFullSave) {
            long start = System.currentTimeMillis();
            List<KGMusic> queue = UltimateSongPlayer.getInstance().getQueue();
            // The whole player queue is serialized on the calling thread, which is the executor's
            // thread when this comes from saveQueue.
            String json = GsonHelper.toJson(queue);
            if (KGLog.DEBUG) {
                KGLog.iLF(QUEUE_SAVE_TAG, "saveQueue start");
            }
            // A failed write is only logged; the index and type are still written after it.
            boolean result = MusicQueueStore.getInstance().saveQueueSafely(json);
            if (KGLog.DEBUG) {
                KGLog.iLF(QUEUE_SAVE_TAG, "saveQueue setQueue end, result="
                        + result + ", cost=" + (System.currentTimeMillis() - start));
            }
            // Queue and radio modes also keep the radio and a Song copy of the queue, which
            // reloadQueue2 reads back through getCurRadioFromDb and getChannelMusicsHistory.
            if (isQueueMode()) {
                saveCurRadio(curRadio);
                List<Song> songs = new ArrayList<>();
                for (KGMusic music : queue) {
                    songs.add(LongAudioConverter.toSong(music));
                }
                if (KGLog.DEBUG) {
                    KGLog.iLF(QUEUE_SAVE_TAG, "saveQueue saveRadioSongsHistory, size=" + songs.size());
                }
                saveHistorySongs(songs);
            }
            int index = UltimateSongPlayer.getInstance().getCurrentIndex();
            if (KGLog.DEBUG) {
                KGLog.iLF(QUEUE_SAVE_TAG, "saveQueue currentIndex=" + index);
            }
            // cur_pos is the index that reloadQueue2 and resumePlay read back.
            MMKV.defaultMMKV().encode("cur_pos", index);
            if (KGLog.DEBUG) {
                KGLog.iLF(QUEUE_SAVE_TAG, "saveQueue currentIndex:" + index);
            }
        }
        saveCurQueueType(curMusicType);
        if (KGLog.DEBUG) {
            KGLog.iLF(QUEUE_SAVE_TAG, "saveQueue done");
        }
    }

    /**
     * Runs asynchronously on the executor and is dropped outright while reloadQueue2 holds
     * reloading; the request is not queued for later.
     */
    public void saveQueue(final boolean full) {
        if (!reloading) {
            getExecutor().execute(() -> saveQueueInThread2(full));
        }
    }

    /**
     * 非频繁时存储播放队列
     */
    public void saveQueueNotFrequent() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastSaveTime;
        // For example, with lastSaveTime 10000 a call at 12500 (2500 ms later) skips and a call at
        // 13001 saves. Only a save updates lastSaveTime, so a run of calls saves about every 3 s.
        if (interval > saveIntervalMs) {
            saveQueue(false);
            lastSaveTime = SystemClock.elapsedRealtime();
        }
        if (KGLog.DEBUG) {
            KGLog.d(QUEUE_SAVE_TAG,
                    "saveQueueNotFrequent:, curtime: " + now
                            + ", lastSaveQueueNFTime: " + lastSaveTime
                            + ", interval: " + interval + (interval > saveIntervalMs ? ", interval>3s, do saveQueueInThread()" : ""));
        }
    }

    /**
     * Registers the state listener and trace listener before play mode and queue settings, then
     * marks the queue as saveable. The play mode comes from MMKV and defaults to 1.
     */
    public void initSongPlayer() {
        UltimateSongPlayer.getInstance().init();
        UltimateSongPlayer.getInstance().addSongPlayStateListener(playListener);
        UltimateSongPlayer.getInstance().setTraceListener(this::reportEvmeDor);
        UltimateSongPlayer.getInstance().setAutoNext(true);
        SdkKeyHolder.KEY = "SDK_KEY_PLACEHOLDER";
        queueInited = true;
        int playModeIndex = MMKV.defaultMMKV().decodeInt("play_mode_select", 1);
        UltimateSongPlayer.getInstance().setPlayMode(playModeIndex);
        // Multichannel output is enabled when either virtual surround or immersive mode is
        // switched on.
        UltimateSongPlayer.getInstance().enableMultiChannelFeature(AppPrefs.isVirtualSurroundEnabled() || AppPrefs.isImmersiveEnabled());
        UltimateSongPlayer.getInstance().setMultiChannelPriorityQuality(AppPrefs.getMultiChannelPriorityQuality());
        // A lyric view is attached only when the layout config asks for SDK lyrics.
        if (LayoutConfig.getInstance().isNeedAutoSdkLyric()) {
            setupLyricListener();
        }
    }

    private void setupLyricListener() {
        ExtendableLyricView extendableLyricView = new ExtendableLyricView();
        extendableLyricView.setLyricListener(new ExtendableLyricView.LyricListener() {
            @Override
            public void onLyricPrepared() {
            }

            @Override
            public void onRowChange(ExtendableLyricView.LyricSnippets lyricItemList) {
                // Each row's word pieces are joined into one string. For example,
                // {{"a","b"},{"c"}} becomes {"ab","c"}, which is broadcast as key_lyric.
                if (lyricItemList == null) {
                    return;
                }
                String[][] words = lyricItemList.getWords();
                if (words != null) {
                    String[] contents = new String[words.length];
                    for (int i = 0; i < words.length; i++) {
                        StringBuilder builder = new StringBuilder();
                        for (int j = 0; j < words[i].length; j++) {
                            builder.append(words[i][j]);
                        }
                        contents[i] = builder.toString();
                    }
                    Intent intent = new Intent("action_lyric_row_changed");
                    intent.putExtra("key_lyric", contents);
                    BroadcastUtil.sendBroadcast(intent);
                }

            }

            @Override
            public void onLyricSync(ExtendableLyricView.LyricSnippets currentLyricItem) {
            }
        });
        UltimateSongPlayer.getInstance().addILyricView(extendableLyricView);
    }

    /**
     * Runs on the executor through loadQueueAsync and always reloads as a first boot.
     */
    private void loadQueueInThread() {
        if (KGLog.DEBUG) {
            KGLog.iLF(QUEUE_LOAD_TAG, "loadQueueInThread --->");
        }
        reloadQueue2(true);
    }

    /**
     * Restores the stored queue into the player. A first boot keeps the player's current contents
     * and may start playback; a later reload clears the player queue and enqueues the songs.
     */
    public void reloadQueue2(boolean isFirstBoot) {
        if (KGLog.DEBUG) {
            KGLog.d("auto_play", "reloadQueue isCanReload=" + isCanReload + " isFirstBoot=" + isFirstBoot);
            KGLog.d("auto_play", KGLog.getStack());
        }

        // This quick check avoids taking the locks once a reload has finished; the real check
        // repeats under reloadLock.
        if (isQueueLoaded()) {
            return;
        }

        queueLock.lock();
        try {
            // While this is set, saveQueue ignores requests, including those caused by the
            // play_song_modified broadcasts this reload triggers.
            reloading = true;

            long start = System.currentTimeMillis();

            synchronized (reloadLock) {
                if (isCanReload) {
                    // The music type has to be restored first, because the isQueueMode and
                    // isKtvMode checks below depend on it.
                    setCurMusicType(getQueueType());

                    UltimateSongPlayer.getInstance().setAutoNextOnError(!getInstance().isKtvMode());

                    // Queue mode restores the stored radio and its tracking id. The song history
                    // is read here only for the log line.
                    if (isQueueMode()) {
                        RadioGroupList.Radio radio = getCurRadioFromDb();

                        if (radio != null) {
                            setCurRadio(radio);
                            AudioFocusHelper.setTrackingId(radio.radioId);
                        }

                        List<Song> songList = getChannelMusicsHistory();
                        if (KGLog.DEBUG) {
                            KGLog.iLF(QUEUE_LOAD_TAG, "reloadQueue loadRadioSongsHistory, size="
                                    + (songList == null ? "songlist == null" : songList.size()));
                        }

                    }

                    Song song = getGuessLikeSongFromDb();
                    if (song != null) {
                        setGuessLikeSong(song);
                    }

                    String json = MusicQueueStore.getInstance().loadQueue();
                    if (KGLog.DEBUG) {
                        KGLog.iLF(QUEUE_LOAD_TAG, "MusicQueuePrefs getQueue cost=" + (System.currentTimeMillis() - start));
                    }

                    // A length above 2 is required, so a null value or the 2-character empty JSON
                    // array "[]" counts as no stored queue.
                    int bytes = json != null ? json.length() : 0;

                    List<Song> songs = new ArrayList<>();
                    try {
                        if (bytes > 2) {
                            // A later reload replaces the player's queue; a first boot leaves it
                            // as it is before adding the songs.
                            if (!isFirstBoot) {
                                UltimateSongPlayer.getInstance().clearPlayQueue();
                            }
                            List<KGMusic> musicQueue = GsonHelper.fromJson(json,
                                    new TypeToken<List<KGMusic>>() {
                                    }.getType());
                            if (KGLog.DEBUG) {
                                KGLog.iLF(QUEUE_LOAD_TAG, "initForJSONObject musicQueue size="
                                        + (musicQueue != null ? musicQueue.size() : "musicQueue is null"));
                            }

                            if (!CollectionUtils.isEmpty(musicQueue)) {
                                for (KGMusic music : musicQueue) {
                                    songs.add(LongAudioConverter.toSong(music));
                                }
                            }
                        }

                        // An empty result still sends a broadcast, which routes through the
                        // receiver into restorePlayPosition, so resumePlay runs.
                        if (CollectionUtils.isEmpty(songs)) {
                            BroadcastUtil.sendBroadcast(new Intent("reload_queue_is_empty"));
                        } else {
                            if (KGLog.DEBUG) {
                                KGLog.iLF(QUEUE_LOAD_TAG, "enqueue songs:" + songs.size() + ",isFirstBoot=" + isFirstBoot);
                            }
                            if (isFirstBoot) {
                                // A logged-in first boot restores songs, index, seek position and
                                // auto play in one call. Without login, the songs are only
                                // enqueued without starting and the index is set, because onPlay
                                // would refuse to play anyway.
                                if (UltimateTv.getInstance().isLogin()) {
                                    UltimateSongPlayer.getInstance().reloadQueue(songs,
                                            MMKV.defaultMMKV().decodeInt("cur_pos", 0),
                                            (int) MMKV.defaultMMKV().decodeLong("seek_pos"),
                                            isAutoPlayEnabled());
                                } else {
                                    UltimateSongPlayer.getInstance().enqueue(songs, false);
                                    UltimateSongPlayer.getInstance().setCurrentIndex(MMKV.defaultMMKV().decodeInt("cur_pos", 0));
                                }
                            } else {
                                UltimateSongPlayer.getInstance().enqueue(songs, true);
                            }
                        }

                        if (KGLog.DEBUG) {
                            KGLog.iLF(QUEUE_LOAD_TAG, "initForJSONObject end，cost="
                                    + (System.currentTimeMillis() - start));
                        }

                    } catch (Throwable throwable) {
                        KGLog.uploadException(throwable);
                    }
                    isCanReload = false;
                }
            }

            if (KGLog.DEBUG) {
                KGLog.iLF(QUEUE_LOAD_TAG, "reloadQueue end ," + "total cost=" + (System.currentTimeMillis() - start));
            }
        } finally {
            // Cleared in finally, so saves resume even if the reload throws.
            reloading = false;
            queueLock.unlock();
        }
    }

    /**
     * reloadQueueFlag takes precedence over the user's auto-play setting and is always reset at
     * the end. When auto play is wanted but no activity is shown, delayResumePlay is set for a
     * caller to read through isDelayResumePlay.
     */
    private void resumePlay() {
        // A null activity means auto play is deferred through delayResumePlay instead of starting
        // now.
        Activity activity = AppContextHolder.getInstance().getCurrentActivity();
        KGLog.d(TAG, "currentActivity is null?" + (activity == null));
        // Set first, so restorePlayPosition returns immediately from now on, whatever happens
        // below.
        resumed = true;
        int size = UltimateSongPlayer.getInstance().getQueueSize();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "resumePlay, queueSize:" + size);
        }
        if (size > 0) {
            int index = MMKV.defaultMMKV().decodeInt("cur_pos", 0);
            // For example, with 5 songs and a stored cur_pos of 5 the index is out of range:
            // nothing is selected or played, and only reloadQueueFlag is reset.
            if (index >= 0 && index < size) {
                // The page name is used for trace reports of plays started here, unless a source
                // is already recorded.
                if (TextUtils.isEmpty(TraceContext.getSourceName())) {
                    TraceContext.setPageName("/启动播放");
                }
                KGLog.d(TAG, "resumePlay index:" + index);
                UltimateSongPlayer.getInstance().setCurrentIndex(index);
                BroadcastUtil.sendBroadcast(new Intent("action_recover_play_info"));
                if (reloadQueueFlag) {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "resumePlay reloadQueueFlag");
                    }
                    resumePlayback();
                } else {
                    if (isAutoPlayEnabled()) {
                        if (activity != null) {
                            if (KGLog.DEBUG) {
                                KGLog.d(TAG, "resumePlay autoPlaySwitch");
                            }
                            resumePlayback();
                        } else {
                            delayResumePlay = true;
                        }
                    }
                }
            }
        } else {
            // With an empty queue nothing can play, so this branch only logs or records
            // delayResumePlay.
            if (reloadQueueFlag) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "resumePlay reloadQueueFlag");
                }
            } else if (isAutoPlayEnabled()) {
                if (activity != null) {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "resumePlay autoPlaySwitch");
                    }
                } else {
                    delayResumePlay = true;
                }
            }
        }
        reloadQueueFlag = false;
    }

    /**
     * The karaoke API and its third-mic audio track are set up only on API 28+ when the class is
     * present. The focus helper, the progress handler and the broadcast receiver are created here.
     */
    public void init2() {
        if (checkKGKaraokeEnable()) {
            KGKaraokeApi.getInstance().init(KGCommonApplication.getContext());
            ThirdMicService.getInstance().registerAudioTrackImpl(105, ThirdMicAudioTrack.class);
        }

        audioFocusManager = new AudioFocusHelper(KGCommonApplication.getContext(), ServiceProvider.of(PlayerManager.getInstance()));
        progressHandler = new ProgressHandler(getProgressLooper());
        registerActions();
    }

    private void saveQueueInThread2(boolean full) {
        if (KGLog.DEBUG) {
            KGLog.iLF(QUEUE_SAVE_TAG, "saveQueue from saveQueueInThread ---> isFull:" + full);
        }
        saveQueueSync(full);
    }

    /**
     * Skipped when no binder is held; checkServiceBinded may start a rebind, but the call is not
     * retried. The local focus controller is reset before the service gives up focus.
     */
    public void abandonAudioFocus(boolean dispatchListenerActive) {
        if (checkServiceBinded()) {
            try {
                if (playbackService != null) {
                    AudioFocusController.getInstance().reset();
                    playbackService.abandonAudioFocus(dispatchListenerActive);
                }
            } catch (Exception e) {
                KGLog.e(TAG, "abandonAudioFocus, e:" + e);
            }
        }
    }

    /**
     * Returns true at once when a binder is already held. Otherwise it starts the service
     * (startForegroundService on API 26+), then binds. The result only says whether
     * ServiceBinder.bind accepted the bind; the binder arrives later in onServiceConnected.
     */
    public boolean bindToService(Context context) {
        synchronized (bindLock) {
            if (playbackService != null) {
                return true;
            }
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "bindToService");
            }
            if (serviceConnection == null) {
                // A connection is reused across attempts until unbindFromService clears it.
                serviceConnection = new PlaybackServiceConnection();
            }
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(new Intent(context, KugouPlaybackService.class));
                } else {
                    context.startService(new Intent(context, KugouPlaybackService.class));
                }
                contextBindSuccess = ServiceBinder.bind(context, KugouPlaybackService.class, serviceConnection, 1);
            } catch (Exception e) {
                KGLog.uploadException(e);
                contextBindSuccess = false;
            }
            return contextBindSuccess;
        }
    }

    /**
     * Forwards to the service only while a binder is held; failures are logged and swallowed.
     */
    public void breakLossFocusTransientState() {
        if (checkServiceBinded()) {
            try {
                KugouPlaybackService.PlaybackBinder binder = playbackService;
                if (binder != null) {
                    binder.breakLossFocusTransientState();
                }
            } catch (Exception e) {
                KGLog.e(TAG, "breakLossFocusTransientState, e:" + e);
            }
        }
    }

    /**
     * Returns true on API 28+ only when the karaoke API class can be loaded.
     */
    public boolean checkKGKaraokeEnable() {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        try {
            Class.forName("com.zaltatro.ultimatektv.KGKaraokeApi");
            return true;
        } catch (ClassNotFoundException e) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "checkKGKaraokeEnable ClassNotFoundException");
            }
            return false;
        }
    }

    /**
     * Returns true only when a binder is already held. Otherwise it may start a rebind, which is
     * asynchronous, and still returns false, so the caller skips its service call this time. A
     * rebind happens when the last bind failed, when the service was bound before and the helper
     * has not exited, or when releaseType is 0.
     */
    public boolean checkServiceBinded() {
        // The binder is read once into a local, because other threads can clear the static field.
        KugouPlaybackService.PlaybackBinder binder = playbackService;
        boolean bound = binder != null;
        Log.d("SongPlayerHelperexit",
                "checkServiceBinded contextBindSuccess " + contextBindSuccess + ", sHasBindedOnce " + hasBoundOnce
                        + ", isExited " + exited + ",releaseType=" + getInstance().releaseType);
        if (bound) {
            return true;
        }
        // 未绑定成功、已绑定过但未退出、或服务非正常退出时重新绑定
        if (!contextBindSuccess || (hasBoundOnce && !isExited()) || getInstance().releaseType == 0) {
            if (KGLog.DEBUG) {
                KGLog.i("SongPlayerHelperexit", "checkServiceBinded bindToService ");
            }
            Log.d(TAG, "checkServiceBinded: do service rebind contextBindSuccess=" + contextBindSuccess);
            bindToService(KGCommonApplication.getContext());
        } else {
            if (KGLog.DEBUG) {
                KGLog.iLF("SongPlayerHelperexit",
                        "checkServiceBinded contextBindSuccess " + contextBindSuccess + ", sHasBindedOnce " + hasBoundOnce
                                + ", isExited " + exited);
            }
            Log.d("SongPlayerHelperexit",
                    "checkServiceBinded contextBindSuccess " + contextBindSuccess + ", sHasBindedOnce " + hasBoundOnce
                            + ", isExited " + exited);
        }
        return false;
    }

    /**
     * Keeps songs that have a free token, are trial-playable or have playableCode 0. The rest stay
     * only for a VIP with code 3 or 5, or as long audio with code 4. For example, a non-VIP with
     * an untokened song, tryPlayable 0 and code 3 loses that song.
     */
    public List<Song> filterPlayableSongs(List<Song> list) {
        List<Song> result = new ArrayList<>();
        for (Song song : list) {
            // 无免费凭证、不可试听且不可直接播放的歌曲，仅在会员权益或长音频可播时保留
            if (TextUtils.isEmpty(song.getFreeToken()) && song.tryPlayable != 1 && song.playableCode != 0) {
                boolean vipPlayable = UltimateTv.getInstance().isVip()
                        && (song.playableCode == 3 || song.playableCode == 5);
                boolean longAudioPlayable = song.isLongAudio == 1 && song.playableCode == 4;
                if (!vipPlayable && !longAudioPlayable) {
                    continue;
                }
            }
            result.add(song);
        }
        return result;
    }

    /**
     * Like the other service calls, this is skipped without a binder, and exceptions are logged.
     */
    public void reduceVolumeForLossAudioFocus() {
        if (checkServiceBinded()) {
            try {
                KugouPlaybackService.PlaybackBinder binder = playbackService;
                if (binder != null) {
                    binder.reduceVolumeForLossAudioFocus();
                }
            } catch (Exception e) {
                KGLog.e(TAG, "reduceVolumeForLossAudioFocus, e:" + e);
            }
        }
    }

    /**
     * Removes the player listeners first so no callback reaches the handlers being torn down. It
     * then clears both handlers' pending messages, quits the progress looper and unregisters the
     * receiver.
     */
    public void release() {
        UltimateSongPlayer.getInstance().setTraceListener(null);
        UltimateSongPlayer.getInstance().removeSongPlayStateListener(playListener);
        AudioFocusHelper focusHelper = this.audioFocusManager;
        if (focusHelper != null) {
            focusHelper.release();
            this.audioFocusManager = null;
        }
        Handler mainHandler = this.uiHandler;
        if (mainHandler != null) {
            // Passing null removes every pending message and callback of the handler, including
            // the self-rescheduling tick.
            mainHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }
        Handler handler = progressHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        HandlerThread thread = this.progressThread;
        if (thread != null && thread.getLooper() != null) {
            this.progressThread.getLooper().quit();
        }
        BroadcastUtil.unregisterReceiver(actionReceiver);
    }

    /**
     * Returns the service's focus result. It returns 0, the value of
     * AudioManager.AUDIOFOCUS_REQUEST_FAILED, when no binder is held or the call throws.
     */
    public int requestAudioFocus(boolean dispatchListenerActive, String from) {
        AudioFocusLog.log("debug_AudioFocus", "requestAudioFocus from=" + from);
        KGLog.grayFile("DWM",
                "requestAudioFocus from: " + from + ", hasFocus:" + AppPrefs.hasAudioFocus() + ", stack:" + KGLog.getStack());
        if (checkServiceBinded()) {
            try {
                KugouPlaybackService.PlaybackBinder binder = playbackService;
                if (binder != null) {
                    return binder.requestAudioFocus(dispatchListenerActive);
                }
            } catch (Exception e) {
                KGLog.e(TAG, "requestAudioFocus, e:" + e);
            }
        }
        AudioFocusLog.log("debug_AudioFocus", "requestAudioFocus failed");
        return 0;
    }

    /**
     * With an unbounded LinkedBlockingQueue, tasks wait behind the three core threads instead of
     * starting more threads, so saves and loads queue up in order of submission.
     */
    public ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(3, 7, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return executor;
    }

    /**
     * This writes the same key as saveGuessLikeSong, so getGuessLikeSongFromDb reads back
     * whichever wrote last.
     */
    public void saveCurGuessLikeSong() {
        Song song = getGuessLikeSong();
        KGLog.d(TAG, "saveCurGuessLikeSong song=" + song);
        MMKV.defaultMMKV().encode("CUR_GUESS_LIKE_SONG", GsonHelper.toJson(song));

    }

    /**
     * For example, with nothing saved getVipFlag returns 1, and with a saved value of 8 it returns
     * 8. The cached value is then reused until updateVipFlag changes it.
     */
    public int getVipFlag() {
        if (vipFlag == 0) {
            int flag = AppPrefs.getSavedVipFlag(-1);
            if (flag != -1) {
                vipFlag = flag;
            } else {
                vipFlag = 1;
            }
        }
        return vipFlag;
    }

    /**
     * 存储猜你喜欢的歌曲
     */
    public void saveGuessLikeSong(Song song) {
        // Radio-mode song changes call this, and it overwrites the key that getGuessLikeSongFromDb
        // reads at reload.
        KGLog.d(TAG, "saveCurGuessLikeSong22 song=" + song);
        MMKV.defaultMMKV().encode("CUR_GUESS_LIKE_SONG", GsonHelper.toJson(song));
    }

    /**
     * Uses the current song's long-audio flag. With no current song it falls back to KTV mode.
     */
    public boolean isLongAudioPlaying() {
        KGMusic curSong = UltimateSongPlayer.getInstance().getCurPlaySong();
        if (curSong != null) {
            return curSong.getIsLongAudio() == 1;
        } else {
            return getInstance().isKtvMode();
        }
    }

    /**
     * Configures logging, BI, network and player options, then starts the asynchronous SDK init.
     * The callback or the catch below ends the trace and reports the outcome.
     */
    public void initUltimateSdk() {

        initTrace.begin();

        UltimateTv.Callback callback = new UltimateTv.Callback() {
            @Override
            public void onInitResult(int code, String msg) {
                initTrace.end();

                KGLog.d("initUltimateKvtSdk", "onInitResult code: " + code + ", msg: " + msg);

                // Code 0 is the success case: it clears sdkInitialized so that network broadcasts
                // stop retrying, and reports success.
                if (0 == code) {
                    sdkInitialized = false;
                    ApmReporter.reportInit(initTrace.getId(), false, true);
                } else {
                    ApmReporter.reportInit(initTrace.getId(), false, false);
                }

                // Every outcome is broadcast with its code, so listeners can react to a failure
                // too.
                Intent intent = new Intent("action_ultimate_sdk_init_done");
                intent.putExtra("key_sdk_init_code", code);
                BroadcastUtil.sendBroadcast(intent);
            }

            @Override
            public void onRefreshToken(UserAuth userAuth) {
                KGLog.d("initUltimateKvtSdk", "onRefreshToken ");
                Intent intent = new Intent("action_ultimate_sdk_refresh_token");
                intent.putExtra("key_auth_id", userAuth.userId);
                intent.putExtra("key_auth_token", userAuth.token);
                intent.putExtra("key_auth_expire_time", userAuth.expireTime);
                BroadcastUtil.sendBroadcast(intent);
            }
        };

        UltimateTv.enableLog(AppPrefs.isLogEnabled());
        UltimateTv.enableNativeLog(AppPrefs.isLogEnabled());
        KGLog.setConsoleOpen(AppPrefs.isLogEnabled());
        com.zaltatro.ultimatetv.util.KGLog.setSelfLog(new SdkLogger());

        HashMap<Integer, String> baseUrlProxyMap = AppSettingPrefs.getInstance().getHttpBaseUrlProxyMap();

        // BI collection defaults to enabled with a local cache of 1000 entries when the config
        // keys are absent.
        boolean biEnable = KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.listen_switchparam_sdk_bi_enable, true);
        int biMaxCount = KGConfigManager.getInstance().getConfigAsInt(CommonConfigKeys.listen_switchparam_sdk_bi_local_cache_count, 1000);
        BIConfig biConfig = new BIConfig.Builder().setEnable(biEnable).setMaxCacheCount(biMaxCount).build();

        // Connect and read timeouts are 10 s. Requests go through the proxy host and port from
        // LayoutConfig, with HTTPS through port 443.
        UltimateTv.Config config = new UltimateTv.Config()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .forceMvPlayerDecodeMode(AppPrefs.getMvDecodeMode())
                .songPlayerCache(true)
                .defaultSongQuality(AppPrefs.getSongQuality())
                .setFilterAiLyric(false)
                .setHideLyricWhenMvWithLyricInKtv(false)
                .setNetworkProxyMode(true)
                .setNetworkProxy(LayoutConfig.getInstance().getProxyHost(),
                        LayoutConfig.getInstance().getProxyPort())
                .setProxyHttpsUrlPort(443)
                .ignoreCertExpiredOrNotYetValid(false, 0)
                .baseUrlProxyMap(baseUrlProxyMap)
                .setBiConfig(biConfig)
                .setUseDeviceConnect(KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.listen_switchparam_device_connect, true));

        UltimateTv.getInstance().setIsShowLyricForMv(true);
        UltimateTv.getInstance().setConfig(config);
        UltimateSongPlayer.getInstance().setViperAtmosOutputMode(AppPrefs.getViperOutputMode(), false);

        try {
            UltimateTv.getInstance().init(KGCommonApplication.getContext(),
                    BuildConfig.BUILD_PID,
                    BuildConfig.BUILD_PKEY,
                    UserSettings.getInstance().getToken(),
                    callback);
            KGLog.d("initUltimateKvtSdk", "init");
        } catch (IllegalArgumentException e) {
            KGLog.d("initUltimateKvtSdk", "init error:" + e);
            initTrace.end();
            ApmReporter.reportInit(initTrace.getId(), false, false);
        }
        // The platform id is chosen by whether this is the HD channel and is set after init was
        // started.
        UltimateTv.getInstance().setPlatform(ChannelUtil.isHDChannel() ? 10 : 6);
    }

    /**
     * The mapping goes as follows. Bit 1 with bit 4 gives 2, with bit 2 gives 4, else 1. Without
     * bit 1, bit 4 gives 16 with bit 8 or 8 without it; bit 2 gives 32 and bit 8 gives 64. For
     * example, saleVip 5 gives 2, 12 gives 16, and 0 keeps the old flag, which is still saved.
     */
    public void updateVipFlag(int saleVip) {
        if ((saleVip & 1) == 1) {
            if ((saleVip & 4) == 4) {
                vipFlag = 2;
            } else if ((saleVip & 2) == 2) {
                vipFlag = 4;
            } else {
                vipFlag = 1;
            }
        } else {
            if ((saleVip & 4) == 4) {
                if ((saleVip & 8) == 8) {
                    vipFlag = 16;
                } else {
                    vipFlag = 8;
                }
            } else if ((saleVip & 2) == 2) {
                vipFlag = 32;
            } else if ((saleVip & 8) == 8) {
                vipFlag = 64;
            }
        }
        AppPrefs.saveVipFlag(this.vipFlag);
    }

    /**
     * Marks the helper as exited before unbinding, so checkServiceBinded does not rebind just
     * because a service was bound once.
     */
    public void unbindFromService(Context context) {
        if (KGLog.DEBUG) {
            KGLog.i("SongPlayerHelperexit", "unbindFromService1");
        }
        synchronized (bindLock) {
            if (KGLog.DEBUG) {
                KGLog.i("SongPlayerHelperexit", "unbindFromService2");
            }
            setExited(true);
            if (serviceConnection != null) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "unbindFromService3");
                }
                try {
                    // Unbinding an unknown connection throws; the exception is swallowed so the
                    // fields below are still cleared.
                    context.unbindService(serviceConnection);
                    if (KGLog.DEBUG) {
                        KGLog.i(TAG, "unbindFromServic4");
                    }
                } catch (Exception e) {
                    if (KGLog.DEBUG) {
                        KGLog.i(TAG, "unbindFromService5");
                    }
                }
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "unbindFromService6");
                }
                // Clearing the connection makes the next bindToService create a new one.
                playbackService = null;
                serviceConnection = null;
            }
        }
    }

    /**
     * Service ConnectionImpl
     */
    private class PlaybackServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is stored only when it has the playback binder type; another type leaves
            // the field as it was.
            synchronized (serviceLock) {
                if (KGLog.DEBUG) {
                    KGLog.i("SongPlayerHelper", "playback onServiceConnected begin");
                }
                if (service instanceof KugouPlaybackService.PlaybackBinder) {
                    playbackService = (KugouPlaybackService.PlaybackBinder) service;
                }
                try {
                    // The initialized broadcast is sent only from the main process.
                    if (KGCommonApplication.isMainProcess()) {
                        if (KGLog.DEBUG) {
                            KGLog.d("SongPlayerHelperexit", "======ACTION_PLAYBACK_SERVICE_INITIALIZED");
                        }
                        BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.action.playback_service_initialized"));
                    }
                } catch (Exception e) {
                    KGLog.uploadException(e);
                }

                try {
                    serviceLock.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (KGLog.DEBUG) {
                    KGLog.i("SongPlayerHelper", "playback onServiceConnected end");
                }
            }
            // Set outside the lock. From now on, a lost binder leads checkServiceBinded to rebind
            // unless exited is set.
            hasBoundOnce = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            if (KGLog.DEBUG) {
                KGLog.i("SongPlayerHelper", "playback onServiceDisconnected ");
            }
            // Only the binder is cleared. hasBoundOnce stays set, so the next service call through
            // checkServiceBinded rebinds.
            playbackService = null;
        }
    }

    /**
     * Reads the stored mode, defaulting to 1. KTV mode forces 1, and queue mode turns mode 3 into
     * 1. For example, queue mode with a stored 3 sets 1. The player and listeners are updated only
     * when the mode actually changes.
     */
    public void updatePlayMode(boolean isShowToast) {
        int mode = MMKV.defaultMMKV().decodeInt("play_mode_select", 1);
        if (isKtvMode() || isQueueMode() && mode == 3) {
            mode = 1;
        }
        if (UltimateSongPlayer.getInstance().getPlayMode() != mode) {
            UltimateSongPlayer.getInstance().setPlayMode(mode);
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.music.playmodechanged"));
        }
    }

    /**
     * Requires login, then records the music type, resets the speed for non-KTV types, resets the
     * tracking id outside queue mode, applies the play mode and records the list ids before
     * starting playback and showing the added-to-list toast.
     */
    private boolean playSongList(int type, List<Song> songList, int playPos, int seekTime, boolean autoPlay, String listId) {
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.startLogin(FragmentLauncher.getCurrentFragment(), "/点播音频");
            return false;
        }
        getInstance().setCurMusicType(type);
        if (type != MUSIC_TYPE_KTV) {
            UltimateSongPlayer.getInstance().setPlaySpeed(1, 1);
        }
        if (!isQueueMode()) {
            AudioFocusHelper.setTrackingId(AudioFocusHelper.DEFAULT_ID);
        }
        updatePlayMode(false);

        String lastId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");
        KGLog.d("yyyy", "save lastPlayingListId=" + lastId + ",curPlayingListId=" + listId);
        // For example, with "A" stored and listId "B", the current id becomes "B" and the last id
        // "A"; playing "A" again leaves both unchanged.
        if (lastId == null || !lastId.equals(listId)) {
            MMKV.defaultMMKV().encode("cur_playing_list_id", listId);
            MMKV.defaultMMKV().encode("last_playing_list_id", lastId);
        }
        // The focus result is not checked here; onPlay pauses the song when AppPrefs reports no
        // audio focus.
        requestAudioFocus(true, "playAll-" + type);
        if (type == TYPE_DOWNLOAD) {
            // Downloaded songs start at the given index with seek 0 and autoPlay true. The
            // seekTime, autoPlay and the playability filter apply to the other path only.
            UltimateSongPlayer.getInstance().playDownloadSong(songList, playPos, 0, true);
        } else {
            UltimateSongPlayer.getInstance().play(filterPlayableSongs(songList), playPos, seekTime, autoPlay);
        }
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, "已添加到播放列表", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * coverOld reaches the player as its autoPlay argument.
     */
    public boolean playSongsFrom(List<Song> songs, int position, int seekTime, boolean coverOld, String listId) {
        return playSongList(MUSIC_TYPE_NORMAL, songs, position, seekTime, coverOld, listId);
    }

    public boolean playSongsFromStart(List<Song> songs, int position, boolean coverOld, String listId) {
        return playSongsFrom(songs, position, 0, coverOld, listId);
    }

    /**
     * 播放本地音乐
     */
    public void playDownloadSongs(List<Song> songs, int position, int pos, boolean coverOld, String listId) {
        // This is the download path, so pos is passed on but the player call uses seek 0.
        playSongList(TYPE_DOWNLOAD, songs, position, pos, coverOld, listId);
    }

    public void playRadioSongs(List<Song> songs, int position, boolean coverOld, String listId) {
        playSongListWithType(MUSIC_TYPE_RADIO, songs, position, coverOld, listId);
    }

    public void playSongsType4(List<Song> songs, int position, boolean coverOld, String listId) {
        playSongListWithType(MUSIC_TYPE_TYPE4, songs, position, coverOld, listId);
    }

    /**
     * 播放k歌音乐
     */
    public void playKtvSongs(List<Song> songs, int position, int pos, boolean coverOld, String listId) {
        // Uses the KTV type, which keeps the current play speed and forces play mode 1.
        playSongList(MUSIC_TYPE_KTV, songs, position, pos, coverOld, listId);
    }

    public void playSongsType3(List<Song> songs, int position, boolean coverOld, String listId) {
        // Same KTV type as playKtvSongs, but starting at seek 0.
        playSongListWithType(MUSIC_TYPE_KTV, songs, position, coverOld, listId);
    }

    public boolean hasPlaybackService() {
        return playbackService != null;
    }

    public void playQueueSongs(List<Song> songs, int position, boolean coverOld, String listId) {
        playSongListWithType(MUSIC_TYPE_QUEUE, songs, position, coverOld, listId);
    }

    public void playPrevious() {
        UltimateSongPlayer.getInstance().previous();
    }

    private void playSongListWithType(int type, List<Song> songs, int position, boolean coverOld, String listId) {
        playSongList(type, songs, position, 0, coverOld, listId);
    }

    /**
     * Maps the player's buffer state to the report code: 1 gives "4", 4 gives "3", 6 gives "2" and
     * 7 gives "1". Any other value gives "".
     */
    private String getBufferStateCode(int bufferState) {
        switch (bufferState) {
            case 1:
                return "4";
            case 4:
                return "3";
            case 6:
                return "2";
            case 7:
                return "1";
            default:
                return "";
        }
    }

    /**
     * Either the launch-playback setting or an auto-play type of 3 turns auto play on.
     */
    private boolean isAutoPlayEnabled() {
        return AppSettingPrefs.getInstance().isLaunchPlaybackEnabled() || AppPrefs.getAutoPlayType() == 3;
    }

    /**
     * Starts from an empty list. It returns whatever GsonHelper gives for the stored text, which
     * may replace that list, and keeps the empty list only when parsing throws.
     */
    public List<Song> getChannelMusicsHistory() {
        List<Song> channelMusicsHistory = new ArrayList<>();
        String channelQueue = MMKV.defaultMMKV().decodeString("history_channel_music_queen_list", "");
        try {
            channelMusicsHistory = GsonHelper.fromJson(channelQueue,
                    new TypeToken<List<Song>>() {
                    }.getType());
        } catch (Exception e) {
            KGLog.e(TAG, "getChannelMusicsHistory error: " + e);
        }
        return channelMusicsHistory;
    }

    /**
     * Runs on the calling thread, unlike loadQueueAsync, and replaces the player queue instead of
     * adding to it.
     */
    public void reloadQueueNotFirst() {
        reloadQueue2(false);
    }

    /**
     * 异步加载歌曲
     */
    public void loadQueueAsync() {
        // The first-boot reload runs on the executor, so a caller does not block on JSON parsing
        // or the locks.
        getExecutor().execute(this::loadQueueInThread);
    }

    public void pause2() {
        KGLog.d(TAG, "pause");
        UltimateSongPlayer.getInstance().pause();
    }

    /**
     * 获取猜你喜欢的歌曲
     *
     * @return 猜你喜欢的歌曲
     */
    public Song getGuessLikeSong() {
        return guessLikeSong;
    }

    public int getCurMusicType() {
        return curMusicType;
    }

    public RadioGroupList.Radio getCurRadio() {
        return curRadio;
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    /**
     * Lets the next reloadQueue2 run its body again.
     */
    public void markQueueReload() {
        isCanReload = true;
    }

    public void saveCurQueueType(int curType) {
        MMKV.defaultMMKV().encode("cur_queen_type", curType);
    }

    /**
     * True once a reload has finished, whether or not it found songs.
     */
    public boolean isQueueLoaded() {
        return !isCanReload;
    }

    /**
     * 存储当前播放的歌单
     *
     * @param radio 当前播放的歌单
     */
    public void saveCurRadio(RadioGroupList.Radio radio) {
        MMKV.defaultMMKV().encode("cur_radio", GsonHelper.toJson(radio));
    }

    public void saveHistorySongs(List<Song> list) {
        MMKV.defaultMMKV().encode("history_channel_music_queen_list", GsonHelper.toJson(list));
    }

    public void setGuessLikeSong(Song guessLikeSong) {
        this.guessLikeSong = guessLikeSong;
    }

    /**
     * 歌曲缓冲中
     *
     * @return true 歌曲缓冲中 or false 非歌曲缓冲
     */
    public boolean isBuffering() {
        return buffering;
    }

    public void setCurMusicType(int musicType) {
        this.curMusicType = musicType;
    }

    public boolean isDelayResumePlay() {
        return delayResumePlay;
    }

    public void setCurRadio(RadioGroupList.Radio radio) {
        this.curRadio = radio;
    }

    public boolean isExited() {
        return exited;
    }

    public void setDelayResumePlay(boolean delayResumePlay) {
        this.delayResumePlay = delayResumePlay;
    }

    /**
     * True until SDK init reports code 0, so a true result means init has not succeeded yet.
     */
    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public void setExited(boolean isExited) {
        exited = isExited;
    }

    public boolean isRadioMode() {
        return curMusicType == MUSIC_TYPE_RADIO;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Both queue and radio types count, which drives the radio saving in saveQueueSync and the
     * radio restore in reloadQueue2.
     */
    public boolean isQueueMode() {
        return curMusicType == MUSIC_TYPE_QUEUE || curMusicType == MUSIC_TYPE_RADIO;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public boolean isPlayKtv() {
        return playKtv;
    }

    public void setPlayErrorInterceptListener(PlayErrorInterceptListener playErrorInterceptListener) {
        this.playErrorInterceptListener = playErrorInterceptListener;
    }

    /**
     * @return true KTV音乐播放模式
     */
    public boolean isKtvMode() {
        return curMusicType == MUSIC_TYPE_KTV;
    }

    public void setPlayKtv(boolean playKtv) {
        this.playKtv = playKtv;
    }

    public boolean isPlayMv() {
        return playMv;
    }

    public void setPlayMv(boolean playMv) {
        this.playMv = playMv;
    }

    public boolean isRadioScene() {
        return playRadioScene;
    }

    public void setRadioScene(boolean playRadioScene) {
        this.playRadioScene = playRadioScene;
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * 获取猜你喜欢的歌曲
     *
     * @return 猜你喜欢的歌曲
     */
    public Song getGuessLikeSongFromDb() {
        // Reads the song written by saveGuessLikeSong or saveCurGuessLikeSong.
        String json = MMKV.defaultMMKV().decodeString("CUR_GUESS_LIKE_SONG");
        return GsonHelper.fromJson(json, Song.class);
    }

    /**
     * Defaults to MUSIC_TYPE_NORMAL when no type was stored.
     */
    public int getQueueType() {
        return MMKV.defaultMMKV().decodeInt("cur_queen_type", 0);
    }

    /**
     * 获取当前播放的歌单
     *
     * @return 当前播放的歌单
     */
    public RadioGroupList.Radio getCurRadioFromDb() {
        // Returns whatever GsonHelper makes of the stored radio JSON; reloadQueue2 skips a null
        // result.
        String json = MMKV.defaultMMKV().decodeString("cur_radio");
        return GsonHelper.fromJson(json, RadioGroupList.Radio.class);
    }

    // ---- Names the callers use for the actions above. Each hands on to the one method that does the work.

    /** Song counts of the home cards; -1 until loaded. */
    public int favSongCount = -1;
    public int recentSongCount = -1;
    public boolean tryListenFlag;
    public boolean tryListenReached;
    public boolean needShowVipDialog;
    public boolean pendingQualityChange;
    public boolean playFromPlayingList;
    public static int searchTraceCount = 0;
    private boolean playerPageShowing;
    private int micVolume = 0;

    /** Every check before a play is the focus request; 1 (AUDIOFOCUS_REQUEST_GRANTED) lets the play go on. */
    public int checkCanPlay(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    public int checkPlayable(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    public int checkResume(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    public int checkPlayStatus(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    public int checkPlayPermission(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    public int checkPlayAllowed(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    public int checkBeforePlay(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    public int requestPlay(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    public int playAll(boolean dispatchListenerActive, String from) {
        return requestAudioFocus(dispatchListenerActive, from);
    }

    /**
     * The focus result is dropped, so this always returns with the play state left to onPlay.
     */
    public void setPlaySource(boolean dispatchListenerActive, String from) {
        requestAudioFocus(dispatchListenerActive, from);
    }

    public void setAutoPlayByVoice(boolean dispatchListenerActive, String from) {
        requestAudioFocus(dispatchListenerActive, from);
    }

    /**
     * True for a long-audio current song, or in KTV mode when nothing is current.
     */
    public boolean isPlayLongAudioNew() {
        return isLongAudioPlaying();
    }

    public boolean isLongAudioMode() {
        return isLongAudioPlaying();
    }

    public boolean isLongAudio() {
        return isLongAudioPlaying();
    }

    public boolean isPlayingAudioBook() {
        return isLongAudioPlaying();
    }

    /** Long audio needs the super VIP. */
    public boolean isCurrentSongSuVip() {
        return isLongAudioPlaying();
    }

    /** The turntable, the sound effects and the download/K song/MV options are off for long audio. */
    public boolean isMachineHidden() {
        return isLongAudioPlaying();
    }

    public boolean isEffectRestricted() {
        return isLongAudioPlaying();
    }

    public boolean isRestrictedMode() {
        return isLongAudioPlaying();
    }

    public List<Song> filterCopyrightSongs(List<Song> list) {
        return filterPlayableSongs(list);
    }

    public List<Song> filterPlayable(List<Song> list) {
        return filterPlayableSongs(list);
    }

    /**
     * Plays as MUSIC_TYPE_NORMAL from seek 0 and returns false when the user is not logged in.
     */
    public boolean playSongList(List<Song> songs, int position, boolean coverOld, String listId) {
        return playSongsFromStart(songs, position, coverOld, listId);
    }

    public boolean playSongs(List<Song> songs, int position, boolean coverOld, String listId) {
        return playSongsFromStart(songs, position, coverOld, listId);
    }

    /**
     * Normal type with a given seek; coverOld doubles as autoPlay.
     */
    public boolean play(List<Song> songs, int position, int seekTime, boolean coverOld, String listId) {
        return playSongsFrom(songs, position, seekTime, coverOld, listId);
    }

    public boolean playLongAudioList(List<Song> songs, int position, int seekTime, boolean coverOld, String listId) {
        return playSongsFrom(songs, position, seekTime, coverOld, listId);
    }

    public void playRadioSongList(List<Song> songs, int position, boolean coverOld, String listId) {
        playRadioSongs(songs, position, coverOld, listId);
    }

    public void previous() {
        playPrevious();
    }

    public boolean isPlaying() {
        return UltimateSongPlayer.getInstance().isPlaying();
    }

    public void stop() {
        UltimateSongPlayer.getInstance().stop();
    }

    /** The sale VIP flag (1, 2, 4, 8, 16, 32 or 64) under the names the pages read it by. */
    public int getVipType() {
        return getVipFlag();
    }

    public int getRequiredVipType() {
        return getVipFlag();
    }

    public int getSaleVipGroup() {
        return getVipFlag();
    }

    public int getVipTabFlags() {
        return getVipFlag();
    }

    /**
     * Returns the same stored VIP flag as getVipFlag.
     */
    public int getSoundEffectType() {
        return getVipFlag();
    }

    public int getPlayType() {
        return getVipFlag();
    }

    public void setSaleVipFlags(int saleVip) {
        updateVipFlag(saleVip);
    }

    public boolean isMvScene() {
        return isPlayMv();
    }

    public boolean isMvPlaying() {
        return isPlayMv();
    }

    public void setMvPageOpen(boolean open) {
        setPlayMv(open);
    }

    public boolean isKtvPlaying() {
        return isPlayKtv();
    }

    public void setKtvMode(boolean ktv) {
        setPlayKtv(ktv);
    }

    public void setRadioSceneForeground(boolean foreground) {
        setRadioScene(foreground);
    }

    public boolean isFmMode() {
        return isRadioScene();
    }

    public boolean isPlayingRadio() {
        return isRadioMode();
    }

    public boolean isGuessLikeMode() {
        return isRadioMode();
    }

    /** Going back is off in the guess-like radio, which only moves on. */
    public boolean isPreviousDisabled() {
        return isRadioMode();
    }

    public boolean isPlayPreDisabled() {
        return isPreviousDisabled();
    }

    public boolean shouldDimPrevious() {
        return isPreviousDisabled();
    }

    /** Only a queue or radio stream loads more songs. */
    public boolean isQueuePagingDisabled() {
        return !isQueueMode();
    }

    public boolean isQueuePlaying() {
        return isQueueMode();
    }

    public RadioGroupList.Radio getPlayingRadio() {
        return getCurRadio();
    }

    public RadioGroupList.Radio getCurrentRadio() {
        return getCurRadio();
    }

    public void setPlayingRadio(RadioGroupList.Radio radio) {
        setCurRadio(radio);
    }

    public void setCurrentRadio(RadioGroupList.Radio radio) {
        setCurRadio(radio);
    }

    /**
     * Returns null when the player has no current song; otherwise it returns a converted copy of
     * it.
     */
    public Song getCurrentSong() {
        KGMusic cur = UltimateSongPlayer.getInstance().getCurPlaySong();
        return cur == null ? null : LongAudioConverter.toSong(cur);
    }

    /**
     * Returns the guess-like song stored in MMKV, not the song currently in memory.
     */
    public Song getLastSong() {
        return getGuessLikeSongFromDb();
    }

    /** The SDK counts as not ready while its init has not reported success. */
    public boolean isWaitingForSdk() {
        return isSdkInitialized();
    }

    public boolean isKtvSdkNoInitSuccess() {
        return isSdkInitialized();
    }

    public boolean isResumedPlay() {
        return isResumed();
    }

    /**
     * Asks the player directly, so the result holds even before the stored queue is restored.
     */
    public boolean hasPlayQueue() {
        return UltimateSongPlayer.getInstance().getQueueSize() > 0;
    }

    /** Turned back on by onPrepared, so it holds for one song. */
    public void setAutoPlay(boolean autoPlay) {
        UltimateSongPlayer.getInstance().setAutoStart(autoPlay);
    }

    /** The stored queue index that resumePlay starts from. */
    public void setPlayPosition(int index) {
        MMKV.defaultMMKV().encode("cur_pos", index);
    }

    public int getPlayMode() {
        return UltimateSongPlayer.getInstance().getPlayMode();
    }

    /** A pause asked for by the user: no waiting focus or delayed resume may start it again. */
    public void clearPlayState() {
        waitingAudioFocus = false;
        delayResumePlay = false;
    }

    public void setPlayingState(boolean playing) {
        AppPrefs.saveSongPlaying(playing);
    }

    public void setSongPlaying(boolean playing) {
        AppPrefs.saveSongPlaying(playing);
    }

    public void setPlayerListener(PlayErrorInterceptListener listener) {
        setPlayErrorInterceptListener(listener);
    }

    public void setPlayerPageShowing(boolean showing) {
        playerPageShowing = showing;
    }

    public int getMusicVolume() {
        return getVolume();
    }

    public void setMusicVolume(int volume) {
        setVolume(volume);
    }

    public int getMicVolume() {
        return micVolume;
    }

    public void setMicVolume(int micVolume) {
        this.micVolume = micVolume;
    }

    /**
     * Starts the asynchronous SDK init; completion arrives as the action_ultimate_sdk_init_done
     * broadcast.
     */
    public void init() {
        initUltimateSdk();
    }

    public void initPlayer() {
        initSongPlayer();
    }

    /** Makes the worker pool that saves and loads the queue. */
    public void initQueue() {
        getExecutor();
    }

    public void initPlayMode() {
        updatePlayMode(false);
    }

    public void initReceivers() {
        // Creates the focus helper and progress handler and registers the receiver; it must run
        // before the player's first onPrepared.
        init2();
    }

    public boolean hasRestoredQueue() {
        return isQueueLoaded();
    }

    public void restoreLastQueue() {
        loadQueueAsync();
    }

    public void reloadQueue() {
        reloadQueueNotFirst();
    }

    public void saveQueue() {
        saveQueue(true);
    }

    public void setExiting(boolean exiting) {
        setExited(exiting);
    }

    /**
     * True only while a binder is held; a rebind that has been started but not connected yet still
     * counts as not ready.
     */
    public boolean isPlayerReady() {
        return hasPlaybackService();
    }

    public void setServiceDestroyed(boolean destroyed) {
        setExited(destroyed);
    }

    /**
     * Unbinds and marks the helper as exited; the player itself is not stopped here.
     */
    public void exitApp(Context context) {
        unbindFromService(context);
    }

    public interface PlayErrorInterceptListener {
        boolean onPlayError(int errType, int errCode, String msg);
    }

    /**
     * Runs on the progress thread, and only MSG_UPDATE_PROGRESS does anything: it stores the
     * position at most once per second. For example, ticks at 0, 500 and 1000 ms write at 0 and at
     * 1000, since 1000 - 0 is not below 1000.
     */
    public static class ProgressHandler extends Handler {
        /**
         * Holds the wall-clock time of the last seek_pos write; a start value of 0 lets the first
         * tick write.
         */
        private long lastSeekSaveTime = 0;

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    long now = System.currentTimeMillis();
                    if (now - lastSeekSaveTime < ONE_SECOND_MILLIS) {
                        break;
                    }
                    lastSeekSaveTime = now;
                    MMKV.defaultMMKV().encode("seek_pos", UltimateSongPlayer.getInstance().getPlayPositionMs());
                    break;

                default:
                    break;
            }
        }
    }
}
