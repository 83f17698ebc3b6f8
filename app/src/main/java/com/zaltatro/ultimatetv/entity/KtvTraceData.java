/*
 * Mutable holder for the trace of one accompaniment/MV play or record run. It keeps the mode and
 * record type, the current accompaniment and MV objects, and the playable code, duration, position
 * and state. It also keeps per-step load and prepare timings, buffering counts, file sizes and
 * formats, and error and decoder codes. Callers fill it through the public fields or the matching
 * setters, and read it through the getters or toString. reset() returns every instance field to
 * its starting default so one instance can be reused; the only difference from the initializers is
 * that the two format strings become empty instead of null.
 */
package com.zaltatro.ultimatetv.entity;

import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;

public class KtvTraceData {
    /** == recordMode */
    /** 播放 */
    public static final int RECORD_MODE_PLAY = 0;
    /** K歌录音 */
    public static final int RECORD_MODE_RECORD = 1;
    /** 外部录音 */
    public static final int RECORD_MODE_OUTER_RECORD = 2;


    /** == recordType */
    public static final int RECORD_TYPE_OPENSL = 0; // OPENSL
    public static final int RECORD_TYPE_AUDIORECORD = 1; // AudioRecord
    public static final int RECORD_TYPE_TIANLAI = 2; // 天籁之声
    public static final int RECORD_TYPE_LOOSTONE = 3; // 露石
    public static final int RECORD_TYPE_BAIJIN = 4; // 百金


    /**
     * -1 matches none of RECORD_MODE_PLAY (0), RECORD_MODE_RECORD (1) or RECORD_MODE_OUTER_RECORD
     * (2), so it marks a mode not yet set; the setter does no range check, so any int is kept as
     * given.
     */
    public int recordMode = -1;//见RECORD_MODE_*常量
    /**
     * Likewise -1 lies outside the 0..4 range of the RECORD_TYPE_* constants and marks an unset
     * type.
     */
    public int recordType = -1;//见RECORD_TYPE_*常量
    /**
     * Private media references, reachable only through the getter and setter; both start null and
     * reset() nulls them again, so readers must handle null.
     */
    private AccompanimentInfo accompanimentInfo;
    private MvInfo mvInfo;

    /**
     * -1 until a code is set, and reset() restores -1 rather than 0, so a real code of 0 stays
     * distinct from unset.
     */
    public int playableCode = -1;
    public int duration;
    public int position;//进度
    public int playState = 0;//播放状态
    /**
     * Also -1 when unset, unlike the timing fields below, which start and reset to 0.
     */
    public int mvQuality = -1;//原唱MV清晰度
    /**
     * Private flag with boolean-style accessors isHQAcc()/setHQAcc(); false by default and after
     * reset(), as is isLoadError below.
     */
    private boolean isHQAcc = false;//伴奏是否用高品

    private boolean isLoadError = false;

    /**
     * The load, download, prepare, render and buffering figures from here to mvBufferingCount are
     * plain ints whose unit this class does not fix; each starts at 0 and reset() returns it to 0,
     * so 0 cannot be told apart from a step that took no time.
     */
    public int loadAccTime;//伴奏加载耗时
    public int loadMvTime;//原唱MV加载耗时
    public int loadPitchTime;//标准音加载耗时
    public int loadLyricTime;//歌词加载耗时
    public int loadSingerPhotoTime;
    public int loadLyricSegmentTime;
    public int downloadAccTime; // 伴奏下载耗时
    public int loadDataSourceTime; //伴奏下载+解析耗时

    public int prepareTime; //伴奏准备耗时

    public int mvPrepareTime; //MV准备耗时
    public int renderTime; //渲染耗时
    public int actualPlayTime; //音频真正出声的耗时
    /**
     * Buffering time and buffering count are independent fields; nothing here updates one when the
     * other changes, so callers keep them in step.
     */
    public int mvBufferingTime; //原唱MV Play过程中卡顿的buffering耗时
    public int mvBufferingCount; //原唱MV Play过程中卡顿的buffering次数
    /**
     * Sizes are int, so nothing above 2,147,483,647 in the caller's unit can be stored.
     */
    public int fileSize;//伴奏文件大小
    /**
     * format and mvFormat start as null but reset() sets them to an empty string, so readers see
     * null before the first reset and an empty string after it.
     */
    public String format;//伴奏格式
    public int mvFileSize;//mv大小
    public String mvFormat;//mv格式

