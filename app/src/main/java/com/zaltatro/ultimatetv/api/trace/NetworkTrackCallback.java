package com.zaltatro.ultimatetv.api.trace;

/**
 * Told the record of each traced API request once it has ended.
 */
public interface NetworkTrackCallback {
    void onCallSuccess(NetworkTraceData data);

    void onCallFail(NetworkTraceData data);
}
