package com.zaltatro.common.player.kgplayer;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zaltatro.common.scan.AudioInfo;
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.IDataSource;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Map;

/**
 * Base for all players: holds the state flags, source path and listener fields shared by
 * subclasses. Optional features have defaults that do nothing or report failure (false or -1), so
 * a subclass only overrides what it supports.
 */
public abstract class KGPlayer implements EqDataItem {

    private static final String TAG = "KGPlayer";

    public static final int STREAM_MODE_LOCAL = 0;

    public static final int STREAM_MODE_NETWORK = 1;

    public static final int STREAM_MODE_LIVE = 2;

    public static final int INFO_CODE_98 = 98;

    public static final int INFO_CODE_99 = 99;

    /**
     * preparing and started are cleared together only by stop(). started is set by prepareAsync()
     * and prepareAsyncOnStart(), and cleared by pause(), stopPlayback() and stop().
     */
    protected boolean preparing = false;

    protected boolean started = false;

    /**
     * stop() resets playMode to 0.
     */
    protected int playMode = 0;

    protected int retryCount = 0;

    /**
     * Within this class only stop() writes status, and it always writes STATE_IDLE.
     */
    protected int status = STATE_IDLE;

    /**
     * Starts at 0, and this class never writes it. getVolume() returns whatever a subclass stores
     * here.
     */
    protected float volume = 0;

    /**
     * A null sourcePath counts as streaming in isStreaming(). stop() clears it.
     */
    protected String sourcePath;

    /** 播放器错误监听器 */
    protected PlayerErrorListener playerListener;
    
    /** 缓冲进度监听器 */
    protected BufferingListener bufferingListener;
    
    /** 播放完成监听器 */
    protected CompletionListener completionListener;
    
    /** 错误监听器 */
    protected ErrorListener errorListener;
    
    /** 信息监听器 */
    protected InfoListener infoListener;
    
    /** Seek 完成监听器 */
    protected SeekCompleteListener seekCompleteListener;

    /** 准备完成监听器 */
    protected PreparedListener preparedListener;
    
    /** 消息监听器 */
    protected MessageListener messageListener;

    /** 状态 - 空闲 */
    public static final int STATE_IDLE = 0;

    /** 状态 - 准备中 */
    public static final int STATE_PREPARING = 1;

    /** 状态 - 已准备 */
    public static final int STATE_PREPARED = 4;

    /** 状态 - 已启动 */
    public static final int STATE_STARTED = 2;

    /** 状态 - 已暂停 */
    public static final int STATE_PAUSED = 3;

    /** 状态 - 错误 */
    public static final int STATE_ERROR = -1;

    /**
     * 释放播放器
     */
    public abstract void release();

    /**
     * 重置状态
     */
    public synchronized void stop() {
        // This reset runs under the same lock as prepareAsync(), so it cannot interleave with a
        // concurrent prepare setting started. It only clears Java-side fields. The native player
        // and the listeners are left to release(), resetPlayer() and clearListeners().
        status = STATE_IDLE;
        sourcePath = null;
        playMode = 0;
        preparing = false;
        started = false;
    }

    protected abstract void clearListeners();

    protected abstract void resetPlayer();

    /**
     * 获取当前播放位置
     */
    public abstract int getCurrentPosition();

    /**
     * 获取视频高度
     */
    public abstract int getVideoHeight();

    /**
     * 获取视频宽度
     */
    public abstract int getVideoWidth();

    /**
     * 获取时长
     */
    public abstract int getDuration();

    /**
     * 暂停播放
     */
    public void pause() {
        // Only clears started. status and sourcePath are kept, so a paused player still reports
        // its previous status.
        started = false;
    }

    /**
     * 开始播放
     */
    public abstract void start();

    /**
     * 设置直接播放的地址
     * 
     * @param path path
     */
    public abstract void setDataSourceByPath(String path);

    /**
     * 设置播放类型
     * 
     * @param flags flags
     */
    public abstract void setPlayerType(int flags);

    /**
     * 设置媒体源
     * 
     * @param currentPath
     * @param playerInfo
     */
    public abstract void setDataSource(String currentPath, AudioTypeInfo playerInfo);

