/*
 * Wraps BasePlayerManager for MV playback and keeps its player matched to a decode mode: software,
 * hardware or none. A mode of 0 means automatic and is resolved through MvDecodeUtil when the
 * manager is built and again for each file played; any other value is forced. On a mode change, or
 * when a forced or hardware player has already played, the current player is detached and released
 * on a pool thread. A fresh player then replaces it and gets the stored surface holder, audio
 * settings, device, listener and extractor flag.
 */
package com.zaltatro.common.mvplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.zaltatro.common.player.kgplayer.KgPlayer;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.manager.BasePlayerManager;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

public class MvPlayerManager extends BasePlayerManager {
    private final String TAG2 = "MVPlayerManager" + hashCode();
    /* 手动指定播放器类型: 软解 */
    public static final int DECODE_MODE_SOFTWARE = 1;
    /* 手动指定播放器类型: 硬解 */
    public static final int DECODE_MODE_HARDWARE = 2;
    /* 手动指定播放器类型: 无 */
    public static final int DECODE_MODE_NONE = 3;

    //强制解码方式, 0表示自动选择解码方式
    private int forceDecodeMode;
    //由forceDecodeMode和显卡支持程度决定的实际解码方式
    private int actualDecodeMode;
    /**
     * Becomes true once playMV has prepared a source and false again after each rebuild; this flag
     * is what makes the next playMV replace a player that has already been used.
     */
    private boolean mPlaying = false;
    /**
     * Set by release and never cleared; playMV and player rebuilds check it and stop.
     */
    private boolean mReleased = false;
    /**
     * The holder, the listener and the extractor flag are kept here so releaseAndInitByDecodeMode
     * can hand them to every replacement player.
     */
    private SurfaceHolder surfaceHolder;
    private PlayController.OnFirstFrameRenderListener firstFrameListener;
    private boolean useFFmpegExtractor;

