/*
 * Holds one sung recording, parsed by Gson from snake_case keys, and links its own id to the id of
 * the accompaniment it was sung to. opusName has no getter and is read as a public field.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A karaoke recording (opus) and the accompaniment it was sung to.
 */
public class Opus implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("opus_id")
    public String opusId;
    @SerializedName("accompany_id")
    public String accompanyId;
    @SerializedName("opus_name")
    public String opusName;

    public String getOpusId() {
        return opusId;
    }

    public String getAccompanyId() {
        return accompanyId;
    }
}
