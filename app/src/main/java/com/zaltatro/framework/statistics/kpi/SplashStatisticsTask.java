package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a splash screen: which splash (its name) was shown or tapped.
 */
public class SplashStatisticsTask extends BackgroundTask {

    /** A custom splash picture was shown. */
    public static final int TYPE_CUSTOM = 1;
    /** The default splash was shown. */
    public static final int TYPE_DEFAULT = 2;
    /** The splash was tapped. */
    public static final int TYPE_CLICK = 3;

    private final String name;
    private final int type;

    public SplashStatisticsTask(Context context, String name, int type) {
        super(context);
        this.name = name;
        this.type = type;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "splash");
        mKeyValueList.add("ty", type);
        mKeyValueList.add("svar1", name == null ? "" : name);
    }
}
