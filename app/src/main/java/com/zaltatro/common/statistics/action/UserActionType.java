package com.zaltatro.common.statistics.action;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * User actions on the login and account pages. The same kind of event as EasyTraceEvent.
 */
public final class UserActionType extends EasyTraceEvent {
    public static final EasyTraceEvent CLICK_LOGIN_LOGINPAGE = new EasyTraceEvent(10421, "CLICK_LOGIN_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REGISTER_LOGINPAGE = new EasyTraceEvent(10422, "CLICK_REGISTER_LOGINPAGE");
    public static final EasyTraceEvent CLICK_KUGOU_SUCCESS_LOGINPAGE = new EasyTraceEvent(10423, "CLICK_KUGOU_SUCCESS_LOGINPAGE");
    public static final EasyTraceEvent CLICK_KUGOU_FAIL_LOGINPAGE = new EasyTraceEvent(10424, "CLICK_KUGOU_FAIL_LOGINPAGE");
    public static final EasyTraceEvent CLICK_THIRD_LOGINPAGE = new EasyTraceEvent(10425, "CLICK_THIRD_LOGINPAGE");
    public static final EasyTraceEvent CLICK_THIRD_SINA_SUCCESS_LOGINPAGE = new EasyTraceEvent(10426, "CLICK_THIRD_SINA_SUCCESS_LOGINPAGE");
    public static final EasyTraceEvent CLICK_THIRD_QQ_SUCCESS_LOGINPAGE = new EasyTraceEvent(10427, "CLICK_THIRD_QQ_SUCCESS_LOGINPAGE");
    public static final EasyTraceEvent CLICK_THIRD_QQ_FAIL_LOGINPAGE = new EasyTraceEvent(10428, "CLICK_THIRD_QQ_FAIL_LOGINPAGE");
    public static final EasyTraceEvent CLICK_FORGOT_LOGINPAGE = new EasyTraceEvent(10429, "CLICK_FORGOT_LOGINPAGE");
    public static final EasyTraceEvent CLICK_FIND_MAIL_LOGINPAGE = new EasyTraceEvent(10430, "CLICK_FIND_MAIL_LOGINPAGE");
    public static final EasyTraceEvent CLICK_USER_CHANGEMAIL_NEXT = new EasyTraceEvent(10431, "CLICK_USER_CHANGEMAIL_NEXT");
    public static final EasyTraceEvent CLICK_SWITCH_USER_LOGINPAGE = new EasyTraceEvent(10432, "CLICK_SWITCH_USER_LOGINPAGE");

    private UserActionType() {
        super(0, "");
    }
}
