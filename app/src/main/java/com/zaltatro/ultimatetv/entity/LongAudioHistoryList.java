/*
 * Groups one answer of the cloud play history under a single version number. It holds the played
 * programs from the key histories and the removed ones from delete_histories, each mapped by Gson
 * to a field with a different Java name. Either list stays null when its key is absent, and the
 * getters return the lists as stored.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud long-audio play history: its version, the programs played and those deleted.
 */
public class LongAudioHistoryList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public long version;
    @SerializedName("histories")
    public List<LongAudioHistory> longAudioHistorys;
    @SerializedName("delete_histories")
    public List<LongAudioDeleteHistory> longAudioDeleteHistorys;

    public long getVersion() {
        return version;
    }

    public List<LongAudioHistory> getLongAudioHistorys() {
        return longAudioHistorys;
    }

    public List<LongAudioDeleteHistory> getLongAudioDeleteHistorys() {
        return longAudioDeleteHistorys;
    }
}
