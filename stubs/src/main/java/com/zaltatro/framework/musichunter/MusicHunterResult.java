package com.zaltatro.framework.musichunter;

import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;

/** Stand-in (outside song recognition service): the songs recognised and the request's figures. */
public class MusicHunterResult {

    private final BillsPageResult result;
    private final PageInfo pageInfo;

    public MusicHunterResult(BillsPageResult result, PageInfo pageInfo) {
        this.result = result;
        this.pageInfo = pageInfo;
    }

    public BillsPageResult getResult() {
        return result;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
