package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The hot search words (search/hot_tab read as plain words).
 */
public class KeywordList {
    public List<LongAudioKeyword> keywords;
}
