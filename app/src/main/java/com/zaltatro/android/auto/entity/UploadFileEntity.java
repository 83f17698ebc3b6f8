/*
 * Immutable value object: the constructor sets every field once and there are no setters, so an
 * instance describes one finished recording for its whole life and can be passed between steps of
 * publishing without being changed on the way.
 */
package com.zaltatro.android.auto.entity;

/**
 * A finished KTV recording to publish as a work: the song, its lyric and offset, the scores and
 * level reached, the saved file, the work type and the accompaniment volume it was sung at.
 */
public class UploadFileEntity {
    private final String songName;
    private final String accId;
    private final String krcId;
    private final int offset;
    /** ms */
    private final int duration;
    private final int totalScore;
    private final int averageScore;
    private final String scoreLevel;
    private final String filePath;
    private final int workType;
    private final int accVolume;

    /**
     * Arguments follow the field order exactly. Several neighbours share a type (offset and
     * duration, totalScore and averageScore, workType and accVolume), so swapping two of them
     * still compiles and only shows up as wrong values later.
     */
    public UploadFileEntity(String songName, String accId, String krcId, int offset, int duration, int totalScore,
                            int averageScore, String scoreLevel, String filePath, int workType, int accVolume) {
        this.songName = songName;
        this.accId = accId;
        this.krcId = krcId;
        this.offset = offset;
        this.duration = duration;
        this.totalScore = totalScore;
        this.averageScore = averageScore;
        this.scoreLevel = scoreLevel;
        this.filePath = filePath;
        this.workType = workType;
        this.accVolume = accVolume;
    }

    public String getSongName() {
        return songName;
    }

    public String getAccId() {
        return accId;
    }

    public String getKrcId() {
        return krcId;
    }

    public int getOffset() {
        return offset;
    }

    public int getDuration() {
        return duration;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getWorkType() {
        return workType;
    }

    public int getAccVolume() {
        return accVolume;
    }
}
