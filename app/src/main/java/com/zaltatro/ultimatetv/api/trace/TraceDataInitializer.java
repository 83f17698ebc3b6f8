/*
 * Callback interface that fills in one given, non-null NetworkTraceData.
 */
package com.zaltatro.ultimatetv.api.trace;

import androidx.annotation.NonNull;

/**
 * 追踪数据初始化回调
 */
public interface TraceDataInitializer {
    void setupTraceData(@NonNull NetworkTraceData networkTraceData);
}
