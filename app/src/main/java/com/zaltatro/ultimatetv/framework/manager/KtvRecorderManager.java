package com.zaltatro.ultimatetv.framework.manager;

import com.zaltatro.common.player.manager.RecorderManager;

/**
 * The KTV player's accompaniment player while the voice is recorded.
 */
public class KtvRecorderManager extends RecorderManager {

    @Override
    protected String getThreadName() {
        return "KtvRecorderManager";
    }
}
