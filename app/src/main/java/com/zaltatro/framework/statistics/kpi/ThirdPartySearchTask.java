/*
 * Builds a third-party search record from a type constant and the searched keyword, both fixed
 * when the task is constructed.
 */
package com.zaltatro.framework.statistics.kpi;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of the third-party search entry: shown or clicked, for the searched word.
 */
public class ThirdPartySearchTask extends BackgroundTask {

    /**
     * These values go into the ty pair, but the constructor accepts any int.
     */
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_CLICK = 2;

    private final int type;
    private final String keyword;

    public ThirdPartySearchTask(int type, String keyword) {
        super(AppContextHolder.getInstance().getContext());
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "third_party_search");
        mKeyValueList.add("ty", type);
        // A null keyword is sent as an empty string.
        mKeyValueList.add("svar1", keyword == null ? "" : keyword);
    }
}
