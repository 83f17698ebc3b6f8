/*
 * Gson maps each annotated JSON key onto the URL, file size, bit rate, duration, playable code and
 * free-token fields of one play answer.
 */
package com.zaltatro.ultimatetv.entity;

/**
 * The play URL answer of an accompaniment: trial plays left and its status (1 = no trial left).
 */
public class AccUrl {
    @com.google.gson.annotations.SerializedName("url")
    public String url;
    @com.google.gson.annotations.SerializedName("file_size")
    public int fileSize;
    @com.google.gson.annotations.SerializedName("bit_rate")
    public int bitRate;
    @com.google.gson.annotations.SerializedName("duration")
    public int duration;
    @com.google.gson.annotations.SerializedName("playable_code")
    public int playableCode;
    @com.google.gson.annotations.SerializedName("free_token")
    public String freeToken;
    @com.google.gson.annotations.SerializedName("free_token_expire")
    public String freeTokenExpire;
    /**
     * left and status carry no annotation, so Gson fills them only from keys named exactly left
     * and status; setStatus lets callers overwrite status afterwards.
     */
    public int left;
    public int status;

    public int getLeft() {
        return left;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
