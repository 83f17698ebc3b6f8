/*
 * Holds an accompaniment's lyric, built either empty or from a LyricContent answer, as plain
 * public fields.
 */
package com.zaltatro.ultimatetv.data.entity;

import com.zaltatro.ultimatetv.entity.LyricContent;

/**
 * The lyric of an accompaniment: its id, format and text, the local file it was written to and
 * the time adjustment (ms).
 */
public class LyricInfo {
    public String accId;
    public String krcId;
    public String fmt;
    public String content;
    public String lyricFilePath;
    public int adjust;

    public LyricInfo() {
    }

    /**
     * Copies the id, format, text and offset, while accId and lyricFilePath stay null until set.
     * The id goes through String.valueOf, so a numeric 123 becomes "123"; a null c throws
     * NullPointerException.
     */
    public LyricInfo(LyricContent c) {
        krcId = String.valueOf(c.getKrcId());
        fmt = c.getFormat();
        content = c.getLyric();
        adjust = c.getOffset();
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getKrcId() {
        return krcId;
    }

    public void setKrcId(String krcId) {
        this.krcId = krcId;
    }

    /**
     * fmt has a setter but no getter, so it is read from the field directly.
     */
    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLyricFilePath() {
        return lyricFilePath;
    }

    public void setLyricFilePath(String lyricFilePath) {
        this.lyricFilePath = lyricFilePath;
    }

    public int getAdjust() {
        return adjust;
    }
}