    /**
     * Both error codes are stored exactly as given, default 0, and go back to 0 on reset().
     */
    public int errorCodeWhat;
    public int errorCodeExtra;
    /**
     * decodeType, extractorType and mvSyncCount use -1 as their unset value, both initially and
     * after reset().
     */
    public int decodeType = -1;
    public int extractorType = -1;
    public int mvSyncCount = -1;
    /**
     * Kept as long, unlike the int timing fields; starts at 0 and reset() returns it to 0.
     */
    public long playStartTime;

    /**
     * The fields are independent, so the order of these assignments has no effect. Nothing here
     * synchronizes access, so callers sharing an instance across threads must order reset()
     * against the setters themselves.
     */
    public void reset() {
        recordMode = -1;
        recordType = -1;
        accompanimentInfo = null;
        mvInfo = null;
        playableCode = -1;
        duration = 0;
        position = 0;
        isLoadError = false;
        playState = 0;
        isHQAcc = false;
        mvQuality = -1;
        loadAccTime = 0;
        loadMvTime = 0;
        loadPitchTime = 0;
        loadLyricTime = 0;
        loadSingerPhotoTime = 0;
        loadLyricSegmentTime = 0;
        downloadAccTime = 0;
        loadDataSourceTime = 0;
        prepareTime = 0;
        mvPrepareTime = 0;
        renderTime = 0;
        actualPlayTime = 0;
        mvBufferingTime = 0;
        mvBufferingCount = 0;
        fileSize = 0;
        // The initializer leaves format null, but this assigns an empty string; mvFormat below
        // does the same.
        format = "";
        mvFileSize = 0;
        mvFormat = "";
        errorCodeWhat = 0;
        errorCodeExtra = 0;
        decodeType = -1;
        extractorType = -1;
        mvSyncCount = -1;
        playStartTime = 0;
    }

    /**
     * Returns the stored reference itself, so changes the caller makes to the returned object also
     * appear in this trace.
     */
    public AccompanimentInfo getAccompanimentInfo() {
        return accompanimentInfo;
    }

