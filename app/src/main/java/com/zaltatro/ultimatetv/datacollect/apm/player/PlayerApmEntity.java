/*
 * Accumulates timing and buffering statistics for a single playback, which are read back through
 * getters and summary strings. Callers feed it event times for start, pause and resume, buffering,
 * seeking, preparation and tracker points. It keeps running totals, first-seen values and
 * per-stage timestamps, using -1 for points not yet recorded. Many setters keep only their first
 * value, so repeated events do not move a recorded point. Play time is computed against
 * SystemClock.elapsedRealtime, so times passed in must come from that clock.
 */
package com.zaltatro.ultimatetv.datacollect.apm.player;

import android.os.SystemClock;

import androidx.annotation.IntRange;

import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.util.KGLog;

public class PlayerApmEntity {
    private KGMusicWrapper musicWrapper;

    private String sessionId;
    //开始播放时间
    private long startTime = -1;
    private long pauseStartTime = -1;
    //当前缓冲开始时间
    private long bufferStart = -1;
    // 暂停总时长
    private long pausedDuration = 0;
    //总缓冲时长
    private long bufferDuration = 0;
    //当前seek开始时间
    private long seekStart = -1;
    // seek总时长
    private long seekDuration = 0;
    //当前缓冲开始时间,mark
    private long bufferStartMark = -1;
    //总缓存时长，包含所有缓存
    private long bufferTime = 0;
    //总缓存时长，只payload缓存
    private long normalBufferTime = 0;
    //起始pts
    private long firstPts = -1;
    //总缓存次数，包含所有缓存
    private long bufferCount = 0;
    //总缓存次数，只payload缓存
    private long normalBufferCount = 0;
    //起始 图一、图二大概一段时间内下载的平均速度
    private long[] speedAvg = new long[2];
    //起始 图一、图二的当前下载速度
    private long[] speedNow = new long[2];
    //起始 播放器倍速
    private long playbackRate = 1;
    //起播点
    private long startOffset = 0;
    //播放地址是否默认
    private boolean sourceDefault = true;
    //播放地址
    private String sourceUrlText = "";

    //播放是否失败
    private boolean failed = false;
    //是否开始播放
    private boolean started = false;
    //是否暂停
    private boolean paused = false;

    //各阶段时间点，-1表示未记录
    public final class StageIndex {
        public static final int PLAY_START = 0;
        public static final int CORE_PREPARED = 1;
        public static final int FIRST_FRAME = 2;
        public static final int SEEK_END = 3;
    }

    /**
     * Has one slot per StageIndex constant. Both constructors fill it with -1, because the default
     * 0 would read as a recorded time.
     */
    private long[] stageTimes = new long[4];


    private long corePrepareStart = -1;

    private long actionDoneTime = -1;
    private long corePreparedTime = -1;
    private boolean seqNoChecked = true;
    private long bufferTotal = 0;
    private long bufferCheckTime = 0;
    //计算tracker的起始时间
    private long trackerBase = -1;
    //tracker结束时间
    private long trackerEndTime = -1;
    //tracker第4项与第3项的差值
    private long trackerGap = -1;
    //tracker各时间点
    private long[] trackerTimes = null;
    //提取出来的tracker字符串
    private String trackerSummary = null;
    private String appVersion = null;
    //audio的id
    private String audioId = null;
    //播放的资源名称
    private String sourceName = null;
    //port
    private String port = null;
    private String host = null;
    //当前播放音质
    private String quality = null;
    private int id3Type = 0;

    public PlayerApmEntity(KGMusicWrapper musicWrapper) {
        this.musicWrapper = musicWrapper;
        for (int i = 0; i < stageTimes.length; i++) {
            stageTimes[i] = -1;
        }
    }

    public PlayerApmEntity() {
        for (int i = 0; i < stageTimes.length; i++) {
            stageTimes[i] = -1;
        }
    }

    public void reset() {

    }

    public void markStarted() {
        started = true;
    }

    /**
     * This is ignored until markStarted has run. Recording a start also drops any pending pause,
     * so earlier time is never counted as paused.
     */
    public void setStartTime(long startTime) {
        if (started) {
            this.startTime = startTime;
            pauseStartTime = -1;
        }
    }

