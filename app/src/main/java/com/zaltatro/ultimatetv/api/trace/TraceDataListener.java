/*
 * Callback interface that is handed one non-null NetworkTraceData record.
 */
package com.zaltatro.ultimatetv.api.trace;

import androidx.annotation.NonNull;

/**
 * 追踪数据回调
 */
public interface TraceDataListener {
    void onTraceData(@NonNull NetworkTraceData networkTraceData);
}
