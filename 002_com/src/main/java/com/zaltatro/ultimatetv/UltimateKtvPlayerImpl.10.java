package com.zaltatro.ultimatetv;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.record.KGAudioRecordManager;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.b0_2;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Player facade over the MV player and accompaniment download state. Queue queries go to the
 * AccToSingQueueManager singleton. Surface, GL and download callbacks change shared fields that
 * the getters read.
 */
final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {

    private Accompaniment accompaniment;
    private MvPlayerManager mvPlayer;
    private LyricInfo lyricInfo;
    private KGAudioRecordManager audioRecordManager;
    private int mvQuality = 2;
    private int mvQuality2 = 2;
    private Handler handler;
    private long lastScoreTime = 0;
    private boolean isCurHqAccQuality = false;
    private boolean autoMerge = false;
    private boolean useTotalScore = false;
    // 导出目标时长
    private long completeTargetMs;
    private String dataSource;
    private int extraLyricOffset;
    private boolean withRecord = false;
    private int recordType = 1;
    private boolean useFFmpegExtractor;
    private boolean hasMv = false;
    private boolean hasPitch = false;
    private boolean isAutoPlay = true;
    private int preferRecordDevice = 0;
    private int targetAccState;
    private boolean autoStart = true;
    private boolean autoPlay = true;
    private boolean preMvDownloadMode = false;
    private int downloadStepSize = 1;
    private boolean isAccFree;
    private boolean isVolumeAdjust = false;
    private boolean useOuterRecordDataScore = false;
    private boolean mvCacheEnable = false;
    private int curAccState;
    private boolean isSeekPending = false;
    private float accTrackVolume = 0;
    private float recordTrackVolume = 0;
    private IUltimateKtvPlayer.OnScoreUpdateListener scoreUpdateListener;
    IUltimateKtvPlayer.OnTrialLeftUpdateCallback trialLeftCallback;
    private String freeTokenExpire;

    private long playStartMs;

    private static final int MSG_MV_SYNC = 2002;

    /**
     * Hooks a plain SurfaceView into the MV player. Decode mode 3 is left to GlRendererCallback,
     * so for that mode this class only tracks hasMv and pausing.
     */
    class MvSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            KGLog.d("UltimateKtvPlayer", "SurfaceHolder surfaceCreated, holder = " + surfaceHolder);
            // Set before the null check, so hasMv follows the surface even when no MV player
            // exists yet.
            hasMv = true;
            if (mvPlayer == null) {
                return;
            }
            int decodeMode = mvPlayer.getActualDecodeMode();
            // GL 解码走GLSurfaceView.Renderer回调
            if (decodeMode != 3) {
                mvPlayer.setSurfaceHolder(surfaceHolder);
            }
            // Runs for every decode mode, including 3, once a player is present.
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
            // Cleared before the null check for the same reason as in surfaceCreated.
            hasMv = false;
            if (mvPlayer == null) {
                return;
            }
            final int decodeMode = mvPlayer.getActualDecodeMode();
            // GL 解码走GLSurfaceView.Renderer回调
            if (decodeMode != 3) {
                // The surface is marked unavailable before the holder is cleared, so the player is
                // never left with a null holder it still treats as usable.
                mvPlayer.setSurfaceAvailable(false);
                mvPlayer.setSurfaceHolder(null);
            }
            // Pausing happens for every decode mode, because no surface is left to render into.
            if (mvPlayer.isPlaying()) {
                mvPlayer.pause();
            }
        }
    }

    /**
     * Renderer path used only when the actual decode mode is 3. For any other mode every callback
     * here is a no-op apart from hasMv.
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
                // The video rect always fills the whole GL viewport, for example 0, 0, 1920, 1080.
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
     * Re-enters MV playback after a display target becomes available.
     */
    private void refreshPlayerState() {
        playMv(false);
    }

    private void onPlayerInfo(int what, int extra) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onPlayerInfo, what: " + what + ", extra: " + extra);
        }
    }

    private void onAccLoaded(int state, Accompaniment accompaniment) {
    }

    private AccSourceManager getAccSourceManager2() {
        return KtvPreloadManager.getInstance().getAccSourceManager();
    }

    /**
     * fileNameToSave is captured by the returned listener, so each download job needs its own
     * listener.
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
                    // State 1 is treated as completion. The source manager is told first, then the
                    // database row gets the new path, keyed by s.
                    case 1:
                        getAccSourceManager2().onAccDownloaded(fileNameToSave, s);
                        FileAppDatabase.getInstance().accFileDao().updateFilePath(s, fileNameToSave);
                        break;
                    // States 5, 6 and 7 all count as failure. Every other state, including
                    // progress, is ignored.
                    case 5:
                    case 6:
                    case 7:
                        getAccSourceManager2().onAccDownloadFailed(fileNameToSave);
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
     * The handler must already exist. arg1 carries autoPlay as 1 or 0, arg2 is unused at 0, and
     * obj is the data string.
     */
    private void postAccEvent(String data, boolean autoPlay) {
        handler.obtainMessage(3003, autoPlay ? 1 : 0, 0, data).sendToTarget();
    }

    /**
     * A null response is ignored. Nothing but logging happens here.
     */
    private static void onSongHistoryReported(Response response) throws Exception {
        if (response != null) {
            KGLog.d("UltimateKtvPlayer", "songHistoryReport code："+response.code+" msg："+response.msg);
        }
    }

    private static void onReportError(final Throwable t) throws Exception {
    }

    @Override
    public b0_2<List<Accompaniment>> getAccListToSingQueueByCount(Context context, int count) {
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
    public b0_2<List<Accompaniment>> getAccSungQueue(Context context) {
        return AccToSingQueueManager.getInstance().getSungList();
    }

    @Override
    public b0_2<List<Accompaniment>> getAccSungQueueByCount(Context context, int count) {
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
    public b0_2<List<Accompaniment>> getAccToSingQueue(Context context) {
        return AccToSingQueueManager.getInstance().getToSingList();
    }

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

    @Override
    public boolean isUseAlignedMv() {
        return isAutoPlay;
    }

    @Override
    public void setUseAlignedMv(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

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

    @Override
    public void setPreAccDownloadMode(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isPreAccDownloadMode() {
        return autoPlay;
    }

    /**
     * trackType 0 reads the accompaniment volume. Any other value reads the record volume.
     */
    @Override
    public float getTrackVolume(int trackType) {
        float vol;
        if (trackType == 0) {
            vol = accTrackVolume;
        } else {
            vol = recordTrackVolume;
        }
        // Negative gains are compressed by 5, so -25..0 maps onto 0..50 and 0..5 maps onto
        // 50..100. For example, -10 gives -2, then 3, then 30, and 3 gives 8, then 80.
        if (vol < 0) {
            vol /= 5;
        }
        vol += 5;
        vol *= 10;
        // Clamped to 0..100. For example, 7 gives 120, which becomes 100, and -30 gives -6, then
        // -1, then -10, which becomes 0.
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
        // Returns 0 while no MV player exists, so callers must handle a zero size.
        return mvPlayer != null ? mvPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mvPlayer != null ? mvPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getAverageScore() {
        // The cast truncates toward zero, so 89.9 becomes 89.
        return (int) getAverageScoreFloat();
    }

    @Override
    public void pause() {
        pauseInternal(false, true);
    }

    @Override
    @Deprecated
    public void resume() {
        // Same as start(). No separate resume state is kept.
        start();
    }

    @Override
    @Deprecated
    public void setVoiceVolume(int percent) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "setVoiceVolume percent:" + percent + ", mWithRecord: " + withRecord);
        }
    }
}
