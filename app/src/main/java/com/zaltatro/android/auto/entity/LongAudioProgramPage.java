/*
 * One page of favourite books with its paging numbers; getList and getTotal read the public fields
 * directly.
 */
package com.zaltatro.android.auto.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's favourite books.
 */
public class LongAudioProgramPage {
    public List<LongAudioItem> items = new ArrayList<>();
    public int page;
    public int total;
    public int pageSize;

    public LongAudioProgramPage() {
    }

    /**
     * Stores items as given, so a null list stays null, unlike the empty list that the no-argument
     * constructor leaves.
     */
    public LongAudioProgramPage(List<LongAudioItem> items, int page, int total, int pageSize) {
        this.items = items;
        this.page = page;
        this.total = total;
        this.pageSize = pageSize;
    }

    public List<LongAudioItem> getList() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
