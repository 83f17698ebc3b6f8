package com.zaltatro.common.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record: the user agreed to download the phone app from the tablet's reminder. */
public class PhoneAppDownloadTask extends BackgroundTask {

    public PhoneAppDownloadTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "phone_app_download");
    }
}
