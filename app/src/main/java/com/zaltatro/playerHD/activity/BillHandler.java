package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.protocol.RecommendRequest;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.SpecialResultHandler;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Work-looper side of a bill list: message 3 asks the recommend service (cmd 100) for the next
 * page of the category's song lists (type 1 bills: they open as song lists) and hands it to the
 * page's main handler (1 = page in obj, 2 = no network or failed).
 */
class BillHandler extends Handler {

    private final NetBillListActivity activity;
    /** The last page was full, so there may be more. */
    volatile boolean hasMore = true;

    BillHandler(NetBillListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 3 || activity.isFinishing()) {
            return;
        }
        activity.isLoading = true;
        if (!KugouApplicationHD.isOnline()) {
            activity.mainHandler.sendEmptyMessage(2);
            return;
        }
        Hashtable params = new Hashtable();
        params.put("cmd", 100);
        params.put("cid", activity.categoryId);
        params.put("page", activity.pageOffset);
        params.put("pagesize", activity.pageSize);
        RecommendRequest request = new RecommendRequest();
        request.setParams(params);
        SpecialResultHandler handler = new SpecialResultHandler(1);
        RequestManager manager = RequestManager.getInstance();
        manager.setSync(true);
        manager.request(request, handler);
        if (handler.hasError()) {
            activity.mainHandler.sendEmptyMessage(2);
            return;
        }
        ArrayList page = new ArrayList();
        handler.getResponseData(page);
        hasMore = page.size() >= activity.pageSize;
        if (!page.isEmpty()) {
            activity.pageOffset++;
        }
        activity.mainHandler.obtainMessage(1, page).sendToTarget();
    }
}
