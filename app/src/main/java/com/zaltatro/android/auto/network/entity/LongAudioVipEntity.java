package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Audiobook VIP popup of the popup config ("long_audio_vips"), stored per dialogType. */
public class LongAudioVipEntity extends BasePopDialogEntity implements Serializable {

    @SerializedName("dialog_type")
    public int dialogType;
    @SerializedName("desc")
    public String desc;
    @SerializedName("pic2")
    public String pic2;
    @SerializedName("price3")
    public String price3;
}
