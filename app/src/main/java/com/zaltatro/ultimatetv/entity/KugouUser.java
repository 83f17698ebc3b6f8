/*
 * Carries a user's id and token, which Gson reads from the JSON keys "userid" and "token". The
 * setters let code fill or replace both by hand.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

public class KugouUser {
    @SerializedName("userid")
    public String kugouUserId;
    @SerializedName("token")
    public String kugouToken;

    public String getKugouUserId() {
        return kugouUserId;
    }

    public void setKugouUserId(String kugouUserId) {
        this.kugouUserId = kugouUserId;
    }

    public String getKugouToken() {
        return kugouToken;
    }

    public void setKugouToken(String kugouToken) {
        this.kugouToken = kugouToken;
    }
}
