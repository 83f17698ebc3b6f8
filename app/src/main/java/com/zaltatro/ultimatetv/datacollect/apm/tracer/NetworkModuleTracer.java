package com.zaltatro.ultimatetv.datacollect.apm.tracer;

import com.zaltatro.ultimatetv.api.trace.NetworkTraceData;
import com.zaltatro.ultimatetv.datacollect.apm.ApmManager;

/**
 * The APM tracer of the network module: each ended API request's record goes to the APM store.
 */
public class NetworkModuleTracer {
    private static final NetworkModuleTracer INSTANCE = new NetworkModuleTracer();

    public static NetworkModuleTracer getInstance() {
        return INSTANCE;
    }

    public void record(NetworkTraceData data) {
        if (data != null) {
            ApmManager.getInstance().writeOutApmEntity(data);
        }
    }
}
