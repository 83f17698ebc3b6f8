package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The photos of a singer as the server answers (singer/image). */
public class SingerPhotoList {
    @SerializedName("singer_id")
    public String singerId;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("singer_img")
    public String singerImg;
    @SerializedName("list")
    public List<SingerPhoto> list;
}
