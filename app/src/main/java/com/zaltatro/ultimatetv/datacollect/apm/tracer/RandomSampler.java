/*
 * Decides whether a percentage rate is sampled. It draws one random value per instance and reuses
 * it, so repeated checks with the same rate agree.
 */
package com.zaltatro.ultimatetv.datacollect.apm.tracer;

import java.security.SecureRandom;

public class RandomSampler {
    private volatile float randomValue = -1.0f;

    public final boolean isSampled(int rate) {
        if (rate <= 0) {
            return false;
        }
        if (rate >= 100) {
            return true;
        }
        if (randomValue == -1.0f) {
            randomValue = new SecureRandom().nextFloat();
        }
        return randomValue < rate / 100f;
    }

}
