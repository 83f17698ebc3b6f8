package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One hot search tab (e.g. the hot list or the audiobook list) with its words.
 */
public class LongAudioSearchHot implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("tab_id")
    public int tabId;
    public String name;
    @SerializedName("keywords")
    public List<LongAudioKeyword> keyWordList;
}
