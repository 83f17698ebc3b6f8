package com.zaltatro.ultimatetv.framework.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import callback.PlayerCallback;
import com.zaltatro.common.eq.EqManager;
import com.zaltatro.common.eq.multitrack.MultiTrackManager;
import com.zaltatro.common.player.kgplayer.PlayStream;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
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
import com.zaltatro.ultimatetv.util.BroadcastUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.NetworkUtil;
import io.reactivex.disposables.Disposable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲播放管理器
 */
public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {

    private static final String API_VERSION_TAG = "v2";

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayStatus {
        int PLAY = 1;
        int PAUSE = 2;
        int STOP = 3;
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    private interface SongUrlCallback {
        void onSongUrl(SongUrl songUrl);

        void onError(int errorCode, String msg);
    }

    private interface MagicUrlCallback {
        void onMagicSoundUrl(MagicSoundUrl magicSoundUrl);

        void onError(int errorCode, String msg);
    }

    private static final int MSG_DELAYED_PLAY = 2003;

    private static final int AUTO_NEXT_DELAY_MS = 3000;
    private final String logTag = "NewSongPlayerManager" + hashCode();

    private Disposable mLoadDisposable;
    private volatile PlayerCallback callback;

    /**
     * Static and volatile, so a change applies to every instance and is seen across threads.
     */
    public static volatile int sRetryLimit = 6;
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;

    private static final int TIMEOUT_MS = 30_000;


    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_STOPPED = 4;

    /**
     * These numbers are not in lifecycle order: paused is 2 and playing is 3.
     */
    private static final int STATE_PAUSED        = 2;
    private static final int STATE_PLAYING       = 3;

    /**
     * Same values as PlayStatus.
     */
    public static final int STATUS_PLAY = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_STOP = 3;

    private boolean abortRequested = false;

    private int loopMode = MODE_SINGLE;
    private final EvmeDorController mConfig;
    private String mCurrentSongId = "-";

    private final PlayStream playStream = new PlayStream();

    private final MultiTrackManager mMultiTrackManager;
    private final EqManager eqManager;
    private boolean enableMultiChannel = false;

    /**
     * Top of the quality order used by isHigherQuality.
     */
    private int mMaxQuality = 7;
    private int enqueueOffset = 0;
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

    private final SpatialEffectManager effectManager;
    private HeadphoneEffectManager effectManager2;

    private KGMusicWrapper currentWrapper;
    private SongInfo currentSongInfo;


    /**
     * Clears the resume flag together with any queued delayed play, so a cancelled play cannot
     * start later.
     */
    private void cancelPendingPlay() {
        isResuming = false;
        handler.removeMessages(MSG_DELAYED_PLAY);
    }


    /**
     * 播放速度，默认为1.0f
     */
    private volatile float playbackSpeed = 1.0f;


    private int currentEffectMode = 0;

    private int trialModeType = 0;

    private boolean isPreloadEnabled = false;

    /**
     * 是否自动播放下一首
     */
    private boolean autoNext = true;

    private int lastPosition = 0;

    private boolean mFreeQualityFlag = false;


    private volatile String mNextUrlKey;

    private volatile String currentKey;

    private String activeDownloadKey = "";

    private boolean downloadQualityFirst = false;
    private Disposable disposable;
    private Disposable downloadDisposable;
    private long mLastPlayTime;
    private int equalizerState;


    private Disposable fadeDisposable;
    private boolean fadeOnSeek = false;

    private Disposable mSeekDisposable;
    /**
     * -1 means no forced position.
     */
    private int forcedPosition = -1;

    protected volatile int ehcCode = 0;


    private class SongStatus {
        private int index;
        private long timeMs;

        public SongStatus(KGMusicWrapper songUrl, int index, long timeMs) {
            this.index = index;
            this.timeMs = timeMs;
        }

    }

    private final List<SongStatus> mStatusHistory = new ArrayList<>();
    private boolean isResuming = false;
    private boolean released;
    private long lastPositionTime = 0;
    private final List<KGMusicWrapper> mWrapperQueue = new ArrayList<>();
    private long mPendingStartMs;

    public int playerState;
    private volatile int playRequestType = 1;
    private boolean urlRequesting = false;
    private int retryCount = 0;
    private boolean preloadTriggered;
    private int lastQuality = -1;

    public NewSongPlayerManager(int initScene, EvmeDorController traceScene) {
        super(initScene);
        equalizerState = initScene;
        mConfig = traceScene;
        // Player type 0 gets the core effect controller, and only that path sends message 2. Any
        // other type is cast to SoftwarePlayer.
        if (currentPlayer.getPlayerType() == 0) {
            effect = new CoreEffectController((CorePlayer) currentPlayer.getPlayer());
            handler.sendEmptyMessage(2);
        } else {
            effect = new SoftEffectController((SoftwarePlayer) currentPlayer.getPlayer());
        }
        setPlayerFadeInAndOut(false);

        eqManager = EqManager.getInstance();
        // The manager registers itself with these shared singletons, so they keep a reference to
        // it.
        eqManager.register(this);

        mMultiTrackManager = MultiTrackManager.getInstance();
        mMultiTrackManager.init(this);
        effectManager = new SpatialEffectManager(this);
        effectManager2 = new HeadphoneEffectManager(this);


        BroadcastUtil.registerLocalReceiver(mLoginReceiver, new IntentFilter("com.zaltatro.ultimatetv.action.login_modified"));

    }

    private void addSongStatus(int status) {
        // No entry is recorded while no song is current. The log labels any status other than 2 or
        // 3 as "Play".
        if (currentWrapper != null) {
            long currentTime = SystemClock.elapsedRealtime();
            if (KGLog.DEBUG) {
                String statusString = (status == 3 ? "Stop" : (status == 2 ? "Pause" : "Play"));
                KGLog.i(logTag, "addSongStatus: " + status + ", statusString = " + statusString + ", time = " + currentTime + ", currentPlayData.name = " + currentWrapper.getSong().getSongName());
            }
            try {
                // Appends are synchronized on the list itself. Any reader must lock the same
                // object.
                synchronized (mStatusHistory) {
                    SongStatus songStatus = new SongStatus(currentWrapper, status, currentTime);
                    mStatusHistory.add(songStatus);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    private void preloadSongUrl(KGMusicWrapper wrapper) {

        // Reuses the backup URL when it already fits this wrapper. A true return from
        // preloadMagicSoundUrl takes over the flow, and applySongUrl is skipped.
        if (currentSongUrlReady(backupSongUrl, wrapper)) {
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

        requestSongUrl(wrapper, new SongUrlCallback() {
            @Override
            public void onSongUrl(SongUrl songUrl) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "preloadSongUrl onSuc:" + songUrl);
                }
                backupSongUrl = songUrl;
                // The request key is stored with the URL so the readiness check can later tie it
                // to this wrapper.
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

    private void notifyBufferUpdate(String model, int hasBufferState, int size) {
        if (callback == null) {
            return;
        }
        String songId = getCurrentSongId();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "notifyBufferUpdate: " + ", songId:" + songId + " , bufferSongId:" + model + " , bufferState:" + hasBufferState + " , bufferPercent:" + size);
        }

        try {
            // Updates for another song, or with an empty id, are dropped. States 1 and 2 are
            // forwarded and also start preloading the next song.
            if (!TextUtils.isEmpty(model) && model.equals(songId)) {
                switch (hasBufferState) {
                    case 1:
                    case 2: {
                        callback.onBufferStateChange(songId, hasBufferState);
                        notifyPreloadNextSong();
                        break;
                    }
                    case 0: {
                        // State 0 is forwarded only with a negative size. The percentage passed on
                        // below is clamped at 0, so -1 becomes 0.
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

            // The action must match the filter registered in the constructor.
            if (action != null && action.equals("com.zaltatro.ultimatetv.action.login_modified")) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "ACTION_LOGIN_MODIFIED");
                }
                // Preloaded data is cleared before login sync is told, so nothing prepared before
                // the change is reused afterwards.
                clearPreloadedData();
                LoginSyncHelper.onLoginModified();
            }
        }
    };

    /**
     * The first 4 bytes of param1 are read in native byte order, so the sender must use the same
     * order. Null or shorter param1, and unmatched commands, go to processDolbyData. Any exception
     * yields null.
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
                    // Replies with the current volume as a 4-byte native-order float, or 0.0 when
                    // there is no player.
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

    private void onMagicSoundResponse(String songId, String magicSoundQuality, MagicUrlCallback callback, Response<MagicSoundUrl> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "getMagicSoundUrl songId:" + songId + "  magicSoundQuality:" + magicSoundQuality + "  response: " + response);
        }

        // Success also requires non-null data; otherwise the response's code and message go to
        // onError. A null callback is ignored.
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
     * Returns true once the error has been reported and consumed here; false leaves it to the
     * caller. A zero what and zero arg1 are always reported under ErrorCode_1026.
     */
    private boolean handlePlayError(int what, int arg1) {
        if (what == 0 && arg1 == 0) {
            reportPlayError(currentWrapper, 6, -1);
            reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1026.getCode(), -100, -100);
            return true;
        }

        // Checked before the switch, so an empty song id with code 13 is reported as
        // ErrorCode_1066 and never reaches the default branch's ErrorCode_1057 mapping.
        if (currentWrapper != null && TextUtils.isEmpty(currentWrapper.getSongId()) && arg1 == 13) {
            reportPlayError(currentWrapper, 1066, arg1);
            reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1066.getCode(), what, arg1);
            return true;
        }
        switch (arg1) {
            case 6:
                // With the network up and the player neither ready nor prepared, code 6 is
                // consumed as ErrorCode_1015. In every other case it falls through and false is
                // returned.
                if (NetworkUtil.isNetworkAvailable(context)) { // 网络是连接状态
                    if (isReady() || prepared) {
                        break;
                    }
                    reportPlayError(currentWrapper, 6, -1);
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1015.getCode(), -100, -100);
                    return true;
                }
                break;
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
            case 19:
            case 121:
            case 123:
                reportPlayError(currentWrapper, 19, arg1);
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1017.getCode(), what, currentPlayer.getPlayer().getErrorExtra());
                return true;
            case 20:
                SongPlayApmMonitor.getInstance().reportError(PlayQualityCodes.QualityInfo.ErrorCode_1019.getCode(), what, arg1);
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
                SongPlayApmMonitor.getInstance().reportError(PlayQualityCodes.QualityInfo.ErrorCode_1010.getCode(), what, arg1);
                break;
            case 116:
                SongPlayApmMonitor.getInstance().reportError(PlayQualityCodes.QualityInfo.ErrorCode_1024.getCode(), what, arg1);
                break;
            case 118:
                SongPlayApmMonitor.getInstance().reportError(PlayQualityCodes.QualityInfo.ErrorCode_1013.getCode(), what, arg1);
                break;
            case 129:
                // Code 129 is consumed only when the network is up and the player is ready,
                // prepared or paused; otherwise false is returned.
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
                    // Codes with no named mapping are reported offset by 2000, so arg1 140 is sent
                    // as 2140.
                    reportBufferingCount(arg1 + 2000, what, currentPlayer.getPlayer().getErrorExtra());
                }
                // Every default code is consumed, whichever buffering code was sent above.
                reportPlayError(currentWrapper, 13, arg1);
                return true;
        }
        return false;
    }

    private void onMagicSoundError(String songId, String magicSoundQuality, MagicUrlCallback callback, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.e(logTag, "getMagicSoundUrl error:" + throwable + "  songId:" + songId + "  magicSoundQuality:" + magicSoundQuality);
        }

        if (callback != null) {
            // Thrown errors carry code 0, which separates them from server error codes.
            callback.onError(0, throwable.getLocalizedMessage());
        }
    }

    private boolean supportsTq(SongUrl songUrl) {
        // Requires "TQ" in the supported qualities and at least one of the main or backup TQ URLs
        // to be non-empty.
        return songUrl != null
                && songUrl.getSupportQuality() != null
                && songUrl.getSupportQuality().contains("TQ")
                && (!TextUtils.isEmpty(songUrl.getSongUrlTq())
                || !TextUtils.isEmpty(songUrl.getSongUrlTqBk()));
    }

    private void onAsyncUrlError(Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "asyncUpdateSongUrl getSongUrl throwable: " + throwable.getLocalizedMessage());
        }
    }

    /**
     * Qualities 0 to 10 each map to their own size getter. Any other value gives 0.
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
     * The fade is interrupted before it is destroyed. forcedPosition is reset to -1 even when no
     * fade exists.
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
     * Walks every cached file of the song and keeps the one that resolves to a quality, is
     * preferred over the current pick and is playable. Returns null when nothing qualifies or the
     * cache is empty.
     */
    private Pair<Integer, String[]> findPlayableQualityByCache(SongUrl songUrl) {
        Pair<Integer, String[]> bestQuality = null;
        List<KGFile> kgFileList = FileAppDatabase.getInstance().kgFileDao().getBySongId(songUrl.getSongId());
        KGFile bestFile = null;
        if (kgFileList != null && !kgFileList.isEmpty()) {
            for (KGFile kgFile : kgFileList) {
                Pair<Integer, String[]> candidateQuality = resolveQualityPair(songUrl, kgFile.getQualityType());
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

    private void resetTryModeIfFree(int quality, KGMusicWrapper wrapper) {
        // Trial mode is cleared only for a free song while trial mode is on. Any quality above -2
        // counts, including -1.
        boolean freeQualityRet = trialModeType != 0 && wrapper.isFreeSong() && quality > -2;
        if (freeQualityRet) {
            trialModeType = 0;
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "resetTryModeFlagWhenCanPlayFreeQuality:" + quality);
            }
        }
    }

    /**
     * True when currentQuality outranks newQuality. Outside the valid-state branch the order is
     * mMaxQuality first, then 7, 6 and 5. Example: with mMaxQuality 7, current 6 and new 5 give
     * true, and current 5 with new 6 gives false. Values outside that order, and equal values,
     * give false.
     */
    private boolean isHigherQuality(int currentQuality, int newQuality) {
        if (currentQuality == newQuality) {
            return false;
        }

        // For a valid-state newQuality the rank is numeric instead: any active current wins,
        // otherwise the larger number wins.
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

        // Each tier tests newQuality before currentQuality. 7 is skipped here when it is already
        // mMaxQuality, because the checks above have handled it.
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
     * Tests only the bit with value 4. failProcess 6 gives true, 3 gives false.
     */
    private boolean shouldBuyCanPlay(int failProcess) {
        boolean result = (failProcess & 4) != 0;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "shouldBuyCanPlay failProcess:" + failProcess + "  result:" + result);
        }
        return result;
    }

    private void notifyMagicSoundWarning(int arg1, String msg) {
        if (KGLog.DEBUG) {
            KGLog.w(logTag, "notifyPlayMagicSoundWarning:" + msg);
        }
        for (PlayerListener playerListener : playerListeners) {
            playerListener.onEvent(arg1, msg);
        }
    }

    private boolean supportsAq(SongUrl songUrl) {
        // Same rule as supportsTq, for AQ.
        return songUrl != null
                && songUrl.getSupportQuality() != null
                && songUrl.getSupportQuality().contains("AQ")
                && (!TextUtils.isEmpty(songUrl.getSongUrlAq())
                || !TextUtils.isEmpty(songUrl.getSongUrlAqBk()));
    }

    private void resetTryModeIfWhiteList(int quality, List<String> whiteListQualities) {
        // Clears trial mode only when it is on and the quality is in the white list.
        boolean whiteListQualityRet = trialModeType != 0 && SongInfoHelper.isWhiteListQuality(quality, whiteListQualities);
        if (whiteListQualityRet) {
            trialModeType = 0;
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "resetTryModeFlagWhenCanPlayWhiteListQuality:" + quality);
            }
        }
    }

}
