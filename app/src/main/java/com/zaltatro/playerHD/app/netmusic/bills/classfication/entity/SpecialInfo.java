package com.zaltatro.playerHD.app.netmusic.bills.classfication.entity;

/**
 * A special (a song list made by a user or an editor) as a search returns it.
 */
public class SpecialInfo {

    private int specialId;
    private String specialName;
    private String singerName;
    private String imgUrl;
    private String intro;
    private String publishTime;
    private int suid;
    private int slid;
    private int playCount;

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /** Id of the user who made it. */
    public void setSuid(int suid) {
        this.suid = suid;
    }

    /** Id of the list in that user's lists. */
    public void setSlid(int slid) {
        this.slid = slid;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
