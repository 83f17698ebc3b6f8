/*
 * Wraps one NewSongPlayerManager, created in init() and dropped in release(), behind the song
 * player interface. Queue calls turn each Song into a KGMusic, hand the list to the player and
 * mirror it to the device-queue sync manager. Two event adapters turn player and queue events into
 * playState changes, listener fan-out, device messages and play-record bookkeeping: a record is
 * built in onPlay and saved on completion, reset, trial end or error. Lyrics come from a cached
 * file, a local file when offline, or a network request, and a main-thread handler re-syncs them
 * every 60 ms while the song plays. Methods that use player without a null check need init() to
 * have run first.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.android.app.config.AppConfig;
import app.sign.config.SignatureConfig;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.zaltatro.ultimatetv.framework.manager.PlaybackCallback;

import com.google.gson.Gson;
import com.zaltatro.common.eq.EQManager;
import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.common.player.kgplayer.effect.AudioEffect;
import com.zaltatro.common.player.kgplayer.effect.KgEffect;
import com.zaltatro.common.player.kgplayer.effect.PanoramaEffect;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.manager.EmptyPlaybackListener;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric2.render.CellRender;
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.deviceconnect.DeviceMessageSender;
import com.zaltatro.ultimatetv.deviceconnect.DeviceStateChecker;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.entity.FormSourceList;
import com.zaltatro.ultimatetv.entity.LyricContent;
import com.zaltatro.ultimatetv.entity.MediaProbeInfo;
import com.zaltatro.ultimatetv.entity.SimpleSoundEffect;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.SongLyric;
import com.zaltatro.ultimatetv.entity.SongLyricExtra;
import com.zaltatro.ultimatetv.entity.SoundEffect;
import com.zaltatro.ultimatetv.entity.VipConfigs;
import com.zaltatro.ultimatetv.error.ErrorCode;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.manager.AlbumPlayReporter;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.CallbackUtil;
import com.zaltatro.ultimatetv.util.CommonUtil;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.MD5Util;
import com.zaltatro.ultimatetv.util.MonitorDataUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.zaltatro.ultimatetv.widgets.dynamiclyric.DynamicLyricInfo;
import com.zaltatro.ultimatetv.widgets.dynamiclyric.DynamicLyricParser;
import com.zaltatro.ultimatetv.widgets.lyric.LyricDataUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Package-private, so it is built only inside this package. The constructor sets the internal
 * player type, init() builds the player, and release() tears it down. Fields written by the event
 * adapters (playState, cachedSongInfo, curMusic, monitorPlayData) are read by the public getters
 * and by the main-thread handler.
 */
final class SongPlayerImpl implements IUltimateSongPlayer {

    /**
     * The instance hash is appended so that log lines from two player instances in one process can
     * be told apart.
     */
    final String tag = "UltimateSongPlayer" + hashCode();

    /**
     * What codes for mainHandler: MSG_SYNC_LYRIC drives the repeating lyric sync, and
     * MSG_SEEK_CHECK runs a single check after a seek completes.
     */
    private static final int MSG_SYNC_LYRIC = 10001;
    private static final int MSG_SEEK_CHECK = 10002;

    /**
     * playState holds one of these four values. onReset, release and onPreLoadDataSource treat
     * only PAUSED and PLAYING as an open play session whose record must be saved.
     */
    private static final int STATE_IDLE = 0;  // 未播放
    private static final int STATE_PLAYING = 1; // 开始播放
    private static final int STATE_PAUSED = 2; // 暂停播放
    private static final int STATE_COMPLETED = 4; // 播放完毕

    private NewSongPlayerManager player;
    /**
     * Written only from the player event callbacks; onPrepared sets IDLE, onPlay sets PLAYING,
     * onPause and onReset set PAUSED, and onCompletion and onTrialPlayEnd set COMPLETED.
     */
    private int playState = STATE_IDLE; // 当前播放状态
    /**
     * The single callback and the callbacks list below receive the same notifications; setCallback
     * replaces the single one, while addCallback appends to the list.
     */
    Callback callback;
    /**
     * Internal player type passed to NewSongPlayerManager in init(); the constructor maps the
     * caller's value into it and leaves it at 0 for any value other than 1 or 2.
     */
    int playerType = 0;
    /**
     * Holds the SongInfo of the current song only when its song id matches curMusic. A new song
     * and reloadQueue clear it, and while it is null the getters fall back to a database lookup.
     */
    private SongInfo cachedSongInfo;
    /**
     * Play position read right after a seek completes; the MSG_SEEK_CHECK handler compares it with
     * the position 500 ms later.
     */
    private long seekPositionMs = 0;
    /**
     * The one lyric view that loadLyric(ILyricView) owns. It is released and detached from
     * lyricManager when another view replaces it, and cleared by releaseView.
     */
    private ILyricView lyricView;
    /**
     * A copy-on-write list, so a notification loop keeps iterating over a stable snapshot even
     * when a callback adds or removes callbacks while it runs.
     */
    List<Callback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Created in init() and replaced on every init() call; clearLyricState and the sync loop
     * dereference it, so they need init() to have run first.
     */
    LyricManager lyricManager;
    /**
     * Path of the lyric file most recently saved or loaded, returned by getLyricPath; reset to
     * null when the playing song changes.
     */
    String lyricPath;
    //是否已经被释放了
    private boolean released = false;
    /**
     * Play speed as a fraction numerator/denominator, kept so that onPrepared can apply it again
     * to each newly prepared source.
     */
    private int playSpeedNum = 1, playSpeedDen = 1;
    /**
     * Volatile because the setter and getter may run on different threads; the list is stored and
     * returned as given.
     */
    private volatile List<Integer> songNotSupportQualities;
    /**
     * The song last reported by onPlaySongModify; onPlaySongInfoModify matches incoming SongInfo
     * ids against it.
     */
    private KGMusic curMusic;
    /**
     * Last volume percent in the range 0..100 after clamping in setVolume; getVolume returns this
     * field, not a value read from the player.
     */
    private int volume = 50;
    /**
     * Clamped to 0..2 by setDynamicLyricListener; any value above 0 makes each sync tick also
     * deliver an array of sentences.
     */
    private int dynamicLyricMode = 0;
    /**
     * The lyric request in flight, if any; it is disposed before a new request starts and in
     * loadLyric, releaseView, stop and release.
     */
    private Disposable lyricDisposable;
    /**
     * Built from loaded lyric data only while it is null, so it keeps the first data it was given
     * until clearLyricState, loadLyric(ILyricView) or release releases it.
     */
    DynamicLyricParser dynamicLyricParser;
    private DynamicLyricInfo.ILyricInfoSync lyricSyncListener;
    OnLyricChangedListener lyricChangedListener;
    /**
     * Tracks which song-and-quality key has lyrics loaded or fully filtered, so loadLyric() can
     * return early for the same key.
     */
    SongLyricExtra lyricExtra = null;
    /**
     * Pending play record, created in onPlay and taken and cleared by savePlayData; the sync tick
     * updates its current play time.
     */
    private MonitorPlayData monitorPlayData;

    /**
     * Last value given to setPlayerType, returned unchanged by getPlayerType; it is separate from
     * the constructor-mapped playerType.
     */
    private int playerTypeValue = 0;
    private final EvmeDorController traceManager;
    /**
     * Copy-on-write, so the notification loops can run while listeners are added or removed.
     */
    private final CopyOnWriteArrayList<SongPlayStateListener> playStateListeners = new CopyOnWriteArrayList<>();

    /**
     * Keys of callers that currently have the visualizer on; the player's visualizer is switched
     * off only once this set is empty.
     */
    private final CopyOnWriteArraySet<String> visualizerKeys = new CopyOnWriteArraySet<>();

    /**
     * Sends "start" only while playState is PLAYING and "pause" for every other state, including
     * COMPLETED and IDLE.
     */
    private void sendPlayStatusReport() {
        String mediaId = "";
        if (player != null) {
            mediaId = player.getCurSongId();
        }
        if (KGLog.DEBUG) {
            KGLog.d(tag, "sendMediaPlayStatusData mCurPlayState =" + playState + ",mvId =" + mediaId);
        }
        // Equivalent to: the media id is non-empty and device connect is in use; otherwise nothing
        // is sent.
        if (!(TextUtils.isEmpty(mediaId) || !UltimateDeviceConnectManager.getInstance().isUsing())) {
            DeviceMessageSender.sendSongUpdate("song", playState == STATE_PLAYING ? "start" : "pause", mediaId);
        }
    }

    /**
     * 获取试听类型：0 非试听，1 VIP歌曲试听，2 非VIP歌曲试听或未登录
     */
    private int getTryListenMode(SongInfo tmpSongInfo, KGMusic kgMusic) {
        // Either argument null means the song cannot be classified, so it counts as a normal
        // (non-trial) play, mode 0.
        if (kgMusic == null || tmpSongInfo == null) {
            return 0;
        }
        final UserManager userInfoHelper = UserManager.getInstance();
        KGLog.d(tag, "mKGMusic.isVipSong():" + kgMusic.isVipSong()
                + " tmpSongInfo.isTryListen():" + tmpSongInfo.isTryListen());
        // Checked first, so a VIP song in trial mode returns 1 even when the user is logged out.
        if (kgMusic.isVipSong() && tmpSongInfo.isTryListen()) {
            return 1;
        }
        // && binds tighter than ||, so this reads (non-VIP and trial) or logged out. Example: a
        // non-VIP song, not in trial, with a logged-out user gives 2; the same song for a
        // logged-in user falls through to 0.
        if (!(kgMusic.isVipSong()) && tmpSongInfo.isTryListen()
                || !userInfoHelper.isLogin()) {
            return 2;
        }
        return 0;
    }

    /**
     * Exceptions from reset are printed and swallowed so that the listener notifications and
     * handler cleanup that follow in each caller still run.
     */
    private void resetPlayerQuietly() {
        if (player != null) {
            try {
                player.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a player error code to user-facing text; any code without a case leaves errMsg null,
     * and onPlayerError then keeps the player's own message.
     */
    private String getPlayErrorMsg(int extra) {
        String errMsg = null;
        switch (extra) {
            case 2006:
                errMsg = "因定向版权下架不能播放（针对APP有权但设备端无权的情况）";
                break;

            case 2005:
                errMsg = "牛方案策略，非会员不能播放";
                break;

            case 2001:
                errMsg = "海外地区不能播放";
                break;

            case 2003:
                errMsg = "会员歌曲，非会员不能播放";
                break;

            case 2002:
                errMsg = "歌曲无版权不能播放";
                break;

            case 2004:
                errMsg = "付费内容，须购买才可播放";
                break;

            case 2100:
                errMsg = "网络错误，请检查网络后重试";
                break;

            case 2009:
                errMsg = "未知原因,无权播放";
                break;
        }

        if (KGLog.DEBUG) {
            KGLog.d(tag, "getPlayErrorMsg: errorCode = " + extra + ", errMsg = " + errMsg);
        }

        return errMsg;
    }

    /**
     * Marking lyricExtra unloaded stops loadLyric() from taking its early return, emptying the
     * manager clears the shown lyric, and dropping the parser lets the next load build one from
     * new data.
     */
    private void clearLyricState() {
        if (lyricExtra != null) {
            lyricExtra.setLoaded(false);
        }
        lyricManager.setEmptyLyricData();
        if (dynamicLyricParser != null) {
            dynamicLyricParser.release();
            dynamicLyricParser = null;
        }
    }

    /**
     * Receives low-level playback events. Each handler updates playState first and then fans out
     * to playStateListeners inside one try block, so a throw from a listener skips the listeners
     * after it in that loop but not the steps after the loop.
     */
    private final EmptyPlaybackListener playerEventListener = new EmptyPlaybackListener() {

        @Override
        public void onError(int what, int extra) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onError, what = " + what + ", extra = " + extra);
            }
        }

        @Override
        public void onAutoNextOnError(int what, int extra) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onAutoNextOnError");
            }
            if (!UltimateDeviceConnectManager.getInstance().isUsing()) {
                try {
                    for (SongPlayStateListener listener : playStateListeners) {
                        listener.onAutoNextOnError(what, extra);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTrialPlayEnd() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onTrialPlayEnd");
            }
            playState = STATE_COMPLETED;
            finishPlayData();
            resetPlayerQuietly();
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    // The player is read inside the loop, so the trial type each listener gets is
                    // the one current at that moment.
                    listener.onTrialPlayEnd(player.getTrialModeType());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            sendPlayStatusReport();
            if (mainHandler != null) {
                mainHandler.removeMessages(MSG_SYNC_LYRIC);
            }
        }

        @Override
        public void onCompletion() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onCompletion");
            }
            playState = STATE_COMPLETED;
            savePlayData(true);
            resetPlayerQuietly();
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onCompletion();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            sendPlayStatusReport();
            if (mainHandler != null) {
                mainHandler.removeMessages(MSG_SYNC_LYRIC);
            }
            KGMusic song = getCurPlaySong();
            // For long audio the stored album progress is set to the song's full duration.
            if (song != null && song.isLongAudio == 1 && getSongInfo() != null) {
                AlbumPlayReporter.savePlayProgress(song.albumId, getSongInfo().getDuration());
            }
        }

