package com.zaltatro.common.player.manager;

/**
 * Progress of opening (merging) a recorded source: progress, an error code, and the end state.
 */
public interface DataSourceConfig {

    void onUpdate(int progress);

    void onError(int errorCode);

    void onCompletion(int state);
}
