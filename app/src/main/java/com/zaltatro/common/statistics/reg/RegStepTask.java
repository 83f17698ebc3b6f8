package com.zaltatro.common.statistics.reg;

import com.zaltatro.common.statistics.step.RegisterStepTask;

/**
 * The registration step record under the name the phone pages import it by.
 */
public class RegStepTask extends RegisterStepTask {

    public RegStepTask(int step) {
        super(step);
    }
}
