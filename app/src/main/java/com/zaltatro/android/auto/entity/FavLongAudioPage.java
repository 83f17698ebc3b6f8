package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.LongAudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's favourite long-audio programs with their details.
 */
public class FavLongAudioPage {
    public List<LongAudioInfo> list = new ArrayList<>();
    public int page;
    public int total;
    public int pageSize;

    public List<LongAudioInfo> getList() {
        return list;
    }

    public void setList(List<LongAudioInfo> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }
}