    public int getActualPlayTime() {
        return actualPlayTime;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public int getDownloadAccTime() {
        return downloadAccTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getErrorCodeExtra() {
        return errorCodeExtra;
    }

    public int getErrorCodeWhat() {
        return errorCodeWhat;
    }

    public int getExtractorType() {
        return extractorType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFormat() {
        return format;
    }

    public int getLoadAccTime() {
        return loadAccTime;
    }

    public int getLoadDataSourceTime() {
        return loadDataSourceTime;
    }

    public int getLoadLyricSegmentTime() {
        return loadLyricSegmentTime;
    }

    public int getLoadLyricTime() {
        return loadLyricTime;
    }

    public int getLoadMvTime() {
        return loadMvTime;
    }

    public int getLoadPitchTime() {
        return loadPitchTime;
    }

    public int getLoadSingerPhotoTime() {
        return loadSingerPhotoTime;
    }

    public int getMvBufferingCount() {
        return mvBufferingCount;
    }

    public int getMvBufferingTime() {
        return mvBufferingTime;
    }

    public int getMvFileSize() {
        return mvFileSize;
    }

    public String getMvFormat() {
        return mvFormat;
    }

    public MvInfo getMvInfo() {
        return mvInfo;
    }

    public int getMvPrepareTime() {
        return mvPrepareTime;
    }

    public int getMvQuality() {
        return mvQuality;
    }

    public int getMvSyncCount() {
        return mvSyncCount;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    public int getPosition() {
        return position;
    }

    public int getPrepareTime() {
        return prepareTime;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getRenderTime() {
        return renderTime;
    }

    public boolean isHQAcc() {
        return isHQAcc;
    }

    public boolean isLoadError() {
        return isLoadError;
    }

    /**
     * Stores the reference with no copy or null check; passing null clears it the same way reset()
     * does.
     */
    public void setAccompanimentInfo(AccompanimentInfo accompanimentInfo) {
        this.accompanimentInfo = accompanimentInfo;
    }

    public void setActualPlayTime(int actualPlayTime) {
        this.actualPlayTime = actualPlayTime;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public void setDownloadAccTime(int downloadAccTime) {
        this.downloadAccTime = downloadAccTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setErrorCodeExtra(int errorCodeExtra) {
        this.errorCodeExtra = errorCodeExtra;
    }

    public void setErrorCodeWhat(int errorCodeWhat) {
        this.errorCodeWhat = errorCodeWhat;
    }

    public void setExtractorType(int extractorType) {
        this.extractorType = extractorType;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHQAcc(boolean HQAcc) {
        isHQAcc = HQAcc;
    }

    public void setLoadAccTime(int loadAccTime) {
        this.loadAccTime = loadAccTime;
    }

    public void setLoadDataSourceTime(int loadDataSourceTime) {
        this.loadDataSourceTime = loadDataSourceTime;
    }

    public void setLoadError(boolean loadError) {
        isLoadError = loadError;
    }

    public void setLoadLyricSegmentTime(int loadLyricSegmentTime) {
        this.loadLyricSegmentTime = loadLyricSegmentTime;
    }

    public void setLoadLyricTime(int loadLyricTime) {
        this.loadLyricTime = loadLyricTime;
    }

    public void setLoadMvTime(int loadMvTime) {
        this.loadMvTime = loadMvTime;
    }

    public void setLoadPitchTime(int loadPitchTime) {
        this.loadPitchTime = loadPitchTime;
    }

    public void setLoadSingerPhotoTime(int loadSingerPhotoTime) {
        this.loadSingerPhotoTime = loadSingerPhotoTime;
    }

    public void setMvBufferingCount(int mvBufferingCount) {
        this.mvBufferingCount = mvBufferingCount;
    }

    public void setMvBufferingTime(int mvBufferingTime) {
        this.mvBufferingTime = mvBufferingTime;
    }

    public void setMvFileSize(int mvFileSize) {
        this.mvFileSize = mvFileSize;
    }

    public void setMvFormat(String mvFormat) {
        this.mvFormat = mvFormat;
    }

    public void setMvInfo(MvInfo mvInfo) {
        this.mvInfo = mvInfo;
    }

    public void setMvPrepareTime(int mvPrepareTime) {
        this.mvPrepareTime = mvPrepareTime;
    }

    public void setMvQuality(int mvQuality) {
        this.mvQuality = mvQuality;
    }

    public void setMvSyncCount(int mvSyncCount) {
        this.mvSyncCount = mvSyncCount;
    }

    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setPlayableCode(int playableCode) {
        this.playableCode = playableCode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrepareTime(int prepareTime) {
        this.prepareTime = prepareTime;
    }

    /**
     * No validation: values outside the RECORD_MODE_* constants are stored unchanged.
     */
    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setRenderTime(int renderTime) {
        this.renderTime = renderTime;
    }

    @Override
    public String toString() {
        // Builds one string from every field. The line breaks after accompanimentInfo and mvInfo
        // split the output into three lines, and those two objects print through their own
        // toString, or as null when unset. The two format strings are wrapped in single quotes, so
        // an empty format prints as ''.
        return "KtvTraceData{" +
                "recordMode=" + recordMode +
                ", recordType=" + recordType +
                ", accompanimentInfo=" + accompanimentInfo + "\n" +
                ", mvInfo=" + mvInfo + "\n" +
                ", duration=" + duration +
                ", position=" + position +
                ", playState=" + playState +
                ", playableCode=" + playableCode +
                ", mvQuality=" + mvQuality +
                ", isHQAcc=" + isHQAcc +
                ", isLoadError=" + isLoadError +
                ", loadAccTime=" + loadAccTime +
                ", loadMvTime=" + loadMvTime +
                ", loadPitchTime=" + loadPitchTime +
                ", loadLyricTime=" + loadLyricTime +
                ", loadSingerPhotoTime=" + loadSingerPhotoTime +
                ", loadLyricSegmentTime=" + loadLyricSegmentTime +
                ", downloadAccTime=" + downloadAccTime +
                ", loadDataSourceTime=" + loadDataSourceTime +
                ", prepareTime=" + prepareTime +
                ", mvPrepareTime=" + mvPrepareTime +
                ", renderTime=" + renderTime +
                ", actualPlayTime=" + actualPlayTime +
                ", mvBufferingTime=" + mvBufferingTime +
                ", mvBufferingCount=" + mvBufferingCount +
                ", fileSize=" + fileSize +
                ", format='" + format + '\'' +
                ", mvFileSize=" + mvFileSize +
                ", mvFormat='" + mvFormat + '\'' +
                ", errorCodeWhat=" + errorCodeWhat +
                ", errorCodeExtra=" + errorCodeExtra +
                ", decodeType=" + decodeType +
                ", extractorType=" + extractorType +
                ", mvSyncCount=" + mvSyncCount +
                ", playStartTime=" + playStartTime +
                '}';
    }
}
