package com.zaltatro.common.statistics.report;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Statistics record of an entry into registration (1 = from the login page).
 */
public class RegisterReportEvent extends ReportEvent {

    public RegisterReportEvent(int entry) {
        super(AppContextHolder.getInstance().getContext(), entry);
    }

    @Override
    protected void assembleKeyValueList() {
        super.assembleKeyValueList();
        mKeyValueList.add("page", "register");
    }
}
