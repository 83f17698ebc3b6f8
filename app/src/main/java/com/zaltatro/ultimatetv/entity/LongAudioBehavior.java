/*
 * Gson-mapped record of one user action on a long-audio element, with a short JSON key for each
 * field. The full constructor sets every field. The two factories build the favorite and play
 * variants, filling each field that does not apply to that variant with -1.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

public class LongAudioBehavior {

    /** 元素ID，与A字段的取值对应的用户行为元素ID */
    @SerializedName("ID")
    public String id;

    /** 行为类型 */
    @SerializedName("A")
    public int actType;

    /** 播放次数 */
    @SerializedName("PP")
    public int playCount;

    /** 有效播放次数 */
    @SerializedName("SP")
    public int validPlayCount;

    /** 标记 */
    @SerializedName("F")
    public int flag;

    /** 收藏次数 */
    @SerializedName("C")
    public int favCount;

    /**  星期数*/
    @SerializedName("T")
    public int timeStampWeek;

    /** 完整播放数 */
    @SerializedName("AP")
    public int completePlayCount;

    /** 总播放时长 */
    @SerializedName("PT")
    public long totalPlayTime;

    /** 时间戳 */
    @SerializedName("TT")
    public long timeStamp;


    /**
     * Copies the arguments straight into the public fields in order; most parameters are int, so
     * swapping two of them still compiles.
     */
    public LongAudioBehavior(String id, int actType, int playCount, int validPlayCount, int flag, int favCount, int timeStampWeek, int completePlayCount, long totalPlayTime, long timeStamp) {
        this.id = id;
        this.actType = actType;
        this.playCount = playCount;
        this.validPlayCount = validPlayCount;
        this.flag = flag;
        this.favCount = favCount;
        this.timeStampWeek = timeStampWeek;
        this.completePlayCount = completePlayCount;
        this.totalPlayTime = totalPlayTime;
        this.timeStamp = timeStamp;
    }

    /**
     * Only favCount carries a count; playCount, validPlayCount, flag, completePlayCount and
     * totalPlayTime become -1. actType is passed through rather than fixed, so the caller supplies
     * the matching type value.
     */
    public static LongAudioBehavior forActTypeFav(String id, int actType, int favCount, int timeStampWeek, long timeStamp) {
        return new LongAudioBehavior(id, actType, -1, -1, -1, favCount, timeStampWeek, -1, -1, timeStamp);
    }

    /**
     * The mirror case: favCount becomes -1 and the play-related values are kept as given.
     */
    public static LongAudioBehavior forActTypePlay(String id, int actType, int playCount, int validPlayCount, int flag, int timeStampWeek, int completePlayCount, long totalPlayTime, long timeStamp) {
        return new LongAudioBehavior(id, actType, playCount, validPlayCount, flag, -1, timeStampWeek, completePlayCount, totalPlayTime, timeStamp);
    }
}
