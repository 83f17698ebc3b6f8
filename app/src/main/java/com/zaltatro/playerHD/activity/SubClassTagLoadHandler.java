package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.KugouApplicationHD;

import java.util.ArrayList;

/**
 * Work-looper side of a sub-tag list. Message 0 loads the next page through the screen's
 * createDataSource and hands it to the screen's UI handler (1 = page in obj, 2 = no network).
 */
class SubClassTagLoadHandler extends Handler {

    private final AbstractSubClassTagActivity activity;
    /** A page is being loaded. */
    volatile boolean loading;
    /** The last page was full, so there may be more. */
    volatile boolean hasMore = true;

    SubClassTagLoadHandler(AbstractSubClassTagActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0 || activity.isFinishing()) {
            return;
        }
        if (!KugouApplicationHD.isOnline()) {
            activity.handler.sendEmptyMessage(2);
            return;
        }
        loading = true;
        ArrayList page = activity.createDataSource();
        if (page == null) {
            page = new ArrayList();
        }
        hasMore = page.size() >= activity.pageSize;
        if (!page.isEmpty()) {
            activity.pageIndex++;
        }
        activity.handler.obtainMessage(1, page).sendToTarget();
    }
}
