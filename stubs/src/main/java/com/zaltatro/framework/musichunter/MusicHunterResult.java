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

    private String errorMessage;
    private boolean serverError;

    /** A failed recognition: the server's (serverError) or the answer's message. */
    public MusicHunterResult(PageInfo pageInfo, String errorMessage, boolean serverError) {
        this(null, pageInfo);
        this.errorMessage = errorMessage;
        this.serverError = serverError;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isServerError() {
        return serverError;
    }
}
