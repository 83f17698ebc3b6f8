/*
 * Turns finished APM objects into rows of the local collect store. A caller gets the single shared
 * instance and calls start once. After that, each writeOutApmEntity serializes the object to JSON
 * on the calling thread and hands the database insert to the shared thread pool. Before start,
 * every object is dropped rather than queued.
 */
package com.zaltatro.ultimatetv.datacollect.apm;

import com.google.gson.Gson;
import com.zaltatro.ultimatetv.KGApplicationManager;
import com.zaltatro.ultimatetv.datacollect.CollectDatabase;
import com.zaltatro.ultimatetv.datacollect.entity.CollectData;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.nio.charset.StandardCharsets;

/**
 * APM records: once started, each finished APM entity is written to the local collect store
 * (type "apm", JSON body) from where the upload loop sends it.
 */
public class ApmManager {
    private static final String TAG = "ApmManager";
    public static final String TYPE_APM = "apm";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile ApmManager instance;

    /**
     * Volatile because start may run on one thread while writeOutApmEntity is called on others.
     */
    private volatile boolean started;

    public static ApmManager getInstance() {
        if (instance == null) {
            synchronized (ApmManager.class) {
                if (instance == null) {
                    instance = new ApmManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        started = true;
        KGLog.d(TAG, "start");
    }

    /**
     * The JSON is made before the task is queued, so changes to the entity after this call returns
     * never reach the stored row; a null entity is ignored.
     */
    public void writeOutApmEntity(Object entity) {
        if (!started || entity == null) {
            return;
        }
        final String json = new Gson().toJson(entity);
        KGThreadPool.getInstance().execute(() -> {
            CollectData data = new CollectData();
            data.setType(TYPE_APM);
            data.setData(json.getBytes(StandardCharsets.UTF_8));
            data.setTime(System.currentTimeMillis());
            data.setAppVersion(appVersion());
            try {
                CollectDatabase.getInstance().dao().insertRecord(data);
            } catch (RuntimeException e) {
                KGLog.e(TAG, "writeOutApmEntity failed: " + e);
            }
        });
    }

    /**
     * Looked up anew for every record; any lookup failure yields an empty version instead of an
     * exception.
     */
    private static String appVersion() {
        try {
            return KGApplicationManager.mContext.getPackageManager()
                    .getPackageInfo(KGApplicationManager.mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
