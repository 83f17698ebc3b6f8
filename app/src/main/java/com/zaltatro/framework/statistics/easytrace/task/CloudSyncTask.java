package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

/**
 * Statistics record of a cloud playlist's offline download switched on or off (the offline record
 * under the name the cloud list page uses).
 */
public class CloudSyncTask extends EasyTraceOfflineTask {

    public CloudSyncTask(Context context, boolean enabled, String source) {
        super(context, enabled, source);
    }
}
