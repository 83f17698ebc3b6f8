package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A public work (a sung recording) with its average score.
 */
public class PublicOpus {
    @SerializedName("average_score")
    public float averageScore;

    public float getAverageScore() {
        return averageScore;
    }
}
