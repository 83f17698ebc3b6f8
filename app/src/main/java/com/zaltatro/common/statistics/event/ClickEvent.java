/*
 * Defines the click events of the registration pages as shared constants and wraps one of them
 * into an EasyTraceTask record. Callers pick a constant and pass it with a Context to the
 * constructor. Each constant pairs a numeric id with its own constant name as the label text.
 */
package com.zaltatro.common.statistics.event;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * A click statistics record (EasyTraceTask) and the click events of the registration pages.
 */
public class ClickEvent extends EasyTraceTask {
    /**
     * Ids run from 10411 to 10417, apart from the 10401 to 10408 range used by TraceEvent and the
     * 10501 range of TraceFunction.
     */
    public static final EasyTraceEvent CLICK_REG_ENTER_VARIFYPHONE_LOGINPAGE = new EasyTraceEvent(10411, "CLICK_REG_ENTER_VARIFYPHONE_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REG_USERNAME_LOGINPAGE = new EasyTraceEvent(10412, "CLICK_REG_USERNAME_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REG_VALI_CODE_LOGINPAGE = new EasyTraceEvent(10413, "CLICK_REG_VALI_CODE_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REG_USERINFO_LOGINPAGE = new EasyTraceEvent(10414, "CLICK_REG_USERINFO_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REG_USERINFO_GIRL_LOGINPAGE = new EasyTraceEvent(10415, "CLICK_REG_USERINFO_GIRL_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REG_USERINFO_BOY_LOGINPAGE = new EasyTraceEvent(10416, "CLICK_REG_USERINFO_BOY_LOGINPAGE");
    public static final EasyTraceEvent CLICK_REG_USERINFO_CONFIRM_LOGINPAGE = new EasyTraceEvent(10417, "CLICK_REG_USERINFO_CONFIRM_LOGINPAGE");

    /**
     * Adds nothing to EasyTraceTask, so the record carries only what the given event and context
     * supply to the superclass.
     */
    public ClickEvent(Context context, EasyTraceEvent event) {
        super(context, event);
    }
}
