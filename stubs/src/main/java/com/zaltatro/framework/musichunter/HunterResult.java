package com.zaltatro.framework.musichunter;

import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;

/** Stand-in (outside song recognition service): the songs recognised. */
public class HunterResult {

    private final BillsPageResult result;

    public HunterResult(BillsPageResult result) {
        this.result = result;
    }

    public BillsPageResult getResult() {
        return result;
    }
}