    /**
     * 设置带起止时间的媒体源
     *
     * @param path path
     * @param playerInfo playerInfo
     * @param startMs startMs
     * @param endMs endMs
     */
    public abstract void setDataSourceWithRange(String path, AudioTypeInfo playerInfo, long startMs, long endMs);

    /**
     * 是否正在准备
     */
    public boolean isPreparing() {
        return preparing;
    }

    /**
     * 是否已准备
     */
    public abstract boolean isPrepared();

    /**
     * 是否已开始
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * 是否正在播放
     */
    public abstract boolean isPlaying();

    /**
     * @return 播放是否完成
     */
    public abstract boolean isCompleted();

    /**
     * 获取循环播放的次数
     * 
     * @return 获取循环次数
     */
    public abstract int getLoopCount();

    /**
     * 选择使用的AudioTrack
     * 
     * @param track 选择使用的音轨（0-N）
     */
    public abstract int selectAudioTrack(int track);

    /**
     * 是否支持 true 支持 false 不支持
     */
    public abstract boolean isSupported();

    /**
     * 获取AudioTrack 有多少音轨
     */
    public abstract int getAudioTrackCount();

    /**
     * @return 正常返回所要播放歌曲的音轨数
     */
    public abstract int getMVAudioTrackCount();

    /**
     * @return 正常获取当前播放音轨的位置
     */
    public abstract int getMVAudioTrackIndex();

    /**
     * 获取当前播放的状态
     *
     * @return 当前播放的状态
     */
    public int getStatus() {
        // Callers must handle STATE_ERROR (-1) as well as the non-negative states.
        return status;
    }

    /**
     * 缓冲进度
     */
    public abstract int getBufferSize();

    /**
     * 跳转到某个时间点 Seek There
     * 
     * @param way way
     */
    public abstract void seekTo(int way);

    /**
     * 设置音频流类型
     * 
     * @param streamtype
     */
    public abstract void useAudioStreamType(int streamtype);

    /**
     * 设置音频内容类型
     * 
     * @param streamtype
     */
    public abstract void useAudioContentType(int streamtype);

    /**
     * 设置是否开启循环
     * 
     * @param loop loop
     */
    public abstract void setLoop(int loop);

    /**
     * 获取音量
     */
    public float getVolume() {
        return volume;
    }

    /** what and extra of the last error the player reported. */
    protected int errorCode;
    protected int errorExtra;

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorExtra() {
        return errorExtra;
    }

    /**
     * 调整兼容的播放模式
     * 
     * @param isCompatiblePlayer isCompatiblePlayer
     * @param type type
     */
    public abstract void setAudioModeParam(boolean isCompatiblePlayer, int type);

    /**
     * 设置loop
     * 
     * @param enabled 是否启用循环
     */
    public void enableLoop(boolean enabled) {}

    /**
     * 渲染
     */
    public abstract void render();

    /**
     * 发送命令
     * 
     * @param command command
     */
    public void sendCommand(int command) {}

    /**
     * 设置播放监听
     */
    public void setPlayerListener(PlayerErrorListener listener) {
        this.playerListener = listener;
    }

    /**
     * 设置Surface
     */
    public boolean setSurfaceIfSupported(Surface s) {
        // false means the surface was not applied. Players that render video override this.
        return false;
    }

    /**
     * 添加音效
     * 
     * @param channels
     */
    public boolean addEffect(AudioEffect channels) {
        // false means no effect was added.
        return false;
    }

    /**
     * 在指定位置添加音效
     * 
     * @param channels channels
     * @param index index
     */
    public boolean addEffectAt(AudioEffect channels, int index) {
        return false;
    }

    /**
     * 获取音频信息
     *
     * @param info info
     */
    public int getAudioInfo(AudioInfo info) {
        // -1 means no audio info was filled in.
        return -1;
    }

    public synchronized void setOneKeyPlay(String md5, String version, String budget, String square,
            String token, long fadeInTimeMs, long fadeOutTimeMs, int videoStartPosMs) {
        // The base only logs the first argument, and only when debug logging is on. All other
        // arguments are ignored.
        if (KGLog.DEBUG) KGLog.d(TAG, "setOneKeyPlay:" + md5);
    }

