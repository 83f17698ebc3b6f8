package com.zaltatro.framework.statistics.easytrace;

/**
 * Trace events of the MV pages under the name they import them by: EasyTraceEvent's events plus
 * the clicks of the MV list page's download and category buttons.
 */
public final class EasyTraceItems extends EasyTraceEvent {

    public static final EasyTraceEvent MV_DOWNLOAD_MANAGER_CLICK = new EasyTraceEvent(10343, "MV_DOWNLOAD_MANAGER_CLICK");
    public static final EasyTraceEvent MV_CATEGORY_CLICK = new EasyTraceEvent(10344, "MV_CATEGORY_CLICK");

    private EasyTraceItems() {
        super(0, "");
    }
}
