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

    private int errorCode;
    private boolean networkError;

    /** A failed recognition: its error code, and whether the network (not the server) failed. */
    public HunterResult(int errorCode, boolean networkError) {
        this(null);
        this.errorCode = errorCode;
        this.networkError = networkError;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isNetworkError() {
        return networkError;
    }
}