    /**
     * Keeps the earliest pause point, ignoring repeats until resumePlay or setStartTime resets it
     * to -1. This way repeated pause events do not shorten the measured pause.
     */
    public void setPauseStartTime(long pauseStartTime) {
        if (this.pauseStartTime == -1) {
            this.pauseStartTime = pauseStartTime;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * If no start is recorded yet, the first resume after markStarted becomes the start time.
     * Later resumes add the open pause to pausedDuration: pausing at 5000 and resuming at 7000
     * adds 2000. The pause mark is cleared in every case, so a pause seen before start is
     * discarded.
     */
    public void resumePlay(long currentTime) {
        if (started) {
            if (startTime == -1) {
                startTime = currentTime;
            } else if (pauseStartTime != -1) {
                pausedDuration += (currentTime - pauseStartTime);
            }
        }
        pauseStartTime = -1;
    }

    public void setBufferStart(long bufferStart) {
        this.bufferStart = bufferStart;
    }

    /**
     * Adds the open buffering span to bufferDuration, which getPlayTime subtracts. With no open
     * span it only resets the mark, so a second call adds nothing.
     */
    public void endBuffering(long currentTime) {
        if (bufferStart != -1) {
            bufferDuration += (currentTime - bufferStart);
        }
        bufferStart = -1;
    }

    /**
     * Any explicit URL, even null, marks the source as no longer default.
     */
    public void setSourceUrl(String sourceUrl) {
        sourceDefault = false;
        this.sourceUrlText = sourceUrl;
    }

    public void markFailed() {
        this.failed = true;
    }

    public void setSeekStart(long seekStart) {
        this.seekStart = seekStart;
    }

    /**
     * Each closed span adds to seekDuration, which getPlayTime subtracts. A call with no open seek
     * changes nothing.
     */
    public void endSeeking(long currentTime) {
        if (seekStart != -1) {
            seekDuration += (currentTime - seekStart);
            seekStart = -1;
        }
    }

    /**
     * The first call wins; later calls only log the ignored value.
     */
    public void setActionDoneTime(long actionDoneTime) {
        if (this.actionDoneTime == -1) {
            this.actionDoneTime = actionDoneTime;
            if (KGLog.DEBUG) {
                KGLog.d("KGPlayerApmEntity", "setActionDoneTime time:" + actionDoneTime + " donetime:" + (actionDoneTime - this.getPrepareStartTime()));
            }
        } else {
            if (KGLog.DEBUG) {
                KGLog.d("KGPlayerApmEntity", "setActionDoneTime alread set time:" + this.actionDoneTime + " ignore time: " + actionDoneTime);
            }
        }
    }

    /**
     * Unlike actionDoneTime, each call overwrites both the prepared time and the id3 type.
     */
    public void setCorePrepared(@IntRange(from = 0L) long time, @IntRange(from = 0) int id3Type) {
        corePreparedTime = time;
        this.id3Type = id3Type;
        if (KGLog.DEBUG) {
            KGLog.d("KGPlayerApmEntity", "setCorePreparedTime " + this.getDebugInfo());
        }
    }

    /**
     * Every call moves the mark that endBuffer measures from. The first pts is replaced while it
     * is negative. Speed samples fill two slots in order, and a slot whose avg is 0 counts as
     * empty, so the next call fills it again. Calls after both slots hold non-zero averages are
     * dropped.
     */
    public void recordSpeed(@IntRange(from = Integer.MIN_VALUE) long mark, @IntRange(from = Integer.MIN_VALUE) long pts, @IntRange(from = Integer.MIN_VALUE) long now, @IntRange(from = Integer.MIN_VALUE) long avg) {
        bufferStartMark = mark;
        if (firstPts < 0) {
            firstPts = pts;
        }
        if (speedAvg[0] == 0) {
            speedAvg[0] = avg;
            speedNow[0] = now;
        } else if (speedAvg[1] == 0) {
            speedAvg[1] = avg;
            speedNow[1] = now;
        }
    }

    /**
     * Closes the span opened by recordSpeed. For example, mark 1000 and currentTime 1400 with
     * isPayLoad true add 400 to bufferTime and normalBufferTime and 1 to each count. Non-payload
     * spans only touch the all-buffer totals, and with no open mark nothing is counted.
     */
    public void endBuffer(long currentTime, boolean isPayLoad) {
        if (bufferStartMark != -1) {
            if (isPayLoad) {
                normalBufferCount++;
                normalBufferTime += (currentTime - bufferStartMark);
            }
            bufferTime += (currentTime - bufferStartMark);
            bufferStartMark = -1;
            bufferCount++;
        }
    }

    public void setTrackerBase(@IntRange(from = 0L) long base) {
        this.trackerBase = base;
    }

    /**
     * The first entry is offset from trackerBase, later ones from the first entry, and
     * non-positive entries give 0. Then come end minus last entry, entry 3 minus entry 2, and end
     * minus base. Example: base 100, times {150,170,200,260} and end 300 give
     * [50;20;50;110;40;60;200]. Indexes 2 and 3 are read, so at least four entries are expected. A
     * positive entry 2 also sets SEEK_END. With null or empty times the summary stays "[".
     */
    public void setTrackerEndTime(@IntRange(from = 0L) long time, @IntRange(from = 0L) long[] trackerTimes) {
        this.trackerEndTime = time;
        trackerSummary = "[";
        String tmpTrackerTimes = "s:" + this.trackerBase;
        if (trackerTimes != null && trackerTimes.length > 0) {
            this.trackerTimes = new long[trackerTimes.length];
            for (int i = 0; i < trackerTimes.length; i++) {
                this.trackerTimes[i] = trackerTimes[i];
                if (this.trackerTimes[i] > 0) {
                    if (i == 0) {
                        trackerSummary += (this.trackerTimes[i] - this.trackerBase) + ";";
                    } else {
                        trackerSummary += (this.trackerTimes[i] - this.trackerTimes[0]) + ";";
                    }
                } else {
                    trackerSummary += "0;";
                }
                tmpTrackerTimes += "[" + i + "]:" + this.trackerTimes[i] + "\n";
            }
            trackerGap = this.trackerTimes[3] - this.trackerTimes[2];
            if (this.trackerTimes[2] > 0) {
                setStageTime(StageIndex.SEEK_END, this.trackerTimes[2]);
            }
            tmpTrackerTimes += "e:" + this.trackerEndTime + "\n";
            trackerSummary += (this.trackerEndTime - this.trackerTimes[this.trackerTimes.length - 1]) + ";" + trackerGap + ";" + (trackerEndTime - trackerBase) + "]";
            if (KGLog.DEBUG) {
                KGLog.e("KGPlayerApmEntity", "janedoe tracker ts:" + tmpTrackerTimes + " # " + trackerSummary);
            }
        }
        KGLog.d("KGPlayerApmEntity", "setTrackerEndTime:" + trackerSummary);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Null is ignored here, as in setHost and setQuality, so an earlier value survives a later
     * null.
     */
    public void setPort(String port) {
        if (port != null) {
            this.port = port;
        }
    }

    public void setHost(String host) {
        if (host != null) {
            this.host = host;
        }
    }

    public void setQuality(String quality) {
        if (quality != null) {
            this.quality = quality;
        }
    }


    /**
     * Only the first call takes effect, recording the time and filling the FIRST_FRAME slot if it
     * is still empty.
     */
    public void setPrepareStartTime(long startTime) {
        if (corePrepareStart == -1) {
            corePrepareStart = startTime;
            setStageTime(StageIndex.FIRST_FRAME, startTime);
        }
    }

    public void setStartOffset(@IntRange(from = 0L) long startOffsetInMs) {
        startOffset = startOffsetInMs;
    }

    public void setPlaybackRate(long rate) {
        playbackRate = rate;
    }

    public void setId3Type(@IntRange(from = Long.MIN_VALUE) int type) {
        this.id3Type = type;
    }

    /**
     * Returns elapsed time since start minus pauses, buffering and seeking, with an open pause
     * counted up to now. Example: start 1000, now 10000, 2000 paused plus a pause open since 9000,
     * 500 buffering and 500 seeking give 10000-1000-3000-500-500 = 5000. It returns 0 before a
     * start is recorded.
     */
    public long getPlayTime() {
        long currentTime = SystemClock.elapsedRealtime();
        long paused = pausedDuration;
        if (pauseStartTime != -1) {
            paused += (currentTime - pauseStartTime);
        }
        return startTime == -1 ? 0 : (currentTime - startTime - paused - bufferDuration - seekDuration);
    }

    public long getPrepareStartTime() {
        return corePrepareStart;
    }

    public long getActionDoneTime() {
        return actionDoneTime;
    }

    /**
     * While no positive done time is stored, including the initial -1, this falls back to the
     * current elapsedRealtime.
     */
    public long getActionDoneTimeOrNow() {
        return actionDoneTime <= 0 ? SystemClock.elapsedRealtime() : actionDoneTime;
    }

    public KGMusicWrapper getMusicWrapper() {
        return musicWrapper;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isFailed() {
        return failed;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public String getPlaybackRateText() {
        return String.valueOf(this.playbackRate);
    }

    public long getPlaybackRate() {
        return playbackRate;
    }

    public String getSourceUrl() {
        return sourceUrlText;
    }

    public boolean isSourceDefault() {
        return sourceDefault;
    }

    /**
     * 0：start  1:core prepared 2: first frame 3: seek end
     */
    public long getStageTime(@IntRange(from = 0) int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stageTimes.length) {
            return -1;
        }
        return stageTimes[stageIndex];
    }

    /**
     * Each slot keeps its first value, except SEEK_END, which every call overwrites. Out-of-range
     * indexes are ignored.
     */
    public void setStageTime(@IntRange(from = 0) int stageIndex, @IntRange(from = 0L) long time) {
        if (stageIndex < 0 || stageIndex >= stageTimes.length) {
            return;
        }
        if (stageTimes[stageIndex] == -1 || stageIndex == StageIndex.SEEK_END) {
            stageTimes[stageIndex] = time;
        }
    }

    /**
     * Returns an empty string only when both parts are null; otherwise both are joined with a
     * colon.
     */
    public String getHostAndPort() {
        if (port == null && host == null) {
            return "";
        }
        return host + ":" + port;
    }

    public String getQuality() {
        return quality == null ? "" : quality;
    }

    public String getAudioId() {
        if (audioId != null) {
            return audioId;
        } else {
            return "";
        }
    }

    public long getBufferCount() {
        return bufferCount;
    }

    public long getFirstPts() {
        return firstPts;
    }

    public long getNormalBufferCount() {
        return normalBufferCount;
    }

    public long getBufferTime() {
        return bufferTime;
    }

    /**
     * Joins the buffer counters, first pts and both speed slots into one semicolon-separated
     * string, writing each speed pair as first:second.
     */
    public String getStatsSummary() {
        return "buf_cnt：" + bufferCount + ";buf_time:" + bufferTime + ";pts:" + firstPts
                + ";normal_buf_cnt：" + normalBufferCount + ";normal_buf_time:" + normalBufferTime
                + ";speedavg:" + speedAvg[0] + ":" + speedAvg[1]
                + ";speednow:" + speedNow[0] + ":" + speedNow[1];
    }

    public long getCorePreparedTime() {
        return corePreparedTime;
    }

    public int getId3Type() {
        return id3Type;
    }

    public void setMusicWrapper(KGMusicWrapper musicWrapper) {
        this.musicWrapper = musicWrapper;
    }

    public long getTrackerBase() { return this.trackerBase; }

    public long getTrackerEndTime() {
        return this.trackerEndTime;
    }

    /**
     * Negative gaps and the unset -1 are reported as 0.
     */
    public long getTrackerGap() { return trackerGap > 0 ? trackerGap : 0; }

    public String getTrackerSummary() { return this.trackerSummary != null ? this.trackerSummary : ""; }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppVersion() { return appVersion != null ? appVersion : ""; }

    public String getDebugInfo() {
        return "pTime=" + corePreparedTime + ";id3=" + id3Type + ";seqNoC=" + seqNoChecked;
    }

    //event index
    public final class EventType {
        public static final int BUFFER = 1;
        public static final int SEEK = 3;
        public static final int PAUSE = 4;
        public static final int RESUME = 5;
    }

}
