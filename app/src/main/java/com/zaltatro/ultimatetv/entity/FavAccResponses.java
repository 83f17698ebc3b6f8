package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to adding or removing a favourite accompaniment: the accompaniment it concerns.
 */
public class FavAccResponses {
    @SerializedName("acc_id")
    public String accId;
}
