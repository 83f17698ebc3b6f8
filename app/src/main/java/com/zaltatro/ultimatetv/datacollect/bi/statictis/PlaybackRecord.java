/*
 * A plain holder of play-report values in which each getter returns its field unchanged. The one
 * exception is isActivePlay, which derives a flag from activeFlag. Several accessors do not share
 * their field's name, so a search by field name misses them. Fields never set read as the Java
 * defaults (false, 0, null), except errorCode, function and djType, which start with the values
 * noted in the class comment.
 */
package com.zaltatro.ultimatetv.datacollect.bi.statictis;

/**
 * One playback report record (BI "playback" task): filled by PlaybackBiTask.prepareRecord, read when the
 * task reports. errorCode -1 = no error; djType -1 = not a DJ mix.
 */
public class PlaybackRecord {
    /**
     * Flags such as video and ktv are independent; nothing here keeps them mutually exclusive.
     */
    private boolean video;
    private boolean ktv;
    private String scidAlbumId;
    private int errorCode = -1;
    private boolean tryPlayable;
    private boolean stopped;
    private int trialModeType;
    private String speedInfo;
    private String songName;
    private long startPosition;
    private int bitrate;
    private long fileSize;
    /**
     * Starts as REPEAT_ALL; setFunction(null) stores null, which getPlayType then returns.
     */
    private PlaybackFunction function = PlaybackFunction.REPEAT_ALL;
    private String playFrom;
    private String fromSource;
    private boolean hashLocked;
    private String presetHash;
    private String playHash;
    private String playMark;
    private int triggerReason;
    /**
     * Start time as a number; startTimeFormat holds a separate string, and neither is derived from
     * the other.
     */
    private long startTime;
    private long sourceSize;
    private int quality;
    private long loopTime;
    private long bufferDurationMin;
    private int sourceType;
    private String songHash;
    private boolean cancel;
    private String fileHash;
    private boolean lost;
    private String usageTag;
    private int result;
    private int engineSource;
    private int playlistPos;
    private String displayName;
    private boolean background;
    private int retryCount;
    private String startTimeFormat;
    private int audioDeviceFlag;
    private boolean externalDevice;
    private String audioDeviceName;
    private boolean reportFlag;
    private String sn;
    private long playedDuration;
    private int isc;
    private int pbt;
    private int pbr;
    private String contentExp;
    private String contentId;
    private int sct;
    /**
     * svar4 and defaultSvar4 are separate fields; getSvar4 does not fall back to the default when
     * svar4 is null.
     */
    private String svar4;
    private String defaultSvar4;
    private boolean complete;
    private boolean qualitySwitched;
    private boolean autoPlay;
    private String sap;
    /**
     * svar1 and ivar5 each come as a text field and a number field kept side by side, with no
     * conversion between them.
     */
    private String svar1Text;
    private long svar1Value;
    private long ivar2;
    private int ivar6;
    private int ivar12;
    private int ivar8;
    private int reason;
    private int activeFlag;
    private boolean switchOn;
    private long var1;
    private long var2;
    private String cus;
    private int djType = -1;
    private String ivar3;
    private int ivar5Value;
    private String ivar5Text;
    private String ivar9;
    private String effectMode;
    private String keyword;
    private String ect;
    private String suft;
    private String tagId;
    private int radioId;

    public boolean isVideo() {
        return video;
    }

    public boolean isKtv() {
        return ktv;
    }

    public String getScidAlbumId() {
        return scidAlbumId;
    }

    /**
     * Reads -1 until the record receives an error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public boolean isTryPlayable() {
        return tryPlayable;
    }

    public void setTryPlayable(boolean tryPlayable) {
        this.tryPlayable = tryPlayable;
    }

    /**
     * stopped, cancel and lost are separate flags, each set on its own, so a record can carry any
     * mix of them.
     */
    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public int getTrialModeType() {
        return trialModeType;
    }

    public void setTrialModeType(int trialModeType) {
        this.trialModeType = trialModeType;
    }

    public String getSpeedInfo() {
        return speedInfo;
    }

