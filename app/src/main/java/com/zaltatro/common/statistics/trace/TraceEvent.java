package com.zaltatro.common.statistics.trace;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Trace events of the account pages (registration by phone, changing the phone number, name
 * suggestions). The same kind of event as EasyTraceEvent, whose constants it also offers.
 */
public final class TraceEvent extends EasyTraceEvent {
    public static final EasyTraceEvent CLICK_REG_VARIFYPHONE_NEXT_LOGINPAGE = new EasyTraceEvent(10401, "CLICK_REG_VARIFYPHONE_NEXT_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REG_VALI_NEXT_LOGINPAGE = new EasyTraceEvent(10402, "CLICK_REG_VALI_NEXT_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REG_VALI_RESEND_LOGINPAGE = new EasyTraceEvent(10403, "CLICK_REG_VALI_RESEND_LOGINPAGE");
    public static final EasyTraceEvent CLICK_USER_CHANGETEL_NEXT = new EasyTraceEvent(10404, "CLICK_USER_CHANGETEL_NEXT");
    public static final EasyTraceEvent CLICK_USER_CHANGETEL_VALI_NEXT = new EasyTraceEvent(10405, "CLICK_USER_CHANGETEL_VALI_NEXT");
    public static final EasyTraceEvent CLICK_USER_CHANGETEL_VALI_RESEND = new EasyTraceEvent(10406, "CLICK_USER_CHANGETEL_VALI_RESEND");
    public static final EasyTraceEvent SHOW_SUGGESTION_USER_NAME_DIALOG = new EasyTraceEvent(10407, "SHOW_SUGGESTION_USER_NAME_DIALOG");
    public static final EasyTraceEvent SELECT_SUGGESTION_USER_NAME = new EasyTraceEvent(10408, "SELECT_SUGGESTION_USER_NAME");

    private TraceEvent() {
        super(0, "");
    }
}
