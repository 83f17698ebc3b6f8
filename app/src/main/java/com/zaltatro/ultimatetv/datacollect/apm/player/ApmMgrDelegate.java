/*
 * Keeps at most one open APM record per type code, guarded by this object's lock. start asks the
 * sampler whether the type's percent picks this run; if it does, start opens a fresh bean.
 * addKeyValue and succeed write into the open bean, and end takes it out of the map, stamps the
 * end time and reports it. Calls for a type with no open record do nothing, so start must come
 * first.
 */
package com.zaltatro.ultimatetv.datacollect.apm.player;

import android.os.SystemClock;

import com.zaltatro.ultimatetv.datacollect.apm.ApmDataType;
import com.zaltatro.ultimatetv.datacollect.apm.KGApmBean;
import com.zaltatro.ultimatetv.datacollect.apm.tracer.RandomSampler;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds APM records per type: start opens a record (if the type's sample rate picks it),
 * addKeyValue/succeed fill it, end closes and reports it. Times are SystemClock.elapsedRealtime().
 */
public class ApmMgrDelegate {
    private static final String TAG = "ApmMgrDelegate";
    private static volatile ApmMgrDelegate instance;

    /**
     * Keyed by type code: a second start for the same type replaces the open record, which is then
     * never reported.
     */
    private final Map<Integer, KGApmBean> pending = new HashMap<>();
    private final Map<Integer, Integer> pushCounts = new HashMap<>();
    private final RandomSampler sampler = new RandomSampler();

    public static ApmMgrDelegate getInstance() {
        if (instance == null) {
            synchronized (ApmMgrDelegate.class) {
                if (instance == null) {
                    instance = new ApmMgrDelegate();
                }
            }
        }
        return instance;
    }

    public void start(ApmDataType type) {
        start(type, SystemClock.elapsedRealtime());
    }

    public synchronized void start(ApmDataType type, long startTime) {
        if (type == null) {
            return;
        }
        // An unsampled start also drops a record left open earlier, so the following addKeyValue
        // and end calls for this type do nothing.
        if (!sampler.isSampled(type.getPercent())) {
            pending.remove(type.getType());
            return;
        }
        KGApmBean bean = type.newApmBean(type);
        bean.setStartTime(startTime);
        pending.put(type.getType(), bean);
    }

    public synchronized void addKeyValue(ApmDataType type, String key, String value) {
        // A null type or a null key is skipped; a null value is stored as is.
        KGApmBean bean = type == null ? null : pending.get(type.getType());
        if (bean != null && key != null) {
            bean.addParam(key, value);
        }
    }

    /** Marks the open record as succeeded or not ("state" 1 / 0). */
    public synchronized void succeed(ApmDataType type, boolean succeeded) {
        // Enters this object's lock again through addKeyValue, which Java's reentrant monitors
        // allow.
        addKeyValue(type, ApmKeys.stateKey, succeeded ? "1" : "0");
    }

    public void end(ApmDataType type) {
        end(type, SystemClock.elapsedRealtime());
    }

    /** A non-positive end time means now. */
    public void end(ApmDataType type, long endTime) {
        KGApmBean bean;
        synchronized (this) {
            // Only the removal is locked and report runs outside the lock; because the record is
            // gone from the map, a second end for the same type finds nothing.
            bean = type == null ? null : pending.remove(type.getType());
        }
        if (bean == null) {
            return;
        }
        // For example end(type, 0) or end(type, -5) stamps the current elapsed time.
        bean.setEndTime(endTime > 0 ? endTime : SystemClock.elapsedRealtime());
        bean.report();
    }

    /** Called by each record as it is reported: counts reports per type. */
    public synchronized void onPushApmStatic(KGApmBean bean) {
        Integer count = pushCounts.get(bean.typeCode);
        // The first report of a type stores 1 and each later one adds 1.
        pushCounts.put(bean.typeCode, count == null ? 1 : count + 1);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "push type " + bean.getTypeName() + ", count " + pushCounts.get(bean.typeCode));
        }
    }
}
