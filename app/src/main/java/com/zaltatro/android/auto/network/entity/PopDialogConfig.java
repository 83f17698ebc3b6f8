/*
 * Maps the popup configuration JSON onto one object, each top-level key holding one kind of popup.
 * Only activity and notice are single objects; every other key is a list, so several entries of
 * one kind can arrive together, and an absent key leaves its field null.
 */
package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PopDialogConfig implements Serializable {
    /**
     * Fixed serialVersionUID, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = -8265713396777787818L;
    /**
     * 活动弹窗
     */
    @SerializedName("activity")
    public ActivityPopDialogEntity activityPopDialogEntity;
    /**
     * 公告弹窗
     */
    @SerializedName("notice")
    public NoticePopDialogEntity noticePopDialogEntity;
    /**
     * 邀请弹窗
     */
    @SerializedName("invites")
    public List<InvitePopDialogEntity> invitePopDialogEntityList;
    /**
     * 长音频邀请弹窗
     */
    @SerializedName("long_audio_invites")
    public List<InvitePopDialogEntity> longAudioInvitesEntityList;
    /**
     * 免费限制提示
     */
    @SerializedName("free_limit")
    public List<ScenePopDialogEntity> freeLimitDialogEntityList;

    /**
     * 电台提示
     */
    @SerializedName("paint_radios")
    public List<ScenePopDialogEntity> scenePopDialogEntityList;
    /**
     * 人群包相关弹窗
     */
    @SerializedName("crowds")
    public List<CrowdsPopDialogEntity> crowdsPopDialogEntityList;
    /*
    * 情书卡片弹窗
    * */
    @SerializedName("letter_lyrics")
    public List<LetterEntity> letterEntityList;


    /**
     * AI报告弹窗
     */
    @SerializedName("ai_reports")
    public List<AIReportsEntity> aiEntityList;


    /**
     *哼唱弹窗
     */
    @SerializedName("hummings")
    public List<HumDialogEntity> humDialogEntityList;

    /**
     *车机会员弹窗配置
     */
    @SerializedName("vips")
    public List<VipsPopDialogEntity> vipsPopDialogEntityList;


    /**
     *长音频会员弹窗配置
     */
    @SerializedName("long_audio_vips")
    public List<LongAudioVipEntity> longAudioVipEntityList;

    //车机免费版提示
    @SerializedName("carfrees")
    public List<CarFreeDialogEntity> carFreesEntityList;

}
