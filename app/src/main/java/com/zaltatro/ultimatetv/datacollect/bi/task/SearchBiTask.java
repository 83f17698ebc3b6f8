/*
 * Fills the parameters for one search event from a NetworkTraceData after the base parameters. It
 * labels the outcome, keyword, time, entry point and a set of optional variables.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ultimatetv.api.trace.NetworkTraceData;

/**
 * Description: 搜索相关流水
 */
public class SearchBiTask extends AbsFunctionTask {
    /**
     * fillParams reads this without a null check, so it must be non-null.
     */
    private final NetworkTraceData searchInfo;

    public SearchBiTask(Context context, NetworkTraceData searchInfo) {
        super(context, StatFunction.SEARCH);
        this.searchInfo = searchInfo;
    }

    @Override
    protected void fillParams() {
        super.fillParams();
        // fs,搜索结果
        params.addString("fs", !searchInfo.isNetworkOk() ? "网络异常" : (searchInfo.hasResult() ? "有搜索结果" : "无搜索结果"));
        // kw,搜索关键词
        params.addString("kw", searchInfo.getKeyword());
        params.addLong("at", searchInfo.getSearchTime());
        params.addString("sct", searchInfo.getSct());
        // Radio is checked before the search page, and every other search is labelled as the MV
        // channel.
        if (searchInfo.isFromRadio()) {
            params.addString("fo", "电台");
        } else if (searchInfo.isFromSearchPage()) {
            params.addString("fo", "搜索页");
        } else {
            params.addString("fo", "MV频道");
        }
        // svar1 and svar2 are always added, even when empty. The fields after them are added only
        // when non-empty.
        params.addString("svar1", searchInfo.getSvar1());
        params.addString("svar2", searchInfo.getSvar2());
        if (!TextUtils.isEmpty(searchInfo.getSvar4())) {
            params.addString("svar4", searchInfo.getSvar4());
        }
        if (!TextUtils.isEmpty(searchInfo.getSvar3())) {
            params.addString("svar3", searchInfo.getSvar3());
        }
        if (!TextUtils.isEmpty(searchInfo.getIvar3())) {
            params.addString("ivar3", searchInfo.getIvar3());
        }
        if (!TextUtils.isEmpty(searchInfo.getIvar4())) {
            params.addString("ivar4", searchInfo.getIvar4());
        }
        if (!TextUtils.isEmpty(searchInfo.getIvar5())) {
            params.addString("ivar5", searchInfo.getIvar5());
        }
        if (!TextUtils.isEmpty(searchInfo.getIvar7())) {
            params.addString("ivar7", searchInfo.getIvar7());
        }
        if (!TextUtils.isEmpty(searchInfo.getIvar8())) {
            params.addString("ivar8", searchInfo.getIvar8());
        }
        if (!TextUtils.isEmpty(searchInfo.getIvar9())) {
            params.addString("ivar9", searchInfo.getIvar9());
        }
    }
}