    /**
     * @param isOriginal isOriginal
     * @param offset offset
     */
    public synchronized void setOneKeyPlayOrigin(boolean isOriginal, long offset) {}

    /**
     * 设置软解 硬解
     */
    public abstract void setHardwareDecodeMode(boolean hwDecodeMode);

    /**
     * 设置静音
     */
    public abstract void setMute(boolean mute);

    /**
     * 设置左右声道的音量大小
     * 
     * @param left left
     * @param right right
     */
    public abstract void setVolumeRate(float left, float right);

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Like pause(), this only clears started. Unlike stop(), it keeps status, sourcePath and
        // playMode.
        started = false;
    }

    /**
     * 是否为非本地路径
     */
    public boolean isStreaming() {
        // Any path not starting with "/" counts as streaming, including null, an empty string and
        // relative names. Example: "/sdcard/a.mp3" gives false; "a.mp3" and "" give true.
        return sourcePath == null || (!sourcePath.startsWith("/"));
    }

    /**
     * 设置对应的Surface
     * 
     * @param surfaceHolder
     */
    public abstract void setSurface(SurfaceHolder surfaceHolder);

    /**
     * 设置播放线程的Looper
     *
     * @param looper looper
     */
    public abstract void setLooper(Looper looper);

    /**
     * 准备监听
     * 
     * @param preparedListener
     */
    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * 设置播放完成回调
     * 
     * @param completionListener
     */
    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * 设置缓冲进度监听器
     * 
     * @param bufferingUpdateListener
     */
    public void setBufferingListener(BufferingListener bufferingUpdateListener) {
        this.bufferingListener = bufferingUpdateListener;
    }

    /**
     * 设置音量
     * 
     * @param volume volume
     */
    public abstract void setVolume(float volume);

    /**
     * 设置Message 监听
     * 
     * @param messageListener messageListener
     */
    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * 设置错误监听
     * 
     * @param errorListener
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 标记为已开始
     */
    public synchronized void prepareAsyncOnStart() {
        // In the base this behaves like prepareAsync(): it sets started but not preparing.
        started = true;
    }

    /**
     * 设置信息监听器
     * 
     * @param infoListener
     */
    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    /**
     * 准备播放
     */
    public synchronized void prepareAsync() {
        // started becomes true right away, before preparation finishes. isStarted() therefore does
        // not mean playback has begun. preparing is left unchanged here.
        started = true;
    }

    /**
     * 调节左右声道的 大小
     * 
     * @param left left
     * @param top top
     */
    public abstract void setVolumeLevels(int left, int top);

    /**
     * 设置音量的大小
     * 
     * @param volume volume
     */
    public void setVolumeFloatDb(float volume, int type) {}

    /**
     * 设置音量（dB）
     *
     * @param volumeDb volumeDb
     * @param type type
     */
    public abstract void setVolumeDb(float volumeDb, int type);

    /**
     * 设置proxy服务器
     * 
     * @param proxy proxy
     */
    public void setProxyServer(String proxy, int port) {}

    /**
     * 设置视频源类型
     * 
     * @param movieType movieType
     */
    public abstract void setVideoSourceType(boolean movieType);

    /**
     * 设置AAC解码器
     * 
     * @param isDecoder isDecoder
     */
    public void setAacCodeDecoder(int isDecoder) {}

    /**
     * 设置显示对象
     * 
     * @param surfaceHolder surfaceHolder
     */
    public abstract void setDisplay(Object surfaceHolder);

    /**
     * 是否使用FFmpeg Extractor
     * 
     * @param usingFFmpeg usingFFmpeg
     */
    public abstract void setUseFFmpegExtractor(boolean usingFFmpeg);

    /**
     * 是否采用extendAudioTrack
     * 
     * @param extendAudioTrack
     */
    public abstract void enableExtendAudioTrack(boolean extendAudioTrack);

    /**
     * 关联Context
     * 
     * @param context context
     * @param playerBigState playerBigState
     */
    public abstract void attachContext(Context context, int playerBigState);

    /**
     * 开启某个area区域
     * 
     * @param areaLeft areaLeft
     * @param areaTop areaTop
     * @param areaRight areaRight
     * @param areaBottom areaBottom
     */
    public abstract void setArea(int areaLeft, int areaTop, int areaRight, int areaBottom);

    /**
     * 设置 Seek 完成监听
     *
     * @param seekCompleteListener
     */
    public void setSeekCompleteListener(SeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    /**
     * 设置音频用途
     * 
     * @param mode mode
     */
    public abstract void setAudioUsage(int mode);

    /**
     * 播放器错误回调接口
     */
    public interface PlayerErrorListener {
        /**
         * 播放器错误回调
         * 
         * @param player 播放器实例
         * @param errorCode 错误码
         * @param subCode 子错误码
         */
        void onPlayerError(KGPlayer player, int errorCode, int subCode);
    }

    /**
     * 准备完成回调
     */
    public interface PreparedListener {

        /**
         * 准备
         * 
         * @param mediaPlayer 准备成功
         */
        void onPrepared(KGPlayer mediaPlayer);
    }

    /**
     * 完成回调
     */
    public interface CompletionListener {

        /**
         * 完成
         * 
         * @param mediaPlayer 传入播放的MediaPlayer
         */
        void onCompletion(KGPlayer mediaPlayer);
    }

    /**
     * 缓冲进度回调
     */
    public interface BufferingListener {
        /**
         * 缓冲进度回调
         * 
         * @param mp 播放控制类KGMediaPlayer
         * @param percent 缓冲进度
         */
        void onBufferingUpdate(KGPlayer mp, int percent);
    }

    /**
     * 音乐播放错误回调
     */
    public interface ErrorListener {

        /**
         * 音乐播放错误回调
         * 
         * @param mp 播放控制类
         * @param what 错误码
         * @param extra 额外信息
         */
        void onError(KGPlayer mp, int what, int extra);
    }

    /**
     * 信息回调
     */
    public interface InfoListener {

        /**
         * 信息回调
         * 
         * @param mp 播放控制类
         * @param what 信息码
         * @param extra 额外信息
         */
        void onInfo(KGPlayer mp, int what, int extra);

        /**
         * byte info
         * 
         * @param mp
         * @param what
         * @param extra
         * @param bytes
         */
        void onByteInfo(KGPlayer mp, int what, int extra, byte[] bytes);

        /**
         * string info
         * 
         * @param mp
         * @param what
         * @param extra
         * @param string
         */
        void onStringInfo(KGPlayer mp, int what, int extra, String string);
    }

    /**
     * Seek 完成回调
     */
    public interface SeekCompleteListener {
        /**
         * Seek 完成回调
         * 
         * @param mp
         */
        void onSeekComplete(KGPlayer mp);
    }
    
    /**
     * 消息监听器
     */
    public interface MessageListener {
        /**
         * 消息回调
         * 
         * @param mp
         * @param msg
         */
        void onMessage(KGPlayer mp, Message msg);
    }

    /**
     * 播放器的公共监听器接口集合
     */
    public interface AllListeners extends 
            PreparedListener,
            CompletionListener,
            ErrorListener,
            InfoListener,
            SeekCompleteListener,
            BufferingListener {
    }

    /**
     * 公共监听器加上播放器错误监听器
     */
    public interface ExtendedListeners extends AllListeners, PlayerErrorListener {
    }

    /**
     * @param listeners
     */
    public void setListeners(AllListeners listeners) {
        // 设置特定的监听器
        setCompletionListener(listeners);
        // One object receives all six callbacks. Each setter replaces the previous listener, so a
        // second call fully overrides the first.
        setErrorListener(listeners);
        setInfoListener(listeners);
        setSeekCompleteListener(listeners);
        setPreparedListener(listeners);
        setBufferingListener(listeners);
        // PlayerListener 是可选的
        if (listeners instanceof PlayerErrorListener) {
            // The player error callback is optional. It is set only when the object also
            // implements PlayerErrorListener, as ExtendedListeners does.
            setPlayerListener((PlayerErrorListener) listeners);
        } else {
            // Cleared otherwise, so a listener from an earlier setPlayerListener() call does not
            // survive a setListeners() call.
            setPlayerListener(null);
        }
    }

    /**
     * @param pausePoint pausePoint
     */
    /**
     * Sets the source with a play range (ms, 0 = whole).
     */
    public void setDataSource(String path, AudioTypeInfo playerInfo, long startMs, long endMs) {
        setDataSourceWithRange(path, playerInfo, startMs, endMs);
    }

    public boolean isExtendAudioTrackEnabled() {
        return false;
    }

    /**
     * Hooks the engine's callbacks to this player; subclasses with an engine override it.
     */
    protected void setListeners() {}

    public void setVolumeWithFlag(float volume, int flag) {
        setVolume(volume);
    }

    public synchronized void setNoFixTimes(float[] pausePoint) {}

    /**
     * 设置歌词时间
     * 
     * @param lyric lyric
     * @param size size
     */
    public synchronized void setLyricTimes(int[] lyric, int size) {}

    /**
     * 获取音频通道的sessionId
     */
    public abstract int getAudioSessionId();

    /**
     * 设置首选设备
     * 
     * @param deviceType device type
     */
    public abstract void setPreferredDevice(int deviceType);

    /**
     * 是否无限循环播放
     * 
     * @return true为循环播放，否则为false
     */
    public boolean isInfiniteLoop() {
        // The base never reports an infinite loop. Subclasses that support it override this.
        return false;
    }

    public abstract long getTimeMachineVideoTime();

    /**
     * 设置代理
     * 
     * @param proxy 代理
     */
    public void setUnicomProxy(String proxy) {}

    /**
     * Set Unicom Proxy Map（支持多个 Key-value）
     * 
     * @param map proxy map
     */
    public void setUnicomProxyMap(Map<String, String> map) {}

    /**
     * 设置自定义数据源
     * 
     * @param playSource playSource
     */
    public void setCustomDataSource(IDataSource playSource, AudioTypeInfo playerInfo, long start, long end) {

    }
    
    /**
     * 设置数据源参数
     */
    public void setDataSourceParam(PlayController.PlayParam param) {
    }

    /**
     * 设置播放流
     * 
     * @param playStream playStream
     */
    public void setStream(PlayStream playStream) {
    }

    /**
     * 设置流数据源
     * 
     * @param playStream playStream
     */
    public void setStreamDataSource(PlayStream playStream, AudioTypeInfo playerInfo, long start, long end) {
    }

    /**
     * Set Mv File Id and Buffer Threshold（缓冲区阈值）
     * 
     * @param mvFileId mvFileId
     * @param bufferThreshold buffer threshold（缓冲区阈值）
     */
    public void setMvFileIdAndBufferThreshold(String mvFileId, int bufferThreshold) {
        // The base only logs these values in debug builds and keeps neither of them.
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setMvFileIdAndBufferThreshold fileId:" + mvFileId + " buffThreshold:" + bufferThreshold);
        }
    }

    /**
     * 获取通讯流状态
     */
    public abstract int getStreamStatus();

    /**
     * 获取当前的播放模式
     * 
     * @return current play mode，正常
     */
    public abstract int getStreamPlayMode();

    /**
     * 获取通讯流错误代码
     * 
     * @return 获取通讯流错误代码
     */
    public abstract int getStreamErrorCode();

    /**
     * 设置 RTMP 超时
     * 
     * @param timeoutMs timeoutMs
     */
    public void setRtmpTimeout(int timeoutMs) {
    }

    /**
     * 获取 RTMP 伴奏 PTS
     * 
     * @return rtmp accompany pts
     */
    public abstract int getRtmpAccompanyPts();

    /**
     * @param volumeFloatDb volume float db
     * @param channelValue channelValue
     */
    public abstract void setVolumeBalance(float volumeFloatDb, float channelValue);

    /**
     * 设置音量步长
     * 
     * @param dbPerStep dbPerStep
     */
    public void setVoiceMoveStep(int dbPerStep) {
    }

    /**
     * 设置卡顿超时
     * 
     * @param timeout timeoutMs
     * @param workareaResetLimit workareaResetLimit
     */
    public void setStuckTimeOut(int timeout, int workareaResetLimit) {
    }
}
