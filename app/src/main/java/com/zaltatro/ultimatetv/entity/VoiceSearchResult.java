package com.zaltatro.ultimatetv.entity;

import java.util.List;

/** Songs found by a voice search (Gson bean). */
public class VoiceSearchResult {

    public List<Song> list;

    public List<Song> getList() {
        return list;
    }
}