    public void setSpeedInfo(String speedInfo) {
        this.speedInfo = speedInfo;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Reads the bitrate field written by setBitrate; the getter and setter names differ.
     */
    public int getSongBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns the repeat mode written by setFunction, a PlaybackFunction rather than a
     * PlayStatistics.PlayType.
     */
    public PlaybackFunction getPlayType() {
        return function;
    }

    public void setFunction(PlaybackFunction function) {
        this.function = function;
    }

    /**
     * True for any non-zero flag: 1 or -1 give true and 0 gives false; getActiveFlag returns the
     * raw number.
     */
    public boolean isActivePlay() {
        return activeFlag != 0;
    }

    public String getPlayFrom() {
        return playFrom;
    }

    public void setPlayFrom(String playFrom) {
        this.playFrom = playFrom;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * The preset, play, song and file hashes are four separate strings, and none is filled from
     * another.
     */
    public boolean isHashLocked() {
        return hashLocked;
    }

    public String getPresetHash() {
        return presetHash;
    }

    public String getPlayHash() {
        return playHash;
    }

    public void setPlayHash(String playHash) {
        this.playHash = playHash;
    }

    public String getPlayMark() {
        return playMark;
    }

    public void setPlayMark(String playMark) {
        this.playMark = playMark;
    }

    public int getTriggerReason() {
        return triggerReason;
    }

    public void setTriggerReason(int triggerReason) {
        this.triggerReason = triggerReason;
    }

    /**
     * Reads the startTime field written by setStartTime.
     */
    public long getStartPlayTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Reads sourceSize, written by setSourceSize, not fileSize.
     */
    public long getPlaySize() {
        return sourceSize;
    }

    public void setSourceSize(long sourceSize) {
        this.sourceSize = sourceSize;
    }

    /**
     * Reads the value written by setQuality.
     */
    public int getQualityIndex() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public long getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(long loopTime) {
        this.loopTime = loopTime;
    }

    public long getBufferDurationMin() {
        return bufferDurationMin;
    }

    public void setBufferDurationMin(long bufferDurationMin) {
        this.bufferDurationMin = bufferDurationMin;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSongHash() {
        return songHash;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public boolean isLost() {
        return lost;
    }

    public void setLost(boolean lost) {
        this.lost = lost;
    }

    public String getUsageTag() {
        return usageTag;
    }

    public void setUsageTag(String usageTag) {
        this.usageTag = usageTag;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getEngineSource() {
        return engineSource;
    }

    public void setEngineSource(int engineSource) {
        this.engineSource = engineSource;
    }

    public int getPlaylistPos() {
        return playlistPos;
    }

    public void setPlaylistPos(int playlistPos) {
        this.playlistPos = playlistPos;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getStartTimeFormat() {
        return startTimeFormat;
    }

    public void setStartTimeFormat(String startTimeFormat) {
        this.startTimeFormat = startTimeFormat;
    }

    /**
     * The numeric device flag, the externalDevice boolean and the device name are kept apart; none
     * is computed from the others.
     */
    public int getAudioDeviceFlag() {
        return audioDeviceFlag;
    }

    public boolean isExternalDevice() {
        return externalDevice;
    }

    public String getAudioDeviceName() {
        return audioDeviceName;
    }

    /**
     * Returns a boolean despite the get prefix.
     */
    public boolean getReportFlag() {
        return reportFlag;
    }

    public String getSn() {
        return sn;
    }

    /**
     * playedDuration, loopTime and bufferDurationMin are separate longs, and none is computed from
     * the others.
     */
    public long getPlayedDuration() {
        return playedDuration;
    }

    public int getIsc() {
        return isc;
    }

    public int getPbt() {
        return pbt;
    }

    public int getPbr() {
        return pbr;
    }

    public String getContentExp() {
        return contentExp;
    }

    public String getContentId() {
        return contentId;
    }

    public int getSct() {
        return sct;
    }

    public String getSvar4() {
        return svar4;
    }

    public String getDefaultSvar4() {
        return defaultSvar4;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isQualitySwitched() {
        return qualitySwitched;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getSap() {
        return sap;
    }

    public String getSvar1Text() {
        return svar1Text;
    }

    /**
     * Numeric half of the svar1 pair; getSvar1Text returns the text half unchanged.
     */
    public long getSvar1Value() {
        return svar1Value;
    }

    public long getIvar2() {
        return ivar2;
    }

    public int getIvar6() {
        return ivar6;
    }

    public int getIvar12() {
        return ivar12;
    }

    public int getIvar8() {
        return ivar8;
    }

    public int getReason() {
        return reason;
    }

    public int getActiveFlag() {
        return activeFlag;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public long getVar1() {
        return var1;
    }

    public long getVar2() {
        return var2;
    }

    public String getCus() {
        return cus;
    }

    /**
     * Reads -1 until a DJ type is stored in the record.
     */
    public int getDjType() {
        return djType;
    }

    public String getIvar3() {
        return ivar3;
    }

    /**
     * Numeric half of the ivar5 pair; getIvar5Text below returns the text half, and the two need
     * not agree.
     */
    public int getIvar5Value() {
        return ivar5Value;
    }

    public String getIvar5Text() {
        return ivar5Text;
    }

    public String getIvar9() {
        return ivar9;
    }

    public String getEffectMode() {
        return effectMode;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getEct() {
        return ect;
    }

    public String getSuft() {
        return suft;
    }

    public String getTagId() {
        return tagId;
    }

    /**
     * Plain int with no marker value, so an unset radio id reads as 0.
     */
    public int getRadioId() {
        return radioId;
    }
}
