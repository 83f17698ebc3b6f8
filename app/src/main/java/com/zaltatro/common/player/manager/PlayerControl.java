package com.zaltatro.common.player.manager;

import com.zaltatro.common.player.kgplayer.PlayStream;
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.ultimatetv.entity.MediaProbeInfo;
import com.zaltatro.ultimatetv.framework.entity.QueueItem;

/**
 * Package-private, so only types in com.zaltatro.common.player.manager can implement or refer to it.
 * seekTo takes milliseconds, as does playStreamRange.
 */
interface PlayerControl{

    /** 播放控制，包含预处理、开始、暂停、恢复播放、停止 **/

    /**
     * 异步预处理
     */
    void prepareAsync();

    /**
     * 同步预处理
     */
    void prepare();

    /***
     * 开始播放
     */
    void start();

    /***
     * 播放
     */
    void play();

    /***
     * 是否正在播放
     */
    boolean isPlaying();

    /***
     * 是否播放完毕
     * @return true 播放完毕   false: 未完成
     */
    boolean isCompleted();

    /***
     * 暂停播放
     */
    void pause();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 释放
     */
    void release();

    /***
     * 设定播放歌曲。
     * @param path 音频文件路径
     */
    void setDataSource(String path);

    /**
     * @param path  文件路径
     */
    void setDataSourceOffset(String path, long offset);

    /**
     * 设置播放片段
     */
    void setDataSourceRange(String path, long start, long duration);

    /**
     * 设置播放流
     */
    void setPlayStream(PlayStream PlayStream);

    /**
     * 设置播放流及开始播放的位置
     */
    void setPlayStreamWithOffset(PlayStream PlayStream, long offset);

    /**
     * 设置播放片段
     * @param startInMs  开始播放位置  ms
     * @param durationInMs 播放时长 ms
     */
    void playStreamRange(PlayStream PlayStream, long startInMs, long durationInMs);

    /**
     * 设置播放源及音频类型
     */
    void setDataSourceWithType(String dataSource, AudioTypeInfo mediaType);


    /**
     * 设置播放器回调
     */
    void setPlayerListener(PlayerListener playerListener);
    void addPlayerListener(PlayerListener playerListener);

    /**
     * 设置音量
     */
    void setVolumeLevel(float volume);

    /**
     * 设置左右声道音量
     * @param leftVolumeLevel left volume
     * @param rightVolumeLevel right volume
     */
    void setStereoVolume(float leftVolumeLevel, float rightVolumeLevel);

    /**
     * 淡入淡出
     * @param ms  淡入淡出时长 毫秒
     */
    void setFadeVolume(float targetVolume, int ms);

    /**
     * 设置播放速度
     */
    void setPlaySpeed(float speed);

    /**
     * 播放器是否就绪
     */
    boolean isReady();

    /**
     * 设置循环次数
     */
    void setLoopCount(int loop);

    /**
     * 是否循环播放
     */
    boolean isLooping();

    /**
     * 是否已暂停
     */
    boolean isPaused();

    /**
     * 是否正在定位
     */
    boolean isSeeking();

    /**
     * 是否静音
     * @return true:静音
     */
    boolean isMuted();

    /**
     * 定位
     */
    void seekTo(int msec);

    /**
     * 获取播放信息
     */
    QueueItem getPlayerInfo();

    /**
     * 获取当前播放位置
     */
    int getCurrentPosition();

    /**
     * 获取总时长
     */
    int getDuration();

    int getAudioTrackCount();

    /**
     * 获取缓冲位置
     */
    int getBufferedPosition();

    /**
     * 获取缓冲百分比
     */
    int getBufferPercent();

    /**
     * 是否正在缓冲
     */
    boolean isBuffering();

    /**
     * 设置静音
     * @param bMute true:静音 false：取消静音
     */
    void setMute(boolean bMute);

    /**
     * 上报错误
     */
    @Deprecated
    void notifyError(int errorCode, int what);

    /**
     * 设置音频流类型
     * @param streamType AudioManager
     */

    void useAudioStreamType(int streamType);
    /**
     * 设置音频类型
     * @param usage AudioAttributes.USAGE_XXX.
     */
    void useAudioUsage(int usage);

    /**
     * 设置音频内容类型
     * @param usage AudioAttributes.CONTENT_XXX.
     */
    void useAudioContentType(int usage);

    void setKeepAlive(boolean keep);
    void setAutoPlay(boolean play);
    boolean isAutoPlay();
    void reset();
    /**
     * 设置输出设备
     */
    void setPreferredDevice(int type);

    /** 播放控制 end **/

    /**
     * 获取音频会话Id
     */
    int getAudioSessionId();

    /**
     * 获取当前播放源的媒体信息
     */
    MediaProbeInfo getMediaProbeInfo();
}
