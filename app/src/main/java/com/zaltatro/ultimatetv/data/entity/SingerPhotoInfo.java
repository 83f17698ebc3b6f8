/*
 * Holds a singer's photo list as stored data: the SingerPhotoList constructor copies the singer
 * id, name, image and photo list from a server answer and stamps updateTime with the current time,
 * leaving accId null until set.
 */
package com.zaltatro.ultimatetv.data.entity;

import com.zaltatro.ultimatetv.entity.SingerPhoto;

import java.util.List;

/**
 * Row of the SingerPhotoInfo table (columns as its DAO reads and writes them).
 */
public class SingerPhotoInfo {
    public String singerId;
    public String singerName;
    public String singerImg;
    public long updateTime;
    public String accId;
    public List<SingerPhoto> list;

    public SingerPhotoInfo() {
    }

    /** The row of a server answer, stamped now. */
    public SingerPhotoInfo(com.zaltatro.ultimatetv.entity.SingerPhotoList photos) {
        singerId = photos.singerId;
        singerName = photos.singerName;
        singerImg = photos.singerImg;
        // Assigns the same List object, not a copy, so later changes to the answer's list show
        // here and the reverse.
        list = photos.list;
        // Stamped at construction, so it records when this copy was built; the empty constructor
        // leaves 0.
        updateTime = System.currentTimeMillis();
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerImg() {
        return singerImg;
    }

    public void setSingerImg(String singerImg) {
        this.singerImg = singerImg;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public List<SingerPhoto> getList() {
        return list;
    }

    public void setList(List<SingerPhoto> list) {
        this.list = list;
    }
}
