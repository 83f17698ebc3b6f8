package com.zaltatro.common.business.unicom;

import android.content.Context;

import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of the carrier traffic package: the step (page shown, order, trial, ...) by
 * its number, the entry the user came from (-1 none) and whether the SIM is the carrier's.
 */
public class UnicomTask extends BackgroundTask {
    private final int type;
    private final int source;

    public UnicomTask(Context context, int type) {
        this(context, type, -1);
    }

    public UnicomTask(Context context, int type, int source) {
        super(context);
        this.type = type;
        this.source = source;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", type);
        if (source >= 0) {
            mKeyValueList.add("source", source);
        }
        mKeyValueList.add("unicom_sim", UnicomConfig.isUnicomSim() ? 1 : 0);
    }
}
