/*
 * Holds one recently played audio entry as a flat record of public fields, each with a plain
 * getter and setter that read or write it unchanged; the class does no validation, conversion or
 * defaulting of its own. Fields left unset stay at the Java defaults of 0, false or null, so a
 * reader cannot tell an unset number from a stored 0.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the RecentPlayAudio table (columns as its DAO reads and writes them).
 */
public class RecentPlayAudio {
    /**
     * Only a setter exists for category, so code that needs the value reads the public field
     * directly.
     */
    public int category;
    /**
     * Stored as given; the class does not derive it from programId or songId, so nothing here
     * keeps the numeric id and those text ids in step.
     */
    public long id;
    public int total;
    public int specialTag;
    /**
     * duration, lastPlayTime, playPosition and totalPlayTime are longs kept in whatever unit the
     * caller writes; nothing here checks that playPosition stays within duration.
     */
    public long duration;
    public long lastPlayTime;
    public long playPosition;
    public int audioIndex;
    public int feeType;
    /**
     * follow is the only boolean; its getter is isFollow rather than getFollow, the usual bean
     * form for a boolean.
     */
    public boolean follow;
    /**
     * sourceFrom and extSourceFrom are independent ints; neither setter touches the other.
     */
    public int sourceFrom;
    public int extSourceFrom;
    /**
     * uploadStatus and deleteStatus are plain ints with no meaning fixed in this class, and the
     * setters accept any value.
     */
    public int uploadStatus;
    public int deleteStatus;
    /**
     * The three play counters are independent ints: no method increments them or keeps
     * validPlayCount or completePlayCount at or below playCount, so each update must write the new
     * total.
     */
    public int playCount;
    public int validPlayCount;
    public int completePlayCount;
    public long totalPlayTime;
    public int flag;
    /**
     * timeStamp and requestTimeStamp are two separate longs; setting one never changes the other.
     */
    public long timeStamp;
    public long requestTimeStamp;
    /**
     * Every String field defaults to null and the getters return it as stored, so display code
     * must handle a null name or image.
     */
    public String programId;
    public String programName;
    public String singerName;
    public String programImg;
    public String programImgSizable;
    public String tagId;
    public String songId;
    public String songName;
    public String userId;
    /**
     * audioHash is stored as given; the class computes no hash itself.
     */
    public String audioHash;

    public void setCategory(int category) {
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSpecialTag() {
        return specialTag;
    }

    public void setSpecialTag(int specialTag) {
        this.specialTag = specialTag;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public int getExtSourceFrom() {
        return extSourceFrom;
    }

    public void setExtSourceFrom(int extSourceFrom) {
        this.extSourceFrom = extSourceFrom;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getValidPlayCount() {
        return validPlayCount;
    }

    public void setValidPlayCount(int validPlayCount) {
        this.validPlayCount = validPlayCount;
    }

    public int getCompletePlayCount() {
        return completePlayCount;
    }

    public void setCompletePlayCount(int completePlayCount) {
        this.completePlayCount = completePlayCount;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public void setRequestTimeStamp(long requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getProgramImg() {
        return programImg;
    }

    public void setProgramImg(String programImg) {
        this.programImg = programImg;
    }

    public String getProgramImgSizable() {
        return programImgSizable;
    }

    public void setProgramImgSizable(String programImgSizable) {
        this.programImgSizable = programImgSizable;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAudioHash() {
        return audioHash;
    }

    public void setAudioHash(String audioHash) {
        this.audioHash = audioHash;
    }

}
