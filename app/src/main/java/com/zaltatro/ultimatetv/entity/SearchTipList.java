package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * Suggestions for a typed keyword, best first (the older search/tips form).
 */
public class SearchTipList {
    public List<SearchTipListV2.SearchTip> list;
}
