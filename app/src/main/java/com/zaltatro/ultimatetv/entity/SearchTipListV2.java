package com.zaltatro.ultimatetv.entity;

import java.util.ArrayList;
import java.util.List;

public class SearchTipListV2 {

    /** Suggestions for the typed keyword, best first. */
    public List<SearchTip> list;

    public List<SearchTip> getTips() {
        return list == null ? new ArrayList<>() : list;
    }

    /** One suggestion: its text and an optional tag ("热搜", "飙升") that picks an icon. */
    public static class SearchTip {
        public String value;
        public String tag;

        public String getValue() {
            return value;
        }

        public String getTag() {
            return tag;
        }
    }
}
