package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The hot search tabs with their words (search/hot_tab read as tabs).
 */
public class SearchHotTabList {
    public List<LongAudioSearchHot> list;
}