        @Override
        public void onStop() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onNotPlay");
            }
        }

        @Override
        public void onWarning(int what, int extra, String message) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onError2, what: " + what
                        + ", extra: " + extra
                        + ", msg: " + message
                );
            }
            onPlayerError(what, extra, message);
            sendPlayStatusReport();
        }

        @Override
        public void onInfo(int status, int code) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onSoundEffectStatusChange, isOpen=" + status + ",code:" + code);
            }
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    if (listener instanceof SongPlayEventListener) {
                        ((SongPlayEventListener) listener).onSoundEffectStatusChange(status == 1, code);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrepared() {
            // Applies the stored speed to the newly prepared source, so a speed set earlier
            // carries over to the next song.
            setPlaySpeed(playSpeedNum, playSpeedDen);
            // Prepared but not started counts as IDLE; onPlay moves it to PLAYING.
            playState = STATE_IDLE;
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onPrepared();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Only with a device connection in use is the prepare status sent, with the trial
            // window and duration of the current SongInfo.
            if (UltimateDeviceConnectManager.getInstance().isUsing()) {
                SongInfo songInfo = getSongInfo();
                int state = 0;
                boolean isTryListen = false;
                int tryStartPayState = 0;
                int tryEndPayState = 0;
                int duration = 0;
                String songId = player != null ? player.getCurSongId() : "";
                if (songInfo != null) {
                    state = songInfo.getPlayableCode();
                    isTryListen = songInfo.isTryListen();
                    duration = songInfo.getDuration();
                    // A trial song reports its own begin and end; otherwise the window is the
                    // whole song. Example: a trial from 30000 to 90000 sends those two values,
                    // while a normal 200000 ms song sends 0 and 200000.
                    if (isTryListen) {
                        tryStartPayState = songInfo.getTryBeginPos();
                        tryEndPayState = songInfo.getTryEndPos();
                    } else {
                        tryEndPayState = duration;
                    }
                    // The SongInfo id replaces the player's id whenever SongInfo is available.
                    songId = songInfo.getSongId();
                }
                DeviceMessageSender.sendPlayStatus(
                        "song",
                        songId,
                        UltimateSongPlayer.getInstance().getCurrentIndex(),
                        state, isTryListen, tryStartPayState, tryEndPayState, duration, getCurrentPlayQuality());
            }
        }

        @Override
        public void onPlay() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onPlay getSongInfo:" + getSongInfo());
            }
            createPlayData();
            playState = STATE_PLAYING;
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onPlay();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            sendPlayStatusReport();
            // getPlayPositionMs returns -1 when there is no player; the max clamps that to 0
            // before the time is synced to the device.
            DeviceMessageSender.sendTimeSync(Math.max(getPlayPositionMs(), 0L));
            // Removing first keeps exactly one MSG_SYNC_LYRIC pending, so repeated onPlay events
            // do not start parallel sync loops.
            mainHandler.removeMessages(MSG_SYNC_LYRIC);
            mainHandler.sendEmptyMessageDelayed(MSG_SYNC_LYRIC, 10);
            // Updates the device queue sync manager with the current song on every play.
            DevQueSyncManager.getInstance().updateCurSong(getCurPlaySong());
        }

        @Override
        public void onPause() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onPause");
            }
            playState = STATE_PAUSED;
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onPause();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            sendPlayStatusReport();
            if (mainHandler != null) {
                mainHandler.removeMessages(MSG_SYNC_LYRIC);
            }
            KGMusic song = getCurPlaySong();
            if (song != null && song.isLongAudio == 1) {
                AlbumPlayReporter.savePlayProgress(song.albumId, getPlayPositionMs());
            }
        }

        @Override
        public void onReset() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onStopped");
            }
            if (playState == STATE_PAUSED || playState == STATE_PLAYING) {
                finishPlayData();
            }
            playState = STATE_PAUSED;
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onStop();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (mainHandler != null) {
                mainHandler.removeMessages(MSG_SYNC_LYRIC);
            }
        }

        @Override
        public void onPositionChanged(int currPosition, int duration) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onVideoSizeChanged");
            }

        }

        @Override
        public void onBufferingUpdate(int percent) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onBufferingUpdate, percent = " + percent);
            }
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onBufferingUpdate(percent);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onBufferingEnd() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onBufferingEnd");
            }
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onBufferingEnd();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onBufferingStart() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onBufferingStart");
            }
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onBufferingStart();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onSeekComplete() {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onSeekComplete");
            }
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onSeekComplete();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            seekPositionMs = getPlayPositionMs();
            if (KGLog.DEBUG) {
                KGLog.d(tag, "seekPosition: " + seekPositionMs);
            }
            mainHandler.removeMessages(MSG_SEEK_CHECK);
            mainHandler.sendEmptyMessageDelayed(MSG_SEEK_CHECK, 500);
            KGMusic song = getCurPlaySong();
            // Album progress is stored at the seek target only while playing, so seeks made while
            // paused are not recorded here.
            if (playState == STATE_PLAYING && song != null && song.isLongAudio == 1) {
                AlbumPlayReporter.savePlayProgress(song.albumId, seekPositionMs);
            }
        }

        @Override
        public void onMediaError(int extra, int what, String msg) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onInfo, what = " + extra + ", extra = " + what + ", data = " + msg);
            }
        }

        @Override
        public void onEvent(int event, String msg) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onWarning code:" + event + "  info:" + msg);
            }
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    listener.onWarning(event, msg, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Receives queue-level events: song changes, SongInfo updates, buffering and queue edits.
     */
    private final PlaybackCallback songEventListener = new PlaybackCallback() {
        @Override
        public void onPlaySongModify(KGMusic kgMusic) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onPlaySongModify, kgMusic:" + kgMusic);
            }
            curMusic = kgMusic;
            // Cleared before the listeners run, so a listener calling getSongInfo gets the
            // database fallback instead of the previous song's info.
            cachedSongInfo = null;
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    if (listener instanceof SongPlayEventListener) {
                        ((SongPlayEventListener) listener).onPlaySongModified(kgMusic);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            clearLyricState();
            lyricPath = null;
            checkFormSource2(kgMusic);
        }

        @Override
        public void onPlaySongInfoModify(SongInfo songInfo) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onPlaySongInfoModify, songInfo:" + songInfo);
            }
            KGMusic tmpMusic = curMusic;
            // Caches only when songInfo, curMusic and its song id are all non-null and the ids are
            // equal; info for any other song is passed to listeners but never cached.
            if (!(songInfo == null || tmpMusic == null || tmpMusic.getSongId() == null || !tmpMusic.getSongId().equals(songInfo.getSongId()))) {
                cachedSongInfo = songInfo;
            }
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    if (listener instanceof SongPlayEventListener) {
                        ((SongPlayEventListener) listener).onPlaySongInfoModified(songInfo);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Lyrics load after every SongInfo update, matching or not, because requestLyric reads
            // cachedSongInfo.
            loadLyric();
        }

        @Override
        public void onBufferStateChange(String mediaId, @BufferState int bufferingState) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onBufferStateChange, songId:" + mediaId
                        + " , state:" + bufferingState
                );
            }
            CallbackUtil.catchAndCheckNull(callback, value -> notifyBufferStateChange(mediaId, bufferingState, value));
            CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyBufferStateChangeList(mediaId, bufferingState, value));
        }

        // The single-callback and list helpers are identical and differ only in the call site that
        // uses them.
        private static void notifyBufferStateChange(final String mediaId, final @BufferState int bufferingState, final Callback value) {
            value.onBufferStateChange(mediaId, bufferingState);
        }

        private static void notifyBufferStateChangeList(final String mediaId, final @BufferState int bufferingState, final Callback value) {
            value.onBufferStateChange(mediaId, bufferingState);
        }

        @Override
        public void onBufferingUpdate(String mediaId, int bufferingUpdate) {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "onBufferingUpdate, songId:" + mediaId + " , percent:" + bufferingUpdate);
            }
            CallbackUtil.catchAndCheckNull(callback, value -> notifyBufferingUpdate(mediaId, bufferingUpdate, value));
            CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyBufferingUpdateList(mediaId, bufferingUpdate, value));
        }

        private static void notifyBufferingUpdate(final String mediaId, final int bufferingUpdate, final Callback value) {
            value.onBufferingUpdate(mediaId, bufferingUpdate);
        }

        private static void notifyBufferingUpdateList(final String mediaId, final int bufferingUpdate, final Callback value) {
            value.onBufferingUpdate(mediaId, bufferingUpdate);
        }

        @Override
        public void onPlayQueueModify() {
            try {
                for (SongPlayStateListener listener : playStateListeners) {
                    if (listener instanceof SongPlayEventListener) {
                        ((SongPlayEventListener) listener).onPlayQueueModified();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!DeviceStateChecker.isQueueSyncing()
                    && UltimateDeviceConnectManager.getInstance().isUsing()) {
                UltimateDeviceConnectManager.getInstance().disconnect("dev.playlist");
            }
        }

        @Override
        public void onPreLoadDataSource(KGMusic kgMusic) {
            KGLog.d(tag, "onPreLoadDataSource: " + kgMusic);
            if (playState == STATE_PAUSED || playState == STATE_PLAYING) {
                finishPlayData();
                resetPlayerQuietly();
            }
        }
    };

    /**
     * One result per request: code and msg come from the response or error, and songLyric is null
     * on every failure path.
     */
    interface LyricResultListener {
        void onLyricResult(int code, String msg, String songId, int quality, SongLyric songLyric);
    }

    SongPlayerImpl(int playerType) {
        // Caller type 2 becomes internal type 1 and caller type 1 becomes internal type 0; any
        // other value only logs and keeps the default 0.
        if (playerType == 2) {
            this.playerType = 1;
        } else if (playerType == 1) {
            this.playerType = 0;
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(tag, String.format("construct create NewSongPlayerManager, playerType is error: [%d]", playerType));
            }
        }
        // The trace controller receives this instance and is later shared with the player created
        // in init().
        this.traceManager = new EvmeDorController(this);
    }

    @Override
    public void setPreferredDevice(int deviceId) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, String.format("setPreferredDevice: [%d]", deviceId));
        }
        if (player != null) {
            player.setPreferredDevice(deviceId);
        }
    }

    /**
     * Order: save the partial record, reset, stop lyric ticks, let the player handle the error,
     * then notify. The mapped text replaces the message when a mapping exists; example: errCode
     * 2100 gives the network-error text, while errCode 1234 keeps the player's message.
     */
    private void onPlayerError(int taskType, int errCode, String message) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "onPlayerError, what: " + taskType + ", extra: " + errCode + ", msg: " + message);
        }
        finishPlayData();
        resetPlayerQuietly();
        mainHandler.removeMessages(MSG_SYNC_LYRIC);
        String mediaId = "";
        if (player != null) {
            player.handlePlayError(taskType, errCode, message);
            mediaId = player.getCurSongId();
        }
        final String errMsg = getPlayErrorMsg(errCode);
        if (!TextUtils.isEmpty(errMsg)) {
            message = errMsg;
        }
        // A connected device gets the task type, message and current index as a play-control
        // message.
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            DeviceMessageSender.sendPlayControl("song", mediaId,
                    taskType, message, UltimateSongPlayer.getInstance().getCurrentIndex());
        }

        try {
            // Each listener receives the error in three forms: a plain message, the code pair, and
            // an ErrorCode built from both.
            for (SongPlayStateListener listener : playStateListeners) {
                //向开发者传递结果
                listener.onError(taskType, message);
                listener.onError(taskType, errCode, message);
                listener.onError(ErrorCode.Companion.fromCode(taskType, errCode, message));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void requestLyric(SongInfo songInfo, int quality, LyricResultListener lyricResultListener) {
        if (lyricResultListener == null) {
            return;
        }

        if (songInfo == null) {
            lyricResultListener.onLyricResult(-1, "songInfo == null", null, quality, null);
            return;
        }

        String songId = songInfo.getSongId();
        // Disposing the previous request keeps only one lyric request in flight, so a slow
        // response for an earlier song cannot reach the new listener.
        RxUtil.dispose(lyricDisposable);
        // Long-audio items take their lyrics from the long-audio API, which is keyed by duration,
        // singer and song name; every other song uses the song lyric API with the quality.
        if (songInfo.isLongAudio == 1) {
            // The long-audio path delivers its result on the main thread, like the song path
            // below.
            lyricDisposable = UltimateLongAudioApi
                    .getLyrics(songInfo.songId, songInfo.duration, songInfo.singerName, songInfo.songName)
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleLyricsResponse(lyricResultListener, songId, quality, response),
                            throwable -> handleLyricsError(lyricResultListener, songId, quality, throwable));
        } else {
            // Runs on the IO scheduler and delivers on the main thread, and the disposable is
            // stored so that a later call can cancel it.
            lyricDisposable = UltimateSongApi.getSongLyricNew(songInfo.songId, quality)
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleKrcResponse(lyricResultListener, songId, quality, response),
                            throwable -> handleKrcError(lyricResultListener, songId, quality, throwable));
        }
    }

    /**
     * Converts LyricContent to SongLyric, copying text and offset, so both request paths hand the
     * listener the same type.
     */
    private void handleLyricsResponse(LyricResultListener lyricResultListener, String songId, int quality, Response<LyricContent> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "loadSongLyric getLyrics, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null && !TextUtils.isEmpty(response.getData().getLyric())) {
            final LyricContent contentExtra = response.getData();
            SongLyric songLyric = new SongLyric();
            songLyric.setLyric(contentExtra.getLyric());
            songLyric.setOffset(contentExtra.getOffset());
            CallbackUtil.catchAndCheckNull(lyricResultListener, value -> notifyLyricResult(response, songId, quality, songLyric, value));
        } else {
            // A failed response carrying code 0 is rewritten to -1 so that a failure never reports
            // the success code; code 200008 (no lyric for this song) is only logged and passed
            // through.
            if (response.getCode() == 0) {
                response.setCode(-1);
            } else if (response.getCode() == 200008) {
                if (KGLog.DEBUG) {
                    KGLog.d(tag, "loadSongLyric getLyrics, curr song no lyric.");
                }
            }
            CallbackUtil.catchAndCheckNull(lyricResultListener, value -> notifyLyricFailure(response, songId, quality, value));
        }
    }

    /**
     * The code reported to the listener is derived from the throwable by
     * ErrorCode.getThrowableErrorCode, and the message is the throwable's own.
     */
    private void handleLyricsError(LyricResultListener lyricResultListener, String songId, int quality, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) KGLog.d(tag, "loadSongLyric, getLyrics throwable :" + throwable.getLocalizedMessage());
        throwable.printStackTrace();
        CallbackUtil.catchAndCheckNull(lyricResultListener, value -> notifyLyricThrowable(throwable, songId, quality, value));
    }

    /**
     * Same handling as handleLyricsResponse, except the response already carries a SongLyric, so
     * no conversion is needed.
     */
    private void handleKrcResponse(LyricResultListener mainLyricListener, String songId, int quality, Response<SongLyric> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "loadSongLyric getSongKrc, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null && !TextUtils.isEmpty(response.getData().getLyric())) {
            final SongLyric songLyric = response.getData();
            CallbackUtil.catchAndCheckNull(mainLyricListener, value -> notifyKrcResult(response, songId, quality, songLyric, value));
        } else {
            // Example: isSuccess false with code 0 reaches the listener as code -1 with a null
            // lyric.
            if (response.getCode() == 0) {
                response.setCode(-1);
            } else if (response.getCode() == 200008) {
                if (KGLog.DEBUG) {
                    KGLog.d(tag, "loadSongLyric getSongKrc, curr song no lyric.");
                }
            }
            CallbackUtil.catchAndCheckNull(mainLyricListener, value -> notifyKrcFailure(response, songId, quality, value));
        }
    }

    private void handleKrcError(LyricResultListener mainLyricListener, String songId, int quality, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) KGLog.d(tag, "loadSongLyric, getSongKrc throwable :" + throwable.getLocalizedMessage());
        throwable.printStackTrace();
        CallbackUtil.catchAndCheckNull(mainLyricListener, value -> notifyKrcThrowable(throwable, songId, quality, value));
    }

    /**
     * Success helper: passes the response code and message with the converted lyric.
     */
    private static void notifyLyricResult(Response<?> response, String songId, int quality, SongLyric songLyric, LyricResultListener listener) {
        listener.onLyricResult(response.getCode(), response.getMsg(), songId, quality, songLyric);
    }

    /**
     * Failure helper: passes the response code and message with a null lyric.
     */
    private static void notifyLyricFailure(Response<?> response, String songId, int quality, LyricResultListener listener) {
        listener.onLyricResult(response.getCode(), response.getMsg(), songId, quality, null);
    }

    private static void notifyLyricThrowable(Throwable throwable, String songId, int quality, LyricResultListener listener) {
        listener.onLyricResult(com.zaltatro.ultimatetv.error.ErrorCode.getThrowableErrorCode(throwable), throwable.getMessage(), songId, quality, null);
    }

    private static void notifyKrcResult(Response<?> response, String songId, int quality, SongLyric songLyric, LyricResultListener listener) {
        listener.onLyricResult(response.getCode(), response.getMsg(), songId, quality, songLyric);
    }

    private static void notifyKrcFailure(Response<?> response, String songId, int quality, LyricResultListener listener) {
        listener.onLyricResult(response.getCode(), response.getMsg(), songId, quality, null);
    }

    private static void notifyKrcThrowable(Throwable throwable, String songId, int quality, LyricResultListener listener) {
        listener.onLyricResult(com.zaltatro.ultimatetv.error.ErrorCode.getThrowableErrorCode(throwable), throwable.getMessage(), songId, quality, null);
    }

    /**
     * When the song's from-source maps to "unknown", the single callback and every non-null
     * callback in the list get error -7; a null kgMusic or a known source does nothing.
     */
    private void checkFormSource2(KGMusic kgMusic) {
        if (kgMusic != null) {
            String formSource = kgMusic.getFromSource();
            if ("unknown".equals(FormSourceList.getFromSourceAddress(formSource))) {
                if (KGLog.DEBUG)
                    KGLog.w(tag, "checkFormSource()>>   formSource:" + formSource + ",   formSource is unknown");
                Callback tmpListener = callback;
                if (tmpListener != null) {
                    tmpListener.onFormSourceError(-7, "formSource is unknown");
                }

                for (Callback listener : callbacks) {
                    if (listener != null) {
                        listener.onFormSourceError(-7, "formSource is unknown");
                    }
                }
            }
        }
    }


    /**
     * 保存播放数据
     */
    private void savePlayData(boolean isCompleted) {
        // 取出数据
        MonitorPlayData savedData = monitorPlayData;
        // The field is taken and cleared before validation, so each record is saved at most once
        // even when several end events follow one another, and an invalid record is simply
        // dropped.
        monitorPlayData = null;
        // 数据合法性判断
        if (savedData == null || TextUtils.isEmpty(savedData.getSongId()) || savedData.getCurPlayTime() <= 0) {
            return;
        }

        // Play time counts from the trial start. Example: start 0 and last tick 45000 give 45000
        // when interrupted; start 0 and end 240000 give 240000 when completed.
        savedData.setPlayClock(DateUtil.getDateString(System.currentTimeMillis()));
        if (isCompleted) {
            savedData.setPlayTime(savedData.getEndTime() - savedData.getStartTime());
        } else {
            savedData.setPlayTime(savedData.getCurPlayTime() - savedData.getStartTime());
        }
        // A failing store only logs, so the event handler that called this keeps going.
        try {
            PlayDataStore.INSTANCE.saveSongPlayData(savedData);
        } catch (Exception e) {
            KGLog.e(tag, "saveSongPlayData Exception:" + e);
        }
    }


    /**
     * 创建当前歌曲的播放数据
     */
    private void createPlayData() {
        // Builds a fresh record from three optional sources: the player (id, quality, duration,
        // type, api), cachedSongInfo (trial window) and curMusic (source).
        MonitorPlayData monitorPlayData1 = new MonitorPlayData();
        monitorPlayData1.setMediaType(1);

        NewSongPlayerManager tmpPlayer = player;
        //获取当前歌曲、品质与播放信息
        if (tmpPlayer != null) {
            if (!TextUtils.isEmpty(tmpPlayer.getCurSongId())) {
                monitorPlayData1.setSongId(tmpPlayer.getCurSongId());
            }
            monitorPlayData1.setPlayQuality(MonitorDataUtil.getSongQualityStr(tmpPlayer.getPlayQuality()));
            monitorPlayData1.setDuration(tmpPlayer.getDuration());
            monitorPlayData1.setPlayType(tmpPlayer.getPlayType());
            monitorPlayData1.setPlayApi(tmpPlayer.getPlayApi());
        }

        final SongInfo curSongInfo = cachedSongInfo;
        if (curSongInfo != null) {
            monitorPlayData1.setStartTime(curSongInfo.getTryBeginPos());
            // A trial end of 0 or less means no trial window, so the full duration is used.
            // Example: trial end 0 with duration 200000 gives an end time of 200000.
            monitorPlayData1.setEndTime(curSongInfo.getTryEndPos() > 0 ? curSongInfo.getTryEndPos() : curSongInfo.getDuration());
        }

        final KGMusic tmpMusic = curMusic;
        if (tmpMusic != null) {
            String formSource = FormSourceList.getFromSourceAddress(tmpMusic.getFromSource());
            // An unknown source is recorded under the default song URL api.
            if ("unknown".equals(formSource)) {
                monitorPlayData1.setApi("/v2/song/url");
            } else {
                monitorPlayData1.setApi(formSource);
            }
            monitorPlayData1.setSourceId(tmpMusic.getFromSourceId());
            monitorPlayData1.setDataSource(tmpMusic.getDataSource());
        }
        // Computed from the same snapshots used above; a null SongInfo or song gives 0.
        monitorPlayData1.setTryPlay(getTryListenMode(curSongInfo, tmpMusic));
        // Replaces whatever record was pending.
        this.monitorPlayData = monitorPlayData1;
    }

    private void finishPlayData() {
        // Used for interrupted sessions, where play time comes from the last synced position
        // rather than from the end time.
        savePlayData(false);
    }

    @Override
    public void addCallback(Callback callback) {
        // The list accepts duplicates, so a callback added twice is notified twice; removeCallback
        // removes one occurrence.
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
        if (null != callback) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void setCallback(Callback callback) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "setCallback");
        this.callback = callback;
    }

    @Override
    public synchronized void init() {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "init, " + UltimateLibInfo.string());
        }
        released = false;

        if (player == null) {
            player = new NewSongPlayerManager(playerType, traceManager);
            if (KGLog.DEBUG) {
                KGLog.d(tag, String.format("construct create NewSongPlayerManager, hash is : [%s]", player.hashCode()));
            }
            // Removing before setting keeps the listener registered once even if the player
            // already held it.
            player.removePlayerListener(playerEventListener);
            player.setPlayerListener(playerEventListener);
            player.setCallback(songEventListener);
        }
        // Applies the configured default quality globally each time init() runs.
        setDefaultQuality(UltimateTv.getInstance().getConfig().defaultSongQuality);
        lyricManager = LyricManager.newInstance();
    }

    @Override
    public void enqueue(List<Song> playList, boolean notifyChange) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "enqueue, notifyChange: "
                    + notifyChange
                    + ", songs: " + playList.size()
            );
        }

        List<KGMusic> kgMusics = new ArrayList<>();
        for (int i = 0; i < playList.size(); i++) {
            KGMusic kgMusic = new KGMusic(playList.get(i));
            kgMusics.add(kgMusic);
        }
        player.enqueue(kgMusics, notifyChange);
        DevQueSyncManager.getInstance().insertDevQue(kgMusics);
    }

    @Override
    public void enqueue(List<Song> playList) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "enqueue songs： " + playList.size());
        List<KGMusic> kgMusics = new ArrayList<>();
        for (int i = 0; i < playList.size(); i++) {
            KGMusic kgMusic = new KGMusic(playList.get(i));
            kgMusics.add(kgMusic);
        }
        player.enqueue(kgMusics, true);
        DevQueSyncManager.getInstance().insertDevQue(kgMusics);
    }

    @Override
    public void insert(List<Song> songs, int position) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "insert position： , songs: " + position + songs.size());
        List<KGMusic> kgMusics = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            KGMusic kgMusic = new KGMusic(songs.get(i));
            kgMusics.add(kgMusic);
        }
        if (KGLog.DEBUG) {
            KGLog.i(tag, "insert: " + kgMusics + ", position: " + position);
        }
        player.addToPlayQueue(kgMusics, position, true);
    }

    @Override
    public void insert(List<Song> songs, int position, boolean notifyChange) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "insert, position: "
                    + position
                    + ", notifyChange: "
                    + notifyChange
                    + ", songs： " + songs.size()
            );

        List<KGMusic> kgMusics = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            KGMusic kgMusic = new KGMusic(songs.get(i));
            kgMusics.add(kgMusic);
        }
        if (KGLog.DEBUG) {
            KGLog.i(tag, "insert: " + kgMusics + ", position: " + position);
        }
        player.addToPlayQueue(kgMusics, position, notifyChange);
    }

    @Override
    public void clearPlayQueue(boolean isNotifySongMod) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "clearPlayQueue isNotifySongMod=" + isNotifySongMod);
        player.releasePlayer(isNotifySongMod);
        DevQueSyncManager.getInstance().clearDevQue();
    }

    @Override
    public void clearPlayQueue() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "clearPlayQueue");
        player.releasePlayer(true);
        DevQueSyncManager.getInstance().clearDevQue();
    }

    @Override
    public void deleteItemInPlayQueue(int position) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "deleteItemInPlayQueue, index： " + position);
        KGMusic kgMusic = null;
        boolean isClearAllSign = false;
        List<KGMusic> currPlayList = getQueue();
        // An out-of-range position leaves kgMusic null, and that null still goes to deleteDevQue
        // below.
        if (currPlayList != null && currPlayList.size() > position) {
            if (currPlayList.size() == 1) {
                isClearAllSign = true;
            } else {
                kgMusic = currPlayList.get(position);
            }
        }
        player.removeFromQueue(position);
        if (isClearAllSign) {
            DevQueSyncManager.getInstance().clearDevQue();
        } else {
            DevQueSyncManager.getInstance().deleteDevQue(kgMusic, position);
        }
    }

    @Override
    public void deleteItemInRecentQueue(String uniKey) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "deleteItemInRecentQueue, id： " + uniKey);
        // Only the recent-record store changes; the play queue is untouched.
        RecentSyncManager.getInstance().deleteRecord(uniKey);
    }

    @Override
    public void previous() {
        if (KGLog.DEBUG) KGLog.d(tag, "previous");
        // Ticks stop during the switch and restart when the new song's onPlay fires.
        mainHandler.removeMessages(MSG_SYNC_LYRIC);
        player.previous();
    }

    @Override
    public void next() {
        if (KGLog.DEBUG) KGLog.d(tag, "next");
        mainHandler.removeMessages(MSG_SYNC_LYRIC);
        player.next();
    }

    @Override
    public void playByIndex(int index) {
        if (KGLog.DEBUG) KGLog.d(tag, "playByIndex, index: " + index);
        player.playByIndex(index);
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            List<KGMusic> songMusicList = getQueue();
            if (songMusicList != null && index < songMusicList.size()) {
                DeviceMessageSender.sendPlayReply("song", songMusicList.get(index).getSongId(), index);
            }
        }
    }

    @Override
    public void autoNext() {
        if (KGLog.DEBUG) KGLog.d(tag, "autoNext");
        mainHandler.removeMessages(MSG_SYNC_LYRIC);
        player.autoNext();
    }

    @Override
    public void play(int positionMs) {
        if (KGLog.DEBUG) KGLog.d(tag, "play, startMs: " + positionMs);
        player.playFrom(positionMs);
    }

    @Override
    public void play() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "play");
        player.play();
    }

    /**
     * Common path of the play overloads and playDownloadSong: converts the songs, starts the list,
     * then uploads the whole list to the device queue mirror.
     */
    public void playList(
            List<Song> songs,
            int currIndex,
            int startPositionMs,
            boolean autoPlay,
            boolean isFromDownloadModule
    ) {
        List<KGMusic> kgMusics = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            KGMusic kgMusic = new KGMusic(songs.get(i));
            kgMusics.add(kgMusic);
        }
        player.playList(
                kgMusics,
                currIndex,
                startPositionMs,
                true,
                autoPlay,
                isFromDownloadModule
        );
        DevQueSyncManager.getInstance().uploadDevQue(kgMusics);
    }

    @Override
    public void reloadQueue(List<Song> songs, int currIndex, int startPositionMs, boolean autoPlay) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "play, reloadQueue: " + currIndex + ", startMs: " + startPositionMs + ", autoStart: " + autoPlay + ", songs.size()： " + songs.size());
        cachedSongInfo = null;
        List<KGMusic> kgMusics = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            KGMusic kgMusic = new KGMusic(songs.get(i));
            kgMusics.add(kgMusic);
        }
        player.playList(
                kgMusics,
                currIndex,
                startPositionMs,
                true,
                autoPlay,
                false
        );
    }

    @Override
    public void rePlayCurr(long startMs) {
        rePlayCurr(startMs, true);
    }

    @Override
    public void rePlayCurr(long startMs, boolean isUseAutoPlayStatus) {
        if (KGLog.DEBUG) KGLog.d(tag, "rePlayCurr, startMs: " + startMs + ", isUseAutoPlayStatus:" + isUseAutoPlayStatus);
        player.rePlayCurrent(
                startMs,
                isUseAutoPlayStatus
        );
    }

    //播放过程中切换品质
    @Override
    public void changeQuality(int quality) {
        // Applies the auto-play status by default.
        changeQuality(quality, true);
    }

    @Override
    public void insertPlay(Song song, boolean isUseAutoPlayStatus) {
        // Wraps one song as a singleton list.
        insertPlay(Collections.singletonList(song), isUseAutoPlayStatus);
    }

    @Override
    public void insertPlay(List<Song> songs) {
        insertPlay(songs, true);
    }

    @Override
    public boolean insertPlay(List<Song> songs, boolean isUseAutoPlayStatus) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "insertPlay play： " + isUseAutoPlayStatus + ", songs: " + songs.size());
        List<KGMusic> kgMusics = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            KGMusic kgMusic = new KGMusic(songs.get(i));
            kgMusic.setIsInsertPlay(1);
            kgMusics.add(kgMusic);
        }
        boolean insertPlay = false;
        try {
            player.insertPlay(kgMusics, isUseAutoPlayStatus);
            insertPlay = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DevQueSyncManager.getInstance().insertDevQue(kgMusics);
        return insertPlay;
    }

    @Override
    public void play(Song song) {
        // Delegates play(Song) to play(list), then to play(list, 0, true), and finally to playList
        // from index 0 at 0 ms.
        play(Collections.singletonList(song));
    }

    @Override
    public void play(List<Song> songs) {
        play(songs, 0, true);
    }

    @Override
    public void play(List<Song> songs, int currIndex, boolean autoPlay) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "play, position: " + currIndex + ", autoStart: " + autoPlay + ", songs.size()： " + songs.size());
        // Starts at position 0 with the download flag false.
        playList(
                songs,
                currIndex,
                0,
                autoPlay,
                false
        );
    }

    @Override
    public void play(List<Song> songs, int currIndex, int startPositionMs, boolean autoPlay) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "play, position: " + currIndex + ", startMs: " + startPositionMs + ", autoStart: " + autoPlay + ", songs.size()： " + songs.size());
        playList(
                songs,
                currIndex,
                startPositionMs,
                autoPlay,
                false
        );
    }

    @Override
    public void playDownloadSong(List<Song> songs, int currIndex, int startPositionMs, boolean autoPlay) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "playDownloadSong, position: " + currIndex + ", startMs: " + startPositionMs + ", autoStart: " + autoPlay + ", songs.size()： " + songs.size());
        // Identical to the four-argument play except that the download-module flag is true.
        playList(
                songs,
                currIndex,
                startPositionMs,
                autoPlay,
                true
        );
    }

    @Override
    public void setAutoStart(boolean autoStart) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "setAutoStart, autoStart: " + autoStart);
        // Stored in the player, so it affects later starts.
        player.setAutoPlay(autoStart);
    }

    @Override
    public boolean isAutoStart() {
        // Reads the player directly, so init() must have run.
        return player.isAutoPlay();
    }

    @Override
    public void setCurrentIndex(int index) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "setCurrentIndex, index： " + index);
        player.setCurrentIndex(index);
    }

    @Override
    public void setPlayMode(int mode) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "setPlayMode, playMode： " + mode);
        // The mode is set in the player first, then echoed to a connected device as a sync reply.
        player.setPlayMode(mode);
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            DeviceMessageSender.sendSyncReply("song", mode);
        }
    }

    @Override
    public int getPlayMode() {
        // PLAY_MODE_NONE stands in when no player exists.
        if (player == null) {
            return PLAY_MODE_NONE;
        }
        return player.getPlayMode();
    }

    @Override
    public int getCurPlayerMode() {
        if (player == null) {
            return PLAY_MODE_NONE;
        }
        // Player modes 0 and 1 are reported as 1 and 2; any other value passes through unchanged.
        int curPlayMode = player.getCurPlayerMode();
        if (curPlayMode == 0) {
            return 1;
        } else if (curPlayMode == 1) {
            return 2;
        }
        return curPlayMode;
    }

    @Override
    public KGMusic getPreviousSong() {
        if (player != null) {
            return player.getPreviousSong();
        }
        return null;
    }

    @Override
    public KGMusic getCurPlaySong() {
        if (player == null) {
            return null;
        }
        return player.getCurPlaySong();
    }

    @Override
    public KGMusic getNextSong() {
        if (player != null) {
            return player.getNextSong();
        }
        return null;
    }

    @Override
    public int getCurrentIndex() {
        // -1 signals that no player exists, not an empty queue.
        return player != null ? player.getCurrentIndex() : -1;
    }

    @Override
    public List<KGMusic> getQueue() {
        List<KGMusic> playList = new ArrayList<>();
        if (player != null) {
            List<KGMusicWrapper> kgMusicWrapperList = player.getQueue();
            for (int i = 0; i < kgMusicWrapperList.size(); i++) {
                KGMusic kgMusic = kgMusicWrapperList.get(i).getMusic();
                playList.add(kgMusic);
            }
        }
        return playList;
    }

    @Override
    public int getQueueSize() {
        // -1 means no player exists, as opposed to 0 for an empty queue.
        if (player == null) {
            return -1;
        }
        return player.getQueueSize();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getPlayPositionMs() {
        // -1 signals no player; onPlay clamps it before sending.
        if (player == null) return -1;
        return player.getPlayPosition();
    }

    /**
     * 获取播放时长
     */
    @Override
    public long getPlayDurationMs() {
        // -1 signals no player.
        if (player == null) return -1;
        return player.getDuration();
    }

    @Override
    public void pause() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "pause");
        player.pause();
    }

    /**
     * 定时同步歌词；seek 后检查播放位置是否前进，未前进则暂停后重新播放
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SYNC_LYRIC:
                    // Work happens only while playing; each tick stores the position as the
                    // record's current play time, which savePlayData requires to be above 0.
                    if (isPlaying()) {
                        long currPosition = getPlayPositionMs();
                        if (monitorPlayData != null) {
                            monitorPlayData.setCurPlayTime(currPosition);
                        }

                        try {
                            // Sync errors are caught so that the refresh and the rescheduling
                            // below still happen.
                            lyricManager.syncLyric(currPosition);
                        } catch (Exception e) {
                            KGLog.d(tag, "syncLyric Exception" + e);
                        }
                        lyricManager.refreshAll();

                        try {
                            // Dynamic lyrics need both a parser and a listener. Mode 1 or 2 also
                            // sends the sentence array; the current sentence and its words are
                            // sent on every tick.
                            if (dynamicLyricParser != null && lyricSyncListener != null) {
                                if (dynamicLyricMode > 0) {
                                    DynamicLyricInfo.LyricSentence[] sentences = dynamicLyricParser.getSentences(currPosition, dynamicLyricMode);
                                    lyricSyncListener.onSyncLyricSentenceArray(sentences);
                                }
                                DynamicLyricInfo.LyricSentence sentence = dynamicLyricParser.getSentence(currPosition);
                                lyricSyncListener.onSyncLyricSentence(currPosition, sentence);
                                lyricSyncListener.onSyncLyricWord(dynamicLyricParser.getWords(sentence, currPosition));
                            }
                        } catch (Exception e) {
                            KGLog.d(tag, "dynamicLyric Exception " + e);
                        }
                    }
                    // Remove-then-send keeps a single pending sync message at a 60 ms period.
                    mainHandler.removeMessages(MSG_SYNC_LYRIC);
                    //每 60ms 同步一次歌词
                    mainHandler.sendEmptyMessageDelayed(MSG_SYNC_LYRIC, 60);
                    break;
                case MSG_SEEK_CHECK:
                    // If the position has not moved 500 ms after the seek while still playing,
                    // playback is restarted with pause then play. Example: seek to 30000 and still
                    // 30000 at the check causes the restart.
                    long seekAfterPosition = getPlayPositionMs();
                    if (KGLog.DEBUG)
                        KGLog.d(tag, "seekAfterPosition == " + seekAfterPosition);
                    if (seekPositionMs == seekAfterPosition && isPlaying()) {
                        KGLog.d(tag, "seekPosition == seekAfterPosition---------into pause play---");
                        pause();
                        play();
                    }
                    mainHandler.removeMessages(MSG_SEEK_CHECK);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void seekTo(int positionMs) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "seekTo, positionMs: " + positionMs);
        player.seekTo(positionMs);
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            DeviceMessageSender.sendTimeSync(positionMs);
        }
    }

    @Override
    public void toggle() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "toggle");
        // Decides from the player's live state, not from playState.
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void setVolume(int percent) {
        // Clamps to 0..100, then converts to a 0..1 level. Example: 150 gives 100 and 1.0f, -5
        // gives 0 and 0.0f, and 50 gives 0.5f.
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        volume = percent;
        // This local shadows the field; the field keeps the clamped percent.
        float volume = percent / 100f;
        if (KGLog.DEBUG)
            KGLog.d(tag, "setVolume, volume: " + volume + " percent:" + percent);

        player.setVolumeLevel(volume);
    }

    @Override
    public int getVolume() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "getVolume, mCurVolume: " + this.volume);
        return volume;
    }

    @Override
    public void useAudioUsage(int audioUsage) {
        // Ignored until init() has created the player.
        if (null != player) {
            player.useAudioUsage(audioUsage);
        }
    }

    @Override
    public void useAudioStreamType(int audioStreamType) {
        player.useAudioStreamType(audioStreamType);
    }

    @Override
    public void useAudioContentType(int audioContentType) {
        if (null != player) {
            player.useAudioContentType(audioContentType);
        }
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public void setDefaultQuality(int mainDefaultQuality) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "setDefaultQuality, quality: " + mainDefaultQuality);
        UltimateTv.getInstance().setDefaultQuality(mainDefaultQuality);
    }

    @Override
    public void setAutoNext(boolean autoNext) {
        if (KGLog.DEBUG)
            KGLog.d(tag, String.format("setAutoNext: [%b]", autoNext));
        // Stored in the player; it decides whether playback moves to the next song on completion.
        player.setAutoNext(autoNext);
    }

    @Override
    public void setAutoNextOnError(boolean autoNext) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setAutoNextOnError:" + autoNext);
        }
        // Stored in the player; it decides whether playback skips ahead after a playback error.
        player.setAutoNextOnError(autoNext);
    }

    @Override
    public boolean isAutoNext() {
        return player.isAutoNext();
    }

    @Override
    public boolean isAutoNextOnError() {
        return player.isAutoNextOnError();
    }

    @Override
    public void addSongPlayStateListener(SongPlayStateListener listener) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "addSongPlayStateListener, songPlayStateListener: " + listener);
        }
        // Duplicates are kept, so a listener added twice gets every event twice.
        playStateListeners.add(listener);
    }

    @Override
    public void removeSongPlayStateListener(SongPlayStateListener listener) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "removeSongPlayStateListener, songPlayStateListener: " + listener);
        }
        playStateListeners.remove(listener);
    }

    /**
     * 切换歌曲音质
     */
    @Override
    public void changeQuality(int quality, boolean isUseAutoPlayStatus) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "changeQuality, songQuality: " + quality + ", isUseAutoPlayStatus:" + isUseAutoPlayStatus);
        player.changeQuality(quality, isUseAutoPlayStatus);
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            DeviceMessageSender.sendQualityList("song",
                    player.getCurSongId(),
                    "set",
                    player.getPlayQuality(),
                    getSupportQualityInfoList()
            );
        }
    }


    @Override
    public int getCurrentPlayQuality() {
        // Reads the player directly, so init() must have run.
        int quality = player.getPlayQuality();
        if (KGLog.DEBUG) KGLog.d(tag, "getCurrentPlayQuality = " + quality);
        return quality;
    }


    /**
     * 加载歌词
     */
    @Override
    public void loadLyric(ILyricView lyricView) {
        // Takes ownership of lyricView. Offline it loads a local cache file; online it requests
        // lyrics, saves them to a file and loads that file. The sync loop is started only after a
        // lyric is loaded.
        if (KGLog.DEBUG) KGLog.d(tag, "loadLyric, lyricView: " + lyricView);
        if (lyricView == null) {
            return;
        }

        // The previous view is released and detached so it stops receiving lyric refreshes.
        if (this.lyricView != null) {
            this.lyricView.release();
            lyricManager.removeLyricView(this.lyricView);
        }

        if (dynamicLyricParser != null) {
            dynamicLyricParser.release();
            dynamicLyricParser = null;
        }

        this.lyricView = lyricView;
        // Cancels any request made for the previous view before a new one starts.
        RxUtil.dispose(lyricDisposable);
        KGMusic track = player.getCurPlaySong();
        int quality = getCurrentPlayQuality();
        if (track != null) {
            CallbackUtil.catchAndCheckNull(callback, value -> notifyLoadLyricStart(track, value));
            CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyLoadLyricStartList(track, value));
            // Offline path: the local file for this song and quality is the only source.
            if (!NetworkUtil.isNetworkAvailable(ContextProvider.get().getContext())) {
                String lyricCachePath = AccSourceManager.findLocalAccFile(track.getSongId(), quality);
                if (KGLog.DEBUG) KGLog.d(tag, "lyricCachePath :" + lyricCachePath);
                final Callback tmpCallback = SongPlayerImpl.this.callback;
                if (FileUtil.isExist(lyricCachePath)) {
                    if (KGLog.DEBUG) KGLog.d(tag, "Lyric has cache file");
                    LyricInfo lyricInfo = DelegateLyricLoader.loadLyric(lyricManager, lyricCachePath);
                    // A fully filtered lyric is reported as code 800001 and never attached, so the
                    // view shows nothing.
                    if (LyricDataUtil.isFullFilter(lyricInfo.lyricData, LyricFilterConfig.getInstance().getFilterKeywords())) {
                        CallbackUtil.catchAndCheckNull(tmpCallback, value -> notifyFilteredLyric(track, value));
                        CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyFilteredLyricList(track, value));
                        return;
                    }
                    this.lyricManager.addLyricView(this.lyricView);
                    // A file that failed to load falls through to the network-failure notices
                    // below.
                    if (!lyricInfo.hasError && this.lyricView != null) {
                        if (SongPlayerImpl.this.dynamicLyricParser == null) {
                            SongPlayerImpl.this.dynamicLyricParser = new DynamicLyricParser(lyricInfo.lyricData);
                        }
                        SongPlayerImpl.this.lyricPath = lyricCachePath;
                        if (SongPlayerImpl.this.lyricChangedListener != null) {
                            SongPlayerImpl.this.lyricChangedListener.onLyricChanged();
                        }
                        CallbackUtil.catchAndCheckNull(tmpCallback, value -> notifyCacheLoadSuccess(track, value));
                        CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyCacheLoadSuccessList(track, value));
                        CallbackUtil.catchAndCheckNull(tmpCallback, value -> notifyCachedLyricInfo(track, lyricInfo, value));
                        CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyCachedLyricInfoList(track, lyricInfo, value));
                        SongPlayerImpl.this.mainHandler.removeMessages(MSG_SYNC_LYRIC);
                        SongPlayerImpl.this.mainHandler.sendEmptyMessageDelayed(MSG_SYNC_LYRIC, 10L);
                        return;
                    }
                }
                // Reached when no usable cache file exists offline: a per-song failure result
                // comes first, then a generic no-network error.
                CallbackUtil.catchAndCheckNull(tmpCallback, value -> notifyNetworkFailedMusic(track, value));
                CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyNetworkFailedList(track, value));
                CallbackUtil.catchAndCheckNull(tmpCallback, SongPlayerImpl::notifyNoNetworkError);
                CallbackUtil.catchAndCheckListNull(callbacks, SongPlayerImpl::notifyNoNetworkErrorList);
                return;
            }

            // When cachedSongInfo is null the listener below runs at once with code -1 and no
            // lyric.
            requestLyric(cachedSongInfo, quality, new LyricResultListener() {
                @Override
                public void onLyricResult(int code, String msg, String songId, int quality, SongLyric lyric) {
                    // The lyric is saved before the code is checked; an empty path is reported as
                    // -1 and stops here.
                    lyricPath = AccSourceManager.saveSongLyric(track.getSongId(), quality, lyric);
                    if (TextUtils.isEmpty(lyricPath)) {
                        SongPlayerImpl.this.postLyricResult(songId, -1, "saveSongLyric failed.");
                        return;
                    }
                    if (lyricChangedListener != null) {
                        lyricChangedListener.onLyricChanged();
                    }

                    // The lyric is loaded from the saved file rather than from memory, so the file
                    // on disk is the single source for the manager.
                    final LyricInfo lyricInfo = DelegateLyricLoader.loadLyric(lyricManager, lyricPath);
                    if (lyricInfo.hasError) {
                        SongPlayerImpl.this.postLyricResult(songId, -1, "loadLyric error, " + lyricInfo);
                        return;
                    }

                    if (dynamicLyricParser == null) {
                        dynamicLyricParser = new DynamicLyricParser(lyricInfo.lyricData);
                    }

                    // This filter check runs after the parser is built and the change listener has
                    // fired, and reports 800001 without attaching the view.
                    if (LyricDataUtil.isFullFilter(lyricInfo.lyricData, LyricFilterConfig.getInstance().getFilterKeywords())) {
                        SongPlayerImpl.this.postLyricResult(songId, 800001, "歌词含敏感关键字");
                        KGLog.e(tag, "loadLyric CODE_LYRIC_IS_FILTER");
                        return;
                    }

                    lyricManager.addLyricView(lyricView);

                    // The result and the lyric info are both posted to the main handler, so
                    // callbacks receive them in that order.
                    SongPlayerImpl.this.postLyricResult(songId, code, msg);
                    mainHandler.post(() -> notifyLyricInfo(songId, lyricInfo));
                    mainHandler.removeMessages(MSG_SYNC_LYRIC);
                    mainHandler.sendEmptyMessageDelayed(MSG_SYNC_LYRIC, 10);
                }

                private void notifyLyricInfo(String songId, LyricInfo lyricInfo) {
                    CallbackUtil.catchAndCheckNull(callback, value -> notifyLyricInfoCallback(songId, lyricInfo, value));
                    CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyLyricInfoListCallback(songId, lyricInfo, value));
                }

                private void notifyLyricInfoCallback(String songId, LyricInfo lyricInfo, Callback callback) {
                    callback.onLoadLyricInfo(songId, lyricInfo.lyricData);
                }

                private void notifyLyricInfoListCallback(String songId, LyricInfo lyricInfo, Callback callback) {
                    callback.onLoadLyricInfo(songId, lyricInfo.lyricData);
                }
            });
        }
    }

    /**
     * Callbacks always run on the main thread, whatever thread produced the result.
     */
    private void postLyricResult(String songId, int code, String msg) {
        mainHandler.post(() -> {
            CallbackUtil.catchAndCheckNull(callback, value -> notifyLyricResultCallback(songId, code, msg, value));
            CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyLyricResultCallbackList(songId, code, msg, value));
        });
    }

    private static void notifyLyricResultCallback(String songId, int code, String msg, Callback value) {
        value.onLoadLyricResult(songId, code, msg);
    }

    private static void notifyLyricResultCallbackList(String songId, int code, String msg, Callback value) {
        value.onLoadLyricResult(songId, code, msg);
    }

    /**
     * Code 800001 tells callbacks that the lyric was fully filtered.
     */
    private static void notifyFilteredLyric(KGMusic kgMusic, Callback value) {
        value.onLoadLyricResult(kgMusic.getSongId(), 800001, "歌词含敏感关键字");
    }

    private static void notifyFilteredLyricList(KGMusic kgMusic, Callback value) {
        value.onLoadLyricResult(kgMusic.getSongId(), 800001, "歌词含敏感关键字");
    }

    private static void notifyCacheLoadSuccess(KGMusic kgMusic, Callback value) {
        value.onLoadLyricResult(kgMusic.getSongId(), 0, "成功加载缓存文件");
    }

    private static void notifyCachedLyricInfo(KGMusic kgMusic, LyricInfo lyricInfo, Callback value) {
        value.onLoadLyricInfo(kgMusic.getSongId(), lyricInfo.lyricData);
    }

    private static void notifyCachedLyricInfoList(KGMusic kgMusic, LyricInfo lyricInfo, Callback value) {
        value.onLoadLyricInfo(kgMusic.getSongId(), lyricInfo.lyricData);
    }

    private static void notifyNetworkFailedMusic(KGMusic kgMusic, Callback value) {
        value.onLoadLyricResult(kgMusic.getSongId(), -1, "network not connected");
    }

    private static void notifyCacheLoadSuccessList(KGMusic kgMusic, Callback value) {
        value.onLoadLyricResult(kgMusic.getSongId(), 0, "成功加载缓存文件");
    }

    private static void notifyNetworkFailedList(KGMusic kgMusic, Callback value) {
        value.onLoadLyricResult(kgMusic.getSongId(), -1, "network not connected");
    }

    /**
     * The generic no-network error is sent after the per-song result.
     */
    private static void notifyNoNetworkError(Callback value) {
        value.onLoadLyricError(-1, "network not connected");
    }

    private static void notifyNoNetworkErrorList(Callback value) {
        value.onLoadLyricError(-1, "network not connected");
    }

    /**
     * Sent before loading, so callers can show that lyrics are loading for this song.
     */
    private static void notifyLoadLyricStart(KGMusic track, Callback value) {
        value.onLoadLyric(track.getSongId());
    }

    private static void notifyLoadLyricStartList(KGMusic track, Callback value) {
        value.onLoadLyric(track.getSongId());
    }

    @Override
    public void loadLyric() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "loadLyric, mLyricExtra: " + lyricExtra);
        KGMusic kgMusic = player.getCurPlaySong();
        if (KGLog.DEBUG)
            KGLog.d(tag, "loadLyric, kgMusic: " + (kgMusic != null ? kgMusic.getSongId() : "null") + ", mLyricExtra: " + lyricExtra);
        if (kgMusic == null) {
            return;
        }

        String id = kgMusic.getSongId();
        int quality = getCurrentPlayQuality();
        // The key is the song id followed by the quality digits; example: id "abc" with quality 4
        // gives "abc4".
        String newId = buildLyricKey(id, quality);
        // 歌词已经加载，不再加载了，即使歌词视图的实例发生了变化
        if (lyricExtra != null && lyricExtra.getId().equals(newId) && (lyricExtra.isLoaded() || lyricExtra.isFullFiltered())) {
            // A repeat call for a loaded key sends the success result only to the single callback;
            // a fully filtered key returns silently.
            if (lyricExtra.isLoaded()) {
                CallbackUtil.catchAndCheckNull(callback, value -> notifyLyricLoadedId(id, value));
            }
            return;
        }

        RxUtil.dispose(lyricDisposable);
        CallbackUtil.catchAndCheckNull(callback, value -> notifyLoadLyricId(id, value));
        CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyLoadLyricIdList(id, value));

        // 有缓存，不请求网络
        if (lyricExtra != null && lyricExtra.getId().equals(newId) && !TextUtils.isEmpty(lyricExtra.getLyric())) {
            if (!FileUtil.isExist(lyricExtra.getCacheFile())) {
                SongPlayerImpl.this.lyricPath = AccSourceManager.saveSongLyric(id, quality, lyricExtra);
                lyricExtra.setCacheFile(lyricPath);
            }
            if (FileUtil.isExist(lyricExtra.getCacheFile())) {
                LyricInfo lyricInfo = DelegateLyricLoader.loadLyric(lyricManager, lyricExtra.getCacheFile());
                if (!lyricInfo.hasError) {
                    if (dynamicLyricParser == null) {
                        SongPlayerImpl.this.dynamicLyricParser = new DynamicLyricParser(lyricInfo.lyricData);
                    }
                    lyricExtra.setLoaded(true);
                    lyricPath = lyricExtra.getCacheFile();
                    if (lyricChangedListener != null) {
                        lyricChangedListener.onLyricChanged();
                    }
                    CallbackUtil.catchAndCheckNull(callback, value -> notifyLyricLoadedId(id, value));
                    CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyLyricLoadSuccessList(id, value));
                    CallbackUtil.catchAndCheckNull(callback, value -> notifyLyricInfoId(id, lyricInfo, value));
                    CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyLyricInfoIdList(id, lyricInfo, value));
                    return;
                } else {
                    // Clearing the cache path makes the next call rewrite the file; execution then
                    // falls through to clearLyricState and the lookups below.
                    lyricExtra.setCacheFile("");
                }
            }
        }

        // 置空当前歌词显示
        clearLyricState();

        // Offline: a readable local file creates a new lyricExtra marked loaded with this key, so
        // later calls return early.
        if (!NetworkUtil.isNetworkAvailable(ContextProvider.get().getContext())) {
            String lyricCachePath = AccSourceManager.findLocalAccFile(id, getCurrentPlayQuality());
            if (KGLog.DEBUG)
                KGLog.d(tag, "lyricCachePath :" + lyricCachePath);
            if (FileUtil.isExist(lyricCachePath)) {
                if (KGLog.DEBUG)
                    KGLog.d(tag, "Lyric has cache file");
                LyricInfo lyricInfo = DelegateLyricLoader.loadLyric(lyricManager, lyricCachePath);
                if (!lyricInfo.hasError) {
                    if (dynamicLyricParser == null) {
                        SongPlayerImpl.this.dynamicLyricParser = new DynamicLyricParser(lyricInfo.lyricData);
                    }
                    SongPlayerImpl.this.lyricExtra = new SongLyricExtra();
                    SongPlayerImpl.this.lyricExtra.setId(newId);
                    SongPlayerImpl.this.lyricExtra.setLoaded(true);
                    SongPlayerImpl.this.lyricPath = lyricCachePath;
                    if (lyricChangedListener != null) {
                        lyricChangedListener.onLyricChanged();
                    }
                    CallbackUtil.catchAndCheckNull(callback, value -> notifyLyricLoadSuccessId(id, value));
                    CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyLyricLoadSuccessIdList(id, value));
                    CallbackUtil.catchAndCheckNull(callback, value -> notifyLyricInfoCachedId(id, lyricInfo, value));
                    CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyLyricInfoCachedIdList(id, lyricInfo, value));
                    return;
                }
            }
            // No network and no usable file: both callback kinds get the per-song failure, then
            // the generic error.
            CallbackUtil.catchAndCheckNull(callback, value -> notifyNetworkFailedId(id, value));
            CallbackUtil.catchAndCheckListNull(callbacks, value -> notifyNetworkFailedIdList(id, value));
            CallbackUtil.catchAndCheckNull(callback, SongPlayerImpl::notifyNoNetwork);
            CallbackUtil.catchAndCheckListNull(callbacks, SongPlayerImpl::notifyNoNetworkList);
            return;
        }

        // Online: LyricLoadCallback receives the key and quality so it can record the result under
        // the same key.
        requestLyric(cachedSongInfo, quality, new LyricLoadCallback(this, newId, quality));
    }

    private String buildLyricKey(String id, int quality) {
        // Plain string concatenation of id and quality, with no separator.
        return id + quality;
    }

    private static void notifyLoadLyricId(String id, Callback value) {
        value.onLoadLyric(id);
    }

    private static void notifyLoadLyricIdList(String id, Callback value) {
        value.onLoadLyric(id);
    }

    /**
     * Sent for loads served from lyricExtra, whether by early return or from its cache file.
     */
    private static void notifyLyricLoadedId(String id, Callback value) {
        value.onLoadLyricResult(id, 0, "加载歌词成功");
    }

    private static void notifyLyricLoadSuccessList(String id, Callback value) {
        value.onLoadLyricResult(id, 0, "加载歌词成功");
    }

    /**
     * Message for loads served from the offline local file.
     */
    private static void notifyLyricLoadSuccessId(String id, Callback value) {
        value.onLoadLyricResult(id, 0, "成功加载缓存文件");
    }

    private static void notifyLyricLoadSuccessIdList(String id, Callback value) {
        value.onLoadLyricResult(id, 0, "成功加载缓存文件");
    }

    private static void notifyLyricInfoId(String id, LyricInfo lyricInfo, Callback value) {
        value.onLoadLyricInfo(id, lyricInfo.lyricData);
    }

    private static void notifyLyricInfoIdList(String id, LyricInfo lyricInfo, Callback value) {
        value.onLoadLyricInfo(id, lyricInfo.lyricData);
    }

    private static void notifyLyricInfoCachedId(String id, LyricInfo lyricInfo, Callback value) {
        value.onLoadLyricInfo(id, lyricInfo.lyricData);
    }

    private static void notifyLyricInfoCachedIdList(String id, LyricInfo lyricInfo, Callback value) {
        value.onLoadLyricInfo(id, lyricInfo.lyricData);
    }

    /**
     * Per-song result code -1 for offline failures.
     */
    private static void notifyNetworkFailedId(String id, Callback value) {
        value.onLoadLyricResult(id, -1, "network not connected");
    }

    private static void notifyNetworkFailedIdList(String id, Callback value) {
        value.onLoadLyricResult(id, -1, "network not connected");
    }

    private static void notifyNoNetwork(Callback value) {
        value.onLoadLyricError(-1, "network not connected");
    }

    private static void notifyNoNetworkList(Callback value) {
        value.onLoadLyricError(-1, "network not connected");
    }

    /**
     * 加载歌词并添加歌词视图
     */
    @Override
    public void addILyricView(ILyricView lyricView) {
        // Loads first and attaches afterwards, so the view is attached even when loadLyric returns
        // early.
        if (KGLog.DEBUG)
            KGLog.d(tag, "addILyricView, lyricView: " + lyricView);
        loadLyric();
        lyricManager.addLyricView(lyricView);
    }

    @Override
    public void removeILyricView(ILyricView lyricView) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "removeILyricView, lyricView: " + lyricView);
        lyricManager.removeLyricView(lyricView);
    }

    @Override
    public void releaseView(ILyricView lyricView) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "releaseView, lyricView: " + lyricView);
        if (this.lyricView == lyricView) {
            this.lyricView = null;
        }

        if (lyricView != null) {
            lyricView.release();
        }
        // CellRender.destroy is called without an instance, so it is not tied to this view.
        CellRender.destroy();
        lyricManager.removeLyricView(lyricView);
        RxUtil.dispose(lyricDisposable);
        mainHandler.removeMessages(MSG_SYNC_LYRIC);
    }

    @Override
    public void stop() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "stop");

        traceManager.stopTrace();

        resetPlayerQuietly();
        RxUtil.dispose(lyricDisposable);
        if (player != null) {
            player.stop();
        }
    }

    @SuppressLint("使用KGLog打印日志")
    @Override
    @VisibleForTesting
    public void testSupportProcessException() {
        Log.i(tag, "testSupportProcessException");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public synchronized void release() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "release");
        if (released) {
            if (KGLog.DEBUG)
                KGLog.d(tag, "already release return");
            return;
        }
        released = true;

        if (playState == STATE_PAUSED || playState == STATE_PLAYING) {
            finishPlayData();
        }

        callback = null;
        callbacks.clear();
        if (dynamicLyricParser != null) {
            dynamicLyricParser.release();
            dynamicLyricParser = null;
            dynamicLyricMode = 0;
            lyricSyncListener = null;
        }
        RxUtil.dispose(lyricDisposable);
        playStateListeners.clear();
        // A null token removes every pending message and posted runnable, which ends the sync loop
        // and any seek check.
        mainHandler.removeCallbacksAndMessages(null);
        if (KGLog.DEBUG)
            KGLog.d(tag, "release");
        if (null != player) {
            // The player is nulled so that a later init() builds a fresh one.
            player.release();
            player = null;
        }
        traceManager.release();
        visualizerKeys.clear();
    }

    @Override
    public void setTraceListener(TraceListener listener) {
        traceManager.setTraceListener(listener);
    }

    @Override
    public int[] getPlaySpeed() {
        // Reads the player directly, so init() must have run.
        return player.getPlaySpeed();
    }

    @Override
    public void setPlaySpeed(int num, int den) {
        KGLog.d(tag, "setPlaySpeed, num: " + num + ", den: " + den);
        this.playSpeedNum = num;
        this.playSpeedDen = den;
        player.setPlaySpeed(num, den, true);
    }

    @Override
    public void setPlayerType(int type) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "setPlayerType: " + type);
        // The stored value is returned by getPlayerType; it does not change the constructor-mapped
        // playerType.
        playerTypeValue = type;
        player.setPlayerType(type);

    }

    @Override
    public int getPlayerType() {
        return playerTypeValue;
    }

    @Override
    public void setSongNotSupportQuality(List<Integer> songNotSupportQualities) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "setSongNotSupportQuality songNotSupportQualities:" + songNotSupportQualities);
        this.songNotSupportQualities = songNotSupportQualities;
    }

    @Override
    public void setPreloadCurrentSongMagicSoundQuality(String value) {
        if (null != this.player) {
            // Ignored until init() has created the player.
            player.setPreloadMagicSoundQuality(value);
        }
    }

    @Override
    public void addKGVisualizerListener(IKGVisualizerListener kgVisualizerEventListener) {
        if (null != player) {
            player.addVisualizerListener(kgVisualizerEventListener);
        }
    }

    @Override
    public void removeKGVisualizerListener(IKGVisualizerListener kgVisualizerEventListener) {
        if (null != player) {
            player.removeVisualizerListener(kgVisualizerEventListener);
        }
    }

    @Override
    public void setMagicSoundEffectPlayFirst(String value) {
        if (null != player) {
            player.setMagicSoundEffectPlayFirst(value);
        }
    }

    @Override
    public IUltimateSongPlayer.StreamVolumeData[] getCurrentSongMagicStreamVolume() {
        // null when no player exists.
        if (null != player) {
            return player.getCurrentSongMagicStreamVolume();
        }
        return null;
    }

    @Override
    public void setCurrentSongMagicStreamVolume(int index, int volume) {
        if (null != player) {
            player.setCurrentSongMagicStreamVolume(index, volume);
        }
    }

    @Override
    public int getViperAtmosOutputMode() {
        // 0 when no player exists.
        if (null != player) {
            return player.getViperAtmosOutputMode();
        }
        return 0;
    }

    @Override
    public void setViperAtmosOutputMode(int mode, boolean save) {
        if (null != player) {
            player.setViperAtmosOutputMode(mode, save);
        }
    }

    @Override
    public void setViperAtmosEffectType(int type, boolean save) {
        if (null != player) {
            player.setViperAtmosEffectType(type, save);
        }
    }

    @Override
    public int getViperAtmosEffectType() {
        if (null != player) {
            return player.getViperAtmosEffectType();
        }
        return 0;
    }

    @Override
    public void saveViperAtmosSetting(PanoramaSetting panoramaSetting) {
        if (null != player) {
            player.saveViperAtmosSetting(panoramaSetting);
        }
    }

    @Override
    public PanoramaSetting getCurViperAtmosSetting() {
        // null when no player exists.
        if (null != player) {
            return player.getCurViperAtmosSetting();
        }
        return null;
    }

    @Override
    public PanoramaSetting getDefaultViperAtmosSetting() {
        if (null != player) {
            return player.getDefaultViperAtmosSetting();
        }
        return null;
    }

    @Override
    public void registerCarCustomEffect(CustomEffectParams customEffectParams) {
        // Reads the player directly, so init() must have run.
        player.registerCarCustomEffect(customEffectParams);
    }

    @Override
    public int useDefaultCarCustomEffect(CustomEffectParams customEffectParams) {
        return player.useDefaultCarCustomEffect(customEffectParams);
    }

    @Override
    public boolean setViperDecorateReverbParam(int type, float[] param) {
        if (null != player) {
            // false when no player exists, the same as a rejected parameter.
            return player.setViperDecorateReverbParam(type, param);
        }
        return false;
    }

    @Override
    public void setViperDecorateVolumes(int type, float[] volArray) {
        if (null != player) {
            player.setViperDecorateVolumes(type, volArray);
        }
    }

    @Override
    public int openSoundEffect(int effectMode) {
        if (KGLog.DEBUG)
            KGLog.d(tag, String.format("openSoundEffect: [%d]", effectMode));

        boolean signOk = false;
        final String checkSignMd5 = SignatureConfig.signSource;
        // signOk is true only when the MD5Util digest of SignatureConfig.signSource equals this
        // constant; when true it skips the VIP permission check below.
        if ("8f2465f57703f6b6a9f8b1f37ce26bb2".equals(MD5Util.niu2Sign(checkSignMd5))) {
            signOk = true;
        }
        List<SimpleSoundEffect> soundEffectList = SoundEffectHelper.getInstance().getSoundEffectList();
        int res = -1;
        SimpleSoundEffect simpleSoundEffect = null;
        // The first effect whose type matches is used.
        for (SimpleSoundEffect simpleSoundEffect1 : soundEffectList) {
            if (simpleSoundEffect1.type == effectMode) {
                simpleSoundEffect = simpleSoundEffect1;
                break;
            }
        }
        if (null == simpleSoundEffect) {
            return 8;
        }

        int currentPlayQuality = getCurrentPlayQuality();
        // The quality checks come after the effect lookup, so an unknown effect returns 8 even at
        // these qualities.
        if (currentPlayQuality == 8 || currentPlayQuality == 10) {
            return 16;
        }
        if (currentPlayQuality == 9) {
            return 32;
        }

        if (simpleSoundEffect.isVipEffect()) {
            try {
                // The effect's stored JSON is parsed with Gson; when nothing is stored, fromJson
                // yields null, the next line throws, and the catch returns 100.
                SoundEffect soundEffect = new Gson().fromJson(PreferenceStore.getInstance().getCeffectJson(simpleSoundEffect.type), SoundEffect.class);
                List<String> vipTypeList = soundEffect.getVipTypeList();
                if (!signOk && !CommonUtil.userHasVipPermission(vipTypeList)) {
                    // The device VIP type picks the code. Example: "tv" gives 2, and any unlisted
                    // type gives 100.
                    String deviceVipType = UserManager.getInstance().getDeviceVipType();
                    if (TextUtils.equals("car", deviceVipType)) {
                        res = 1;
                    } else if (TextUtils.equals("tv", deviceVipType)) {
                        res = 2;
                    } else if (TextUtils.equals("voicebox", deviceVipType)) {
                        res = 3;
                    } else if (TextUtils.equals("suvip", deviceVipType)) {
                        res = 5;
                    } else {
                        res = 100;
                    }
                } else {
                    res = player.openSoundEffect(simpleSoundEffect.type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = 100;
            }
        } else {
            try {
                res = player.openSoundEffect(simpleSoundEffect.type);
            } catch (Exception e) {
                e.printStackTrace();
                res = 100;
            }
        }
        return res;
    }

    @Override
    public boolean closeSoundEffect(int mode) {
        if (KGLog.DEBUG)
            KGLog.d(tag, String.format("closeSoundEffect: [%d]", mode));
        // false when there is no player or the player refuses.
        if (null != player && player.closeSoundEffect(mode)) {
            return true;
        }
        return false;
    }

    @Override
    public String getPriorityMagicSoundQuality() {
        if (null != player) {
            return player.getPriorityMagicSoundQuality();
        }
        return null;
    }

    @Override
    public int getMultiChannelPriorityQuality() {
        return player.getMultiChannelPriorityQuality();
    }

    @Override
    public void setEffectMode(int effectMode) {
        if (KGLog.DEBUG)
            KGLog.d(tag, "setEffectMode, effectMode： " + effectMode);
        // -1 closes whatever effect is current; any other value opens that effect, and its result
        // code is discarded here.
        if (effectMode == -1) {
            closeSoundEffect(getCurEffectMode());
        } else {
            openSoundEffect(effectMode);
        }
    }

    @Override
    public PanoramaSetting getCurPanoramaSetting() {
        // The preferences store an id, which EQManager resolves to a setting.
        long panoramaSettingID = PreferenceStore.getInstance().getViperPanoramaSetting();
        return EQManager.getPanoramaSetting(panoramaSettingID);
    }

    @Override
    public PanoramaSetting getDefaultPanoramaSetting() {
        // The default setting is looked up by a fixed id.
        return EQManager.getPanoramaSetting(477955548689074L);
    }

    @Override
    public int getCurEffectMode() {
        // Reads the player directly, so init() must have run.
        return player.getCurEffectMode();
    }

    @Override
    public KgEffect getCurEffect() {
        return player.getCurEffect();
    }

    @Override
    public void setKGVisualizerEnabled(String key, boolean enabled, boolean audioEnabled) {
        if (KGLog.DEBUG) KGLog.d(tag, "setKGVisualizerEnabled:" + key +
                " " + enabled + "," + audioEnabled + ", " + visualizerKeys.size());
        boolean openFlag = enabled || audioEnabled;
        if (openFlag) {
            visualizerKeys.add(key);
        } else {
            visualizerKeys.remove(key);
        }

        // Turning on is passed through every time, even when other keys already have it on.
        if (openFlag) {
            if (null != player) {
                player.setVisualizerEnabled(enabled, audioEnabled);
            }
        } else {
            if (visualizerKeys.isEmpty()) {
                if (null != player) {
                    player.setVisualizerEnabled(enabled, audioEnabled);
                }
            }
        }
    }

    @Override
    public PlayController.StreamVolume[] setStreamVolume(PlayController.StreamVolume[] streamVolumes) {
        if (null != this.player) {
            // null when no player exists.
            return player.setStreamVolume(streamVolumes);
        }
        return null;
    }

    @Override
    public PlayController.StreamVolume[] getStreamVolume() {
        if (null != player) {
            return player.getStreamVolume();
        }
        return null;
    }

    @Override
    public PlayController.StreamVolumeBalance[] setStreamVolumeBalance(PlayController.StreamVolumeBalance[] streamVolumeBalances) {
        if (null != player) {
            return player.setStreamVolumeBalance(streamVolumeBalances);
        }
        return null;
    }

    @Override
    public PlayController.StreamVolumeBalance[] getStreamVolumeBalance() {
        if (null != player) {
            return player.getStreamVolumeBalance();
        }
        return null;
    }

    @Override
    public void setDynamicLyricListener(DynamicLyricInfo.ILyricInfoSync listener, int type) {
        this.lyricSyncListener = listener;
        if (type < 0) {
            dynamicLyricMode = 0;
        } else if (type > 2) {
            dynamicLyricMode = 2;
        } else {
            dynamicLyricMode = type;
        }

        if (KGLog.DEBUG) KGLog.dF(tag, "setDynamicLyricListener: set [%d] real [%d]", type, dynamicLyricMode);
    }

    @Override
    public void setOnLyricChangedListener(OnLyricChangedListener listener) {
        // Called whenever a new lyric file becomes current.
        this.lyricChangedListener = listener;
    }

    @Override
    public String getLyricPath() {
        // null until a lyric loads and after every song change.
        return this.lyricPath;
    }

    @Override
    public void getSoundEffectList(String songId,
                                   SoundEffectHelper.InitSoundEffectCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "getSoundEffectList");
        }
        // Delegates to the shared effect helper, which reports through the callback.
        SoundEffectHelper.getInstance().getSoundEffectList(songId, callback);
    }

    @Override
    public PlayController.StreamMetaData[] getAllMetaData() {
        if (null != player) {
            return player.getAllMetaData();
        }
        return null;
    }

    @Override
    public void setMultiTrackEnable(boolean enable) {
        // Ignored until init() has created the player.
        if (null != this.player) {
            player.setMultiTrackEnable(enable);
        }
    }

    @Override
    public void setMultiChannelPriorityQuality(int priority) {
        player.setMultiChannelPriorityQuality(priority);
    }

    @Override
    public void enableMultiChannelFeature(boolean enable) {
        player.enableMultiChannelFeature(enable);
    }

    @Override
    public boolean isMultiChannelFeature() {
        return player.isMultiChannelFeature();
    }

    @Override
    public void setV4aCommandSet(int cmd, int value, int length) {
        player.setV4aCommandSet(cmd, value, length);
    }

    @Override
    public MediaProbeInfo getMediaProbeInfo() {
        return player.getMediaProbeInfo();
    }

    @Override
    public int getTrialModeType() {
        return player.getTrialModeType();
    }

    @Override
    public void enableSeekFadeOut(boolean isEnable) {
        player.enableSeekFadeOut(isEnable);
    }

    @Override
    public boolean isEnableSeekFadeOut() {
        return player.isEnableSeekFadeOut();
    }

    @Override
    public boolean isPreloadNextSong() {
        // false when no player exists.
        if (null != player) {
            return player.isPreloadNextSong();
        }
        return false;
    }

    @Override
    public void enablePreloadNextSong(boolean preloadNextSong) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "enablePreloadNextSong:" + preloadNextSong);
        }
        if (null != player) {
            player.setPreloadNextSong(preloadNextSong);
        }
    }

    @Override
    public boolean isMultiTrackEnable() {
        if (null != player) {
            return player.isMultiTrackEnable();
        }
        return false;
    }

    @Override
    public String getQualityField(int quality) {
        // Resolved by SongInfoHelper alone, without the player.
        return SongInfoHelper.getQualityField(quality);
    }

    @Override
    public void getRecent(SyncRecentRecordCallback callback) {
        // Reads recent records with the second flag false.
        RecentSyncManager.getInstance().getRecentRecords(callback, false);
    }

    @Override
    public List<SongInfo.QualityInfo> getSupportQualityInfoList() {
        if (cachedSongInfo != null) {
            return cachedSongInfo.getSupportQualityInfoList();
        }
        KGMusic kgMusic = getCurPlaySong();
        if (kgMusic != null) {
            if (KGLog.DEBUG)
                KGLog.d(tag, "getSupportQualityInfoList mSongInfo == null");
            String songId = getCurPlaySong().getSongId();
            if (songId != null) {
                SongDescInfo songDescInfo = AccAppDatabase.getInstance().getSongDescDao().getBySongIdAndVip(songId, UserManager.getInstance().isVipForSong());
                if (songDescInfo != null) {
                    if (KGLog.DEBUG)
                        KGLog.d(tag, "getSupportQualityInfoList from songDescInfo");
                    return songDescInfo.toSongInfo().getSupportQualityInfoList();
                }
            }
        }
        return null;
    }

    @Override
    public List<Integer> getSupportQualities() {
        if (cachedSongInfo != null) {
            return cachedSongInfo.getSupportQualities();
        }
        KGMusic kgMusic = getCurPlaySong();
        if (kgMusic != null) {
            if (KGLog.DEBUG)
                KGLog.d(tag, "getSupportQualities mSongInfo == null");
            String songId = getCurPlaySong().getSongId();
            if (songId != null) {
                SongDescInfo songDescInfo = AccAppDatabase.getInstance().getSongDescDao().getBySongIdAndVip(songId, UserManager.getInstance().isVipForSong());
                if (songDescInfo != null) {
                    return songDescInfo.toSongInfo().getSupportQualities();
                }
            }
        }
        return null;
    }

    @Override
    public List<Integer> getSongNotSupportQuality() {
        // Returns whatever list was last set, possibly null.
        return songNotSupportQualities;
    }

    @Override
    public List<VipConfigs> getSongQualityVipType() {
        // Read from the app config, independent of the current song.
        return AppConfig.getInstance().getVipConfigs();
    }

    @Override
    public SongInfo getSongInfo() {
        if (cachedSongInfo != null) {
            return cachedSongInfo;
        }
        KGMusic kgMusic = getCurPlaySong();
        if (kgMusic != null) {
            if (KGLog.DEBUG)
                KGLog.d(tag, "getSongInfo from db.");
            String songId = kgMusic.getSongId();
            if (songId != null) {
                SongDescInfo songDescInfo = AccAppDatabase.getInstance().getSongDescDao().getBySongIdAndVip(songId, UserManager.getInstance().isVipForSong());
                if (songDescInfo != null) {
                    return songDescInfo.toSongInfo();
                }
            }
        }
        return null;
    }

    @Override
    public void updateCurPlaySong(String songName, String singerName, String singerImg, String playQuality) {
        // Reads the player directly, so init() must have run.
        player.updateCurPlaySong(songName, singerName, singerImg, playQuality);
    }

    @Override
    public void savePanoramaSetting(PanoramaSetting panoramaSetting) {
        AudioEffect audioEffect = getCurEffect();
        if (audioEffect != null && audioEffect.getType() == 5) {
            ((PanoramaEffect) audioEffect).setPanoramaSetting(panoramaSetting);
        }
    }

}