    public MvPlayerManager(int decodeMode) {
        // 根据解码方式，决定 PlayerManager 的 流类型
        super(decodeMode == 0 ? MvDecodeUtil.getDecodeMode() : decodeMode);
        this.forceDecodeMode = decodeMode;
        // Follows the same rule as the super call: 0 resolves to the cached device mode, which is
        // always software or hardware, so a manager built in auto mode never starts in none.
        this.actualDecodeMode = forceDecodeMode == 0 ? MvDecodeUtil.getDecodeMode()
                : forceDecodeMode;
        if (KGLog.DEBUG) {
            KGLog.d(TAG2, "MVPlayerManager(): " + this + ", forceDecodeMode: " + forceDecodeMode +
                    ", mActualDecodeMode: " + actualDecodeMode);
        }
        if (actualDecodeMode == DECODE_MODE_HARDWARE) {
            //硬解的, 默认同步播放
            setVideoSync(true);
        }
        mPlaying = false;
        setVideoPlayEnabled(true);
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG2, "addPlayStateListener, listener: " + playerListener);
        }
        super.setPlayerListener(playerListener);
    }

    @Override
    public void setFirstFrameListener(PlayController.OnFirstFrameRenderListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
        super.setFirstFrameListener(firstFrameListener);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (KGLog.DEBUG) {
            KGLog.d(TAG2, "setSurface mSurfaceHolder: " + this.surfaceHolder);
        }
        super.setSurfaceHolder(this.surfaceHolder);
        // Every rebuild also comes through here with the stored holder, which turns rendering back
        // on for the new player when a holder exists.
        if (surfaceHolder != null) {
            // A new holder is a usable surface again.
            setSurfaceAvailable(true);
        }
    }

    /**
     * Readies the playback thread and hands the stored engine options to the current player.
     */
    public void init() {
        prepareThread();
        if (currentPlayer != null) {
            currentPlayer.getKGPlayer().setUseFFmpegExtractor(useFFmpegExtractor);
        }
    }

    /**
     * Kept for every player this manager builds later.
     */
    public void setUseFFmpegExtractor(boolean useFFmpegExtractor) {
        this.useFFmpegExtractor = useFFmpegExtractor;
        if (currentPlayer != null) {
            currentPlayer.getKGPlayer().setUseFFmpegExtractor(useFFmpegExtractor);
        }
    }

    /**
     * False while the surface is being torn down: frames are decoded but not drawn.
     */
    public void setSurfaceAvailable(boolean available) {
        setRenderEnabled(available);
    }

    /**
     * 播放MV, 必要时按解码方式重新初始化播放器
     */
    public void playMV(String path, int offset, int decodeInstance, boolean autoPlay) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG2, "playMV, uri: " + path + ", startMs: " + offset + ", endMs: " +
                    decodeInstance + ", mActualDecodeMode: " + actualDecodeMode);
        }
        prepareThread();
        // This must run before the data source is set because it may swap currentPlayer; a
        // released manager stops here with no source set.
        releaseAndInitForUri(path);
        if (mReleased) {
            return;
        }
        // offset and decodeInstance go straight to setDataSourceRange; playMVFrom passes 0 for the
        // second.
        setDataSourceRange(path, offset, decodeInstance);
        setAutoPlay(autoPlay);
        prepare();
        mPlaying = true;
    }

    /**
     * 设置播放器视频输出的Surface
     */
    public boolean setVideoSurface(Surface surface) {
        if (currentPlayer != null) {
            currentPlayer.setSurface(surface);
            return true;
        }
        return false;
    }

    /**
     * 设置强制解码方式, 优先使用强制解码
     */
    public void setForceDecodeMode(int decodeMode) {
        // Unlike releaseAndInitForUri, a changed forced mode rebuilds at once through
        // modifyDecodeMode, even while nothing is playing; 0 goes back to the cached device mode.
        if (forceDecodeMode == decodeMode) {
            return;
        }
        this.forceDecodeMode = decodeMode;
        if (decodeMode == 0) {
            this.modifyDecodeMode(MvDecodeUtil.getDecodeMode());
        } else {
            this.modifyDecodeMode(decodeMode);
        }
    }

    /**
     * 设置播放模式参数
     */
    public void setPlayerMode(int mode) {
        if (this.currentPlayer != null) {
            this.currentPlayer.setPlayMode(mode);
        }
    }

    private void releaseAndInitForUri(String uri) {
        int curDecodeMode = actualDecodeMode;
        // A forced software or none mode never rebuilds here, so that player is reused for every
        // file.
        if (this.forceDecodeMode == DECODE_MODE_NONE ||
                this.forceDecodeMode == DECODE_MODE_SOFTWARE) {
            return;
        } else if (this.forceDecodeMode == 0) { //根据场景选择
            //非强制使用解码方式, 优先根据MVExtractDecode.isSupport()判断能力方式判断
            curDecodeMode = MvDecodeUtil.resolveDecodeMode(uri, curDecodeMode);
            // Example: auto mode, actualDecodeMode 2, mPlaying true, and resolveDecodeMode returns
            // 2. Neither early return applies, so a fresh hardware player replaces the used one.
            // If it returned 1 instead, actualDecodeMode would become 1 and a software player
            // would be built.
            if (curDecodeMode == actualDecodeMode && !mPlaying) {
                //未释放过, 无需初始化
                return;
            }
            if (curDecodeMode == actualDecodeMode &&
                    (curDecodeMode == DECODE_MODE_NONE || curDecodeMode == DECODE_MODE_SOFTWARE)) {
                return;
            }
            this.actualDecodeMode = curDecodeMode;
        } else {
            // 客户端强制解码类型
            if (mPlaying) {} else {
                // Any other forced mode, such as hardware, rebuilds only after the current player
                // has played.
                return;
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG2, "releaseAndInitKgPlayer: " + curDecodeMode + ", mForceDecodeMode:" +
                    this.forceDecodeMode + ", uri:" + uri);
        }
        releaseAndInitByDecodeMode(curDecodeMode);
    }

    private boolean modifyDecodeMode(int destDecodeMode) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG2, "modifyDecodeMode destDecodeMode: " + destDecodeMode + ", mActualDecodeMode: " + actualDecodeMode);
        }
        // Returns false without a rebuild when the mode is unchanged.
        if (destDecodeMode == actualDecodeMode) {
            return false;
        }
        this.actualDecodeMode = destDecodeMode;
        releaseAndInitByDecodeMode(destDecodeMode);
        return true;
    }

    /***
     * 释放kgplayer,清空流类型重新初始化一个kgplayer
     */
    private void releaseAndInitByDecodeMode(int decodeMode) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG2, "releaseAndInitKgPlayerByDecodeMode:" + decodeMode);
        }
        if (mReleased) {
            KGLog.e(TAG2, "ReleaseAndInitKgPlayerByDecodeMode when has released!");
            return;
        }
        // The old player's callback is cleared first, so it reports nothing while it is released
        // in the background.
        KgPlayer releasePlayer = this.currentPlayer;
        if (releasePlayer != null) {
            releasePlayer.setCallback(null);
        }
        // initPlayer would release kgPlayer on this thread too; the pool thread releases it here.
        if (kgPlayer == releasePlayer) {
            kgPlayer = null;
        }
        // The lambda captures releasePlayer, the detached old player; releasePlayerAsync ignores
        // null.
        KGThreadPool.getInstance().execute(() -> releasePlayerAsync(releasePlayer));
        // Software uses initPlayer(1), and hardware uses initPlayer(0) with video sync. The none
        // branch also uses initPlayer(0) but turns sync off and attaches no surface holder.
        if (decodeMode == DECODE_MODE_SOFTWARE) {
            this.initPlayer(1);
            setSurfaceHolder(this.surfaceHolder);
        } else if (decodeMode == DECODE_MODE_HARDWARE) {
            this.initPlayer(0);
            setVideoSync(true);
            setSurfaceHolder(this.surfaceHolder);
        } else {
            this.initPlayer(0);
            setVideoSync(false);
        }
        // The stored audio stream type, usage, content type, preferred device, first-frame
        // listener and extractor flag are applied again to the new player.
        useAudioStreamType(audioStreamType);
        useAudioUsage(audioUsage);
        useAudioContentType(audioContentType);
        setPreferredDevice(preferredDevice);
        setFirstFrameListener(firstFrameListener);
        currentPlayer.getKGPlayer().setUseFFmpegExtractor(useFFmpegExtractor);
        // Cleared so that the next playMV in the same auto mode reuses this fresh player instead
        // of rebuilding it again.
        mPlaying = false;
    }

        private static void releasePlayerAsync(KgPlayer kgPlayer) {
            if (kgPlayer != null) {
                kgPlayer.release();
            }
        }

    @Override
    public void setDisplayTarget(Object mDisplay) {
        super.setDisplayTarget(mDisplay);
    }

    @Override
    public void releaseDisplay() {
        super.releaseDisplay();
    }

    public int getActualDecodeMode() {
        return actualDecodeMode;
    }

    public int getForceDecodeMode() {
        return forceDecodeMode;
    }

    public int getPlayerWidth() {
        // Returns -1 when no player exists.
        return currentPlayer != null ? currentPlayer.getVideoWidth() : -1;
    }

    public int getPlayerHeight() {
        return currentPlayer != null ? currentPlayer.getVideoHeight() : -1;
    }

    public void playMVFrom(String uri, int startMs, boolean autoPlay) {
        playMV(uri, startMs, 0, autoPlay);
    }

    @Override
    public void removePlayerListener(PlayerListener playerListener) {
        super.removePlayerListener(playerListener);
    }

    @Override
    public synchronized void release() {
        if (KGLog.DEBUG) {
            KGLog.i(TAG2, "release");
        }
        // mReleased is set before the base release, and the handler thread is quit only if it is
        // still alive.
        mReleased = true;
        super.release();
        if (this.handlerThread != null && this.handlerThread.isAlive()) {
            this.handlerThread.quit();
        }
        // Dropping the holder and the listener leaves nothing for a later rebuild to attach again.
        surfaceHolder = null;
        firstFrameListener = null;
    }

    @Override
    protected String getThreadName() {
        return "MVPlayerManager:playback";
    }
}
