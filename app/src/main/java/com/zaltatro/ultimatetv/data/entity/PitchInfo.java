/*
 * Carries one stored pitch record for a song: the PitchContent constructor copies md5, offset,
 * type and pitch from a server answer and stamps updateTime with the current time in milliseconds,
 * leaving accId null until setAccId is called, while the no-argument constructor leaves every
 * field at its default.
 */
package com.zaltatro.ultimatetv.data.entity;

import com.zaltatro.ultimatetv.entity.PitchContent;

/**
 * Row of the PitchInfo table (columns as its DAO reads and writes them).
 */
public class PitchInfo {
    public String accId;
    public String md5;
    public int offset;
    public int type;
    public String pitch;
    public long updateTime;

    public PitchInfo() {
    }

    /** The pitch line of the server answer, saved now. */
    public PitchInfo(PitchContent c) {
        md5 = c.md5;
        offset = c.offset;
        type = c.type;
        pitch = c.pitch;
        // Stamped at construction rather than taken from the answer, so the value says when this
        // copy was made; a row built through the empty constructor keeps 0 here.
        updateTime = System.currentTimeMillis();
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPitch() {
        return pitch;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
